package unnamed;

import java.util.HashMap;
import java.util.Map;

/*
 * Paths of files that the recording lists leave out.
 */
public final class HiddenFileRegistry {
    private static final Map<String, String> hiddenFiles = new HashMap<>();

    public static Map<String, String> getHiddenFileMap() {
        return hiddenFiles;
    }
}
