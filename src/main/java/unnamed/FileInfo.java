/*
 * Fills a file's title and format from its file name first, then lets non-empty metadata replace
 * the title, album and MIME type; format always stays the name's extension. A failure while
 * reading metadata is logged, and the values taken from the name stand.
 */
package unnamed;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.File;

/*
 * The title, album, format and MIME type of an audio file, from its metadata where it has some.
 */
public class FileInfo {
    public String title;
    public String album;
    public String format;
    public int frameCount;
    public String mimeType;

    public FileInfo(Context context, String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // A dot at index 0, as in ".hidden", is not taken as an extension: the whole name becomes
        // the title and format stays empty. Example: "song.mp3" gives title "song" and format
        // "MP3".
        title = dot > 0 ? name.substring(0, dot) : name;
        album = "";
        format = dot > 0 ? name.substring(dot + 1).toUpperCase() : "";
        mimeType = "";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Throws for a path it cannot open; the catch then keeps the fallbacks set above.
            retriever.setDataSource(path);
            title = valueOr(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE), title);
            album = valueOr(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM), album);
            mimeType = valueOr(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE), mimeType);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // release sits in finally, so the retriever is freed on success and on failure
                // alike.
                retriever.release();
            } catch (Exception ignored) {
                // nothing was opened
            }
        }
    }

    private static String valueOr(String value, String fallback) {
        // Null and empty both count as missing, so an empty tag never blanks a value taken from
        // the name.
        return value == null || value.isEmpty() ? fallback : value;
    }
}
