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
    outState.putString("ViewPage:Status", "");
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View localView = inflater.inflate(myaudiorecorder.recording.audiomusic.voicerecorder.pro.R.layout.fragment_detail_file, container, false);
    if (FilePlayActivity.currentPath == null) {
      getActivity().finish();
      return localView;
    }
    String str = FilePlayActivity.currentPath;
    File localFile = new File(str);
    if (!localFile.exists()) {
      getActivity().finish();
    }
    ((TextView)localView.findViewById(R.id.tv_detail_name)).setText(localFile.getName());
    ((TextView)localView.findViewById(R.id.tv_detail_date)).setText(new Date(localFile.lastModified()).toString());
    ((TextView)localView.findViewById(R.id.tv_detail_path)).setText(str);
    ((TextView)localView.findViewById(R.id.tv_detail_size)).setText(MainActivity.formatFileSize(localFile.length()));
    ((TextView)localView.findViewById(R.id.tv_detail_duration)).setText(getFormattedDuration(str));
    return localView;
  }
  
  private String getFormattedDuration(String filePath)
  {
    String durationStr = "";
    try
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
      {
        MediaMetadataRetriever localMediaMetadataRetriever = new MediaMetadataRetriever();
        localMediaMetadataRetriever.setDataSource(filePath);
        String metaDuration = localMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        localMediaMetadataRetriever.release();
        long duration = Long.parseLong(metaDuration) / 1000L;
        if (duration >= 3600L) {
          durationStr = String.format(Locale.US, "%02d:%02d:%02d", new Object[] { Long.valueOf(duration / 3600L), Long.valueOf(duration / 60L % 60L), Long.valueOf(duration % 60L) });
        } else {
          durationStr = String.format(Locale.US, "%02d:%02d", new Object[] { Long.valueOf(duration / 60L % 60L), Long.valueOf(duration % 60L) });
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
