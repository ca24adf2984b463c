/*
 * Lists file names from the static FileListAdapter.files for the player's list page and marks the
 * row whose index equals FileListAdapter's selected position. It holds no data of its own, so its
 * rows follow whatever filtering and sorting the list screen last applied.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.misoundrecorder.RecorderService;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

public class NowPlayingAdapter  extends ArrayAdapter{

	ViewHolder holder = null;
	/**
	 * Holds only the animation created by the latest getView call.
	 */
	public WaveAnimationDrawable waveAnimation;
	
	@Override
	public Object getItem(int position) {
		return getFileItem(position);
	}

	Activity activity;
	String filePath = RecorderService.getFilePath();
	
	public NowPlayingAdapter(Activity activity) {
		super(activity, R.layout.item_list_file_fragment);
		this.activity = activity;
	}
	
	

	
	@Override
	public int getCount() {
		return FileListAdapter.files.size();
	}
	
	public FileItem getFileItem(int position) {
		return FileListAdapter.files.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    final FileItem fileItem = FileListAdapter.files.get(position);
	    if (convertView == null) {
	        convertView = activity.getLayoutInflater().inflate(R.layout.item_list_file_fragment, null);
	        holder = new ViewHolder();
	        holder.titleText = (TextView) convertView.findViewById(R.id.tv_name_file);
	        holder.iconView = (ImageView) convertView.findViewById(R.id.img_playing_wave);
	        convertView.setTag(holder);
	    } else {
	        holder = (ViewHolder) convertView.getTag();
	    }
	    // A new wave animation is built and started for every bound row, though only the selected
	    // row's icon is visible.
	    waveAnimation = new WaveAnimationDrawable(getContext(), holder.iconView);
		    waveAnimation.start();
		    
		    // Both branches set icon and color, so a recycled row never keeps the highlight of the
		    // position it showed before.
		    if (FileListAdapter.getSelectedPosition() == position) {
				holder.iconView.setVisibility(View.VISIBLE);
				holder.titleText.setTextColor(Color.parseColor("#16DFF7"));
			} else {
				holder.iconView.setVisibility(View.INVISIBLE);
				holder.titleText.setTextColor(Color.parseColor("#FFFFFF"));
			}

		holder.titleText.setText(fileItem.getFile().getName());
	    
	    return convertView;
	}
	
	class ViewHolder {
		TextView titleText;
		ImageView iconView;

		private ViewHolder() {}
	}
}
