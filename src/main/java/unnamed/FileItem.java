/*
 * Wraps a File with a checked flag that can be toggled, while the file stays fixed. Serializable,
 * so both go into an intent or saved state when the item is serialized; File is itself
 * Serializable.
 */
package unnamed;

import java.io.File;
import java.io.Serializable;

/*
 * A recording in the file lists, with its selection flag.
 */
public class FileItem implements Serializable {
    /**
     * Final: the item always refers to the file it was built with.
     */
    private final File file;
    private boolean checked;

    public FileItem(File file, boolean checked, String duration, boolean playing, boolean paused) {
        this.file = file;
        this.checked = checked;
    }

    public File getFile() {
        return file;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
