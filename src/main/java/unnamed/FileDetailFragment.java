/*
 * Shows details of the file at FilePlayActivity.currentPath: its name, last-modified date, path,
 * size and play time. The path is read from that static field when the view is created. With no
 * path, the fragment closes its activity and returns the empty layout.
 */
package unnamed;

import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenletia.audiomusic.editor.FilePlayActivity;
import com.fenletia.audiomusic.editor.MainActivity;

import java.io.File;
import java.sql.Date;
import java.util.Locale;
import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

public final class FileDetailFragment
        extends Fragment
{
  private static FileDetailFragment instance;
  
  /**
   * Returns the static instance when it is set. Otherwise it returns a new fragment.
   */
  public static FileDetailFragment getInstance()
  {
    if (instance == null) {
      return new FileDetailFragment();
    }
    return instance;
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if ((savedInstanceState != null) && (!savedInstanceState.containsKey("ViewPage:Status"))) {}
  }
  
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // Stores the "ViewPage:Status" key, which onCreate looks for on restore.
    outState.putString("ViewPage:Status", "");
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_detail_file, container, false);
    if (FilePlayActivity.currentPath == null) {
      // finish() does not stop this method, so the early return keeps the null path from reaching
      // new File().
      getActivity().finish();
      return view;
    }
    String path = FilePlayActivity.currentPath;
    File file = new File(path);
    // For a missing file, finish() runs but the fields are still filled. lastModified() and
    // length() are 0 in that case, and the duration becomes "".
    if (!file.exists()) {
      getActivity().finish();
    }
    ((TextView)view.findViewById(R.id.tv_detail_name)).setText(file.getName());
    ((TextView)view.findViewById(R.id.tv_detail_date)).setText(new Date(file.lastModified()).toString());
    ((TextView)view.findViewById(R.id.tv_detail_path)).setText(path);
    ((TextView)view.findViewById(R.id.tv_detail_size)).setText(MainActivity.formatFileSize(file.length()));
    ((TextView)view.findViewById(R.id.tv_detail_duration)).setText(getFormattedDuration(path));
    return view;
  }
  
  /**
   * Reads the duration metadata, which is in milliseconds, and formats it as MM:SS, or HH:MM:SS
   * from one hour up. It returns "" before API 12 or on any error.
   */
  private String getFormattedDuration(String filePath)
  {
    String durationStr = "";
    try
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
      {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(filePath);
        // This is null when the file has no duration. parseLong(null) then throws, and "" is
        // returned.
        String metaDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        retriever.release();
        // For example, 3725000 ms becomes 3725 s.
        long duration = Long.parseLong(metaDuration) / 1000L;
        if (duration >= 3600L) {
          // 3725 s gives 3725/3600 = 1, (3725/60)%60 = 2 and 3725%60 = 5, so "01:02:05".
          durationStr = String.format(Locale.US, "%02d:%02d:%02d", duration / 3600L, duration / 60L % 60L, duration % 60L);
        } else {
          // Under an hour, hours are left out. For example, 125 s gives "02:05".
          durationStr = String.format(Locale.US, "%02d:%02d", duration / 60L % 60L, duration % 60L);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return durationStr;
  }
}
