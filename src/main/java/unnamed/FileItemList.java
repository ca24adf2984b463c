package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * The file list handed to the player in an intent.
 */
public class FileItemList implements Serializable {
    private final ArrayList<FileItem> items;

    public FileItemList(ArrayList<FileItem> items) {
        this.items = new ArrayList<>(items);
    }

    public List<FileItem> getItems() {
        return items;
    }
}
