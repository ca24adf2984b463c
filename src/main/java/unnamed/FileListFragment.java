/*
 * Shows the shared file list in a pager page through NowPlayingAdapter and, on a tap, sends the
 * row's position and path to FilePlayActivity. Because the adapter reads FileListAdapter.files, a
 * row index here is the same index into that list.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenletia.audiomusic.editor.FilePlayActivity;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

public class FileListFragment extends Fragment {

	private NowPlayingAdapter adapter;

	/**
	 * No code in this class assigns instance, so each call builds a new fragment.
	 */
	public static FileListFragment getInstance() {
		return instance == null ? new FileListFragment() : instance;
    }

	private static FileListFragment instance;
	  

	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    if (savedInstanceState != null) {
	      savedInstanceState.containsKey("ViewPage:Status");
	    }
	  }

	  @Override
	  public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putString("ViewPage:Status", "");
	  }

	  
	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.fragment_list_file, container, false);
	    
	    ListView listView = (ListView) view.findViewById(R.id.lv_fragment);
		 adapter = new NowPlayingAdapter(getActivity());
		listView.setAdapter(adapter);
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Position and path both refer to FileListAdapter.files as it stands at tap time.
				String filePath = FileListAdapter.files.get(position).getFile().getPath();
				// hand the chosen position and path over to the player
				FilePlayActivity.sendMessage(29, position);
				FilePlayActivity.sendPathMessage(30, filePath);
			}



		});
	    
	    return view;
	  }

}
