/*
 * Lists the bin folder's recordings sorted by modification time and draws each row with its name,
 * day and size. The playing row's index lives in a static field: a tap sets it and hands the item
 * to RecycleBinActivity, and removals shift it so it stays on the same recording. A new adapter
 * resets it to -1, meaning none.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenletia.audiomusic.editor.MainActivity;
import com.fenletia.audiomusic.editor.RecycleBinActivity;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

/*
 * The recordings in the recycle bin, newest first, the one playing named in the accent colour.
 * A tap plays one; its menu button opens the bin's item menu.
 */
public class TrashAdapter extends ArrayAdapter<FileItem> {
    /**
     * Static, so it is shared by every adapter instance and outlives any one of them.
     */
    private static int playingPosition = -1;
    private final List<FileItem> items;

    public TrashAdapter(Context context, File dir) {
        this(context, listTrash(dir));
    }

    private TrashAdapter(Context context, List<FileItem> items) {
        super(context, R.layout.item_trash_file, items);
        this.items = items;
        playingPosition = -1;
    }

    private static List<FileItem> listTrash(File dir) {
        List<FileItem> list = new ArrayList<>();
        // listFiles gives null for a missing or unreadable folder, and that yields an empty list.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // endsWith is case-sensitive, so names ending in .MP3 or .WAV are left out;
                // folders are skipped.
                if (file.isFile() && (name.endsWith(".mp3") || name.endsWith(".wav"))) {
                    list.add(new FileItem(file, false, "00:00", false, false));
                }
            }
        }
        Collections.sort(list, new Comparator<FileItem>() {
            @Override
            public int compare(FileItem a, FileItem b) {
                // Comparing b before a gives descending order, so a later-modified file sorts
                // ahead.
                return Long.compare(b.getFile().lastModified(), a.getFile().lastModified());
            }
        });
        return list;
    }

    public static int getPlayingPosition() {
        return playingPosition;
    }

    public static void setPlayingPosition(int position) {
        playingPosition = position;
    }

    public int indexOf(FileItem item) {
        return items.indexOf(item);
    }

    public void removeItem(FileItem item) {
        int index = items.indexOf(item);
        // Keeps the mark on the same recording. With row 3 playing, removing row 1 moves it to 2,
        // removing row 5 leaves it at 3, and removing row 3 clears it.
        if (index == playingPosition) {
            playingPosition = -1;
        } else if (index >= 0 && index < playingPosition) {
            playingPosition--;
        }
        remove(item);
    }

    /** Empties the bin: deletes every file in it. */
    public void deleteAll() {
        for (FileItem item : items) {
            item.getFile().delete();
        }
        playingPosition = -1;
        clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_trash_file, parent, false);
        }
        final FileItem item = getItem(position);
        File file = item.getFile();
        TextView name = (TextView) convertView.findViewById(R.id.tv_trash_name);
        name.setText(file.getName());
        // Only the row at playingPosition gets the accent colour. The info line below uses
        // java.sql.Date, which prints only the day, as yyyy-mm-dd.
        name.setTextColor(getContext().getResources().getColor(
                position == playingPosition ? R.color.accent : R.color.text_dark));
        ((TextView) convertView.findViewById(R.id.tv_trash_info)).setText(
                new Date(file.lastModified()) + " - " + MainActivity.formatFileSize(file.length()));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was captured when this row was bound; rows are recycled, so the
                // listener is set again on each bind. The full redraw moves the colour.
                setPlayingPosition(position);
                ((RecycleBinActivity) getContext()).setCurrentItem(item);
                notifyDataSetChanged();
            }
        });
        convertView.findViewById(R.id.btn_trash_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RecycleBinActivity) getContext()).showItemMenu(item);
            }
        });
        return convertView;
    }
}
