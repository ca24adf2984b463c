/*
 * Lists .mp3 and .wav recordings from up to six directories in a ListView, with search filtering,
 * four sort orders and a multi-select mode. The constructor and reloadFiles scan the directories
 * through listFiles into the static files list, which NowPlayingAdapter and FileListFragment also
 * read, and copy it into allFiles. filter rebuilds files from allFiles, while the sort methods
 * reorder files alone. getView binds each row and sends taps either to selection toggling or to
 * the options dialog and FilePlayActivity. The static selectedPosition is set during scanning and
 * on taps, and NowPlayingAdapter reads it to mark the current file.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.misoundrecorder.RecorderService;
import com.fenletia.audiomusic.editor.FilePlayActivity;
import com.fenletia.audiomusic.editor.ListFileActivity;
import com.fenletia.audiomusic.editor.MainActivity;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

/**
 * ArrayAdapter is given no data, so getCount, getItem and getView are overridden to read files
 * directly.
 */
public class FileListAdapter extends ArrayAdapter {

	/**
	 * Static, so one list is shared by every instance and by NowPlayingAdapter; it holds the rows
	 * now shown, after filtering and sorting. A scan can replace the list object itself, so reach
	 * it only through this field or getFiles.
	 */
	public static ArrayList<FileItem> files = new ArrayList<FileItem>();
	/**
	 * Unfiltered result of the last scan; filter refills files from it in both branches, so a
	 * search drops any sort applied to files.
	 */
	private ArrayList<FileItem> allFiles = new ArrayList<FileItem>();

	/**
	 * Path reported by RecorderService when the adapter is built; listFiles matches it
	 * case-insensitively to set selectedPosition.
	 */
	String currentFilePath = RecorderService.getFilePath();

	ViewHolder holder = null;

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		protected CheckBox checkBox;
		protected ImageView moreButton;
		protected TextView nameText;
		protected TextView dateText;
		protected TextView durationText;
		protected TextView sizeText;
		protected ImageView fileIcon;
	}
	
	

	@Override
	public Object getItem(int position) {
		return getFileItem(position);
	}

	Activity activity = null;
	private File dirOne;
	private File dirTwo;
	private File dirThree;
	private File dirFour;
	private File dirFive;
	private File dirSix;

	/**
	 * Null directories are skipped. If scanning throws, the error is logged and allFiles gets
	 * whatever files holds at that point.
	 */
	public FileListAdapter(Activity activity, File dirOne, File dirTwo,
			File dirThree, File dirFour, File dirFive, File dirSix) {
		super(activity, R.layout.item_list_file);
		this.activity = activity;
		this.dirOne = dirOne;
		this.dirTwo = dirTwo;
		this.dirThree = dirThree;
		this.dirFour = dirFour;
		this.dirFive = dirFive;
		this.dirSix = dirSix;

		try {
			files.clear();
			allFiles.clear();

			// The first directory's list replaces files and later ones are appended, so while each
			// later directory is scanned files.size() counts the entries already found.
			if (this.dirOne != null) {
				files = listFiles(this.dirOne);
			}
			if (this.dirTwo != null) {
				files.addAll(listFiles(this.dirTwo));
			}
			if (this.dirThree != null) {
				files.addAll(listFiles(this.dirThree));
			}
			if (this.dirFour != null) {
				files.addAll(listFiles(this.dirFour));
			}
			if (this.dirFive != null) {
				files.addAll(listFiles(this.dirFive));
			}
			if (this.dirSix != null) {
				files.addAll(listFiles(this.dirSix));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		allFiles.addAll(files);
	}

	/**
	 * Repeats the constructor's scan, then reapplies the stored search text so the list keeps its
	 * filter after a rescan.
	 */
	public void reloadFiles() {
		try {
			files.clear();
			allFiles.clear();

			if (dirOne != null) {
				files = listFiles(dirOne);
			}
			if (dirTwo != null) {
				files.addAll(listFiles(dirTwo));
			}
			if (dirThree != null) {
				files.addAll(listFiles(dirThree));
			}
			if (dirFour != null) {
				files.addAll(listFiles(dirFour));
			}
			if (dirFive != null) {
				files.addAll(listFiles(dirFive));
			}
			if (dirSix != null) {
				files.addAll(listFiles(dirSix));
			}

			allFiles.addAll(files);

			filter(filterText);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Counts the filtered list, not ArrayAdapter's own empty storage.
	 */
	@Override
	public int getCount() {
		return files.size();
	}



	
	/**
	 * Scan state for listFiles, reset at the start of each directory.
	 */
	boolean currentFound = false;
	int fileCount = 0;

	/**
	 * Lower-cased last search text; empty means no filter.
	 */
	private String filterText = "";

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FileItem fileItem = files.get(position);
		
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_list_file, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
			holder.moreButton = (ImageView) convertView.findViewById(R.id.btn_more);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_file_name);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.durationText = (TextView) convertView.findViewById(R.id.tv_total_time);
			holder.sizeText = (TextView) convertView.findViewById(R.id.tv_kb);
			holder.fileIcon = (ImageView) convertView.findViewById(R.id.img_file_icon);

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Listeners are rebound on every call because a recycled row may now show a different
		// position.
		holder.moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records the tapped row as selected before acting; the cast requires the host
				// activity to be a ListFileActivity.
				setSelectedPosition(position);
				((ListFileActivity) activity).hideMenus();
				if (selectMode) {
					toggleSelection(position);
				} else {
					ListFileActivity.getInstance().showFileOptionsDialog(position);
				}
			}
		});

		// In select mode the checkbox takes the icon's place; otherwise it is cleared and hidden
		// but still keeps its space, since INVISIBLE is used rather than GONE.
		if (selectMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.fileIcon.setVisibility(View.GONE);
		} else {
			holder.checkBox.setChecked(false);
			holder.checkBox.setVisibility(View.INVISIBLE);
			holder.fileIcon.setVisibility(View.VISIBLE);
		}

		
		// Writes the checkbox state straight to the item at this row's position, so checked flags
		// live on FileItem objects rather than in the views.
		holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				try {
					FileListAdapter.files.get(position).setChecked(isChecked);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Runs after the new listener is installed, so setting the box here writes the same value
		// back to this position.
		holder.checkBox.setChecked(files.get(position).isChecked());

		/*
		 * On file click, if in select mode, mark item,
		 * otherwise play file
		 */
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setSelectedPosition(position);
				((ListFileActivity) activity).hideMenus();
				
				if (selectMode) {
					toggleSelection(position);
				} else {
					// The player receives the whole current files list, in its filtered and sorted
					// order, plus the tapped index.
					Intent intent = new Intent(getContext(), FilePlayActivity.class);
					Bundle bundle = new Bundle();
					FileItemList fileItemList = new FileItemList(files);
					bundle.putSerializable(ListFileActivity.extraFileInfoKey, fileItemList);
					bundle.putInt(ListFileActivity.extraFileInfoPostKey, position);
					intent.putExtras(bundle);
					getContext().startActivity(intent);
				}

			}
		});


		// Falls back to an empty string only if the lookup throws; getDurationText itself returns
		// 00:00 when metadata is missing.
		String length = "";
		try {
			length = getDurationText(fileItem.getFile().getPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String name = fileItem.getFile().getName();
		
		// A 125-second file shows as 02:05s - .
		holder.durationText.setText(length + "s - ");

		// java.sql.Date prints only the day, in yyyy-mm-dd form.
		Date date = new Date(fileItem.getFile().lastModified());
		holder.dateText.setText(date.toString());

		 
		holder.sizeText.setText(MainActivity.formatFileSize(fileItem.getFile().length()));

		holder.nameText.setText(name );

		return convertView;
	}

	/**
	 * Returns the matching files of one directory, walking the listing from its last entry to its
	 * first. A file is kept when it is not a directory, ends in .mp3 or .wav (case-sensitive), is
	 * not the file RecorderService is writing now, and is not a key in HiddenFileRegistry's map. A
	 * null listing, as for a missing or unreadable directory, gives an empty list.
	 */
	public ArrayList<FileItem> listFiles(File directory) {
		Log.d("getListFiles", "getListFiles");
		currentFound = false;
		fileCount = 0;
		ArrayList<FileItem> list = new ArrayList<FileItem>();
		File[] innerFiles = directory.listFiles();
		if (innerFiles == null) {
			return list;
		}

		for (int i = innerFiles.length - 1; i >= 0; i--) {
			File file = innerFiles[i];

			if (!file.isDirectory()
					&& !(RecorderService.isRecording() && file.getPath().equals(RecorderService.getFilePath())) 
					&& (file.getName().endsWith(".mp3") || file.getName().endsWith(".wav"))
					&& !(HiddenFileRegistry.getHiddenFileMap().size() > 0 && HiddenFileRegistry.getHiddenFileMap().containsKey(file.getPath()))
					) {
				FileItem item = new FileItem(file, false, "00:00", false, false);
				list.add(item);

				// Marks the first match of currentFilePath, offset by files already loaded from
				// earlier directories: with 3 files from the first directory, the second kept file
				// here gives position 3 + 1 = 4.
				if (!currentFound && currentFilePath != null
						&& currentFilePath.equalsIgnoreCase(item.getFile().getPath())) {
					selectedPosition = files.size() + fileCount;
					currentFound = true;

				}
				fileCount++;
			}
		}

		return list;
	}

	/**
	 * Reads the duration in milliseconds and formats whole seconds: 3725000 ms gives 3725 s, an
	 * hour or more, so 01:02:05; 125000 ms gives 02:05. Missing metadata, any exception or an API
	 * level below GINGERBREAD_MR1 yield 00:00, and finally releases the retriever whenever one was
	 * created.
	 */
	@SuppressLint("NewApi")
	private String getDurationText(String path) throws IOException {
		MediaMetadataRetriever retriever = null;
		String result = "00:00";
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
				retriever = new MediaMetadataRetriever();
				retriever.setDataSource(path);
				String dur = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				if (dur == null) {
					return result;
				}
				// Integer division drops the remainder, so 59999 ms counts as 59 s.
				long seconds = Long.parseLong(dur) / 1000;

			
				if (seconds >= 60 * 60) {
					result = String.format(Locale.US, "%02d:%02d:%02d", (seconds / 60 / 60),
							(seconds / 60) % 60, seconds % 60);
				} else {
					result = String.format(Locale.US, "%02d:%02d", (seconds / 60) % 60, seconds % 60);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (retriever != null) {
				retriever.release();
			}
		}
		return result;

	}

	/**
	 * Same lookup as getDurationText but numeric; missing metadata makes parseLong throw, which is
	 * caught, so the result is 0 as for any other failure.
	 */
	@SuppressLint("NewApi")
	private long getDurationSeconds(String path) throws IOException {
		MediaMetadataRetriever retriever = null;
		long seconds = 0;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
				retriever = new MediaMetadataRetriever();
				retriever.setDataSource(path);
				String dur = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				seconds = Long.parseLong(dur) / 1000;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (retriever != null) {
				retriever.release();
			}
		}
		return seconds;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Static so NowPlayingAdapter can highlight the same row; it is an index into files and is not
	 * adjusted when files is sorted or filtered.
	 */
	private static int selectedPosition = 0;

	public static int getSelectedPosition() {
		return selectedPosition;
	}

	public static void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public ArrayList<FileItem> getFiles() {
		return files;
	}

	/**
	 * The sort methods reorder files in place without notifying the list, so callers must call
	 * notifyDataSetChanged; a later filter or reloadFiles restores allFiles' scan order.
	 */
	public void sortBySize(final boolean ascending) {
		Collections.sort(files, new Comparator() {
			public int compare(Object item1, Object item2) {
				return compareItems((FileItem)item1, (FileItem)item2);
			}
			public int compareItems(FileItem o1, FileItem o2) {
				if (ascending) {
					return Long.valueOf(o1.getFile().length())
							.compareTo(o2.getFile().length());
				} else {
					return Long.valueOf(o2.getFile().length())
							.compareTo(o1.getFile().length());
				}
			}

		});
	}

	/**
	 * String.compareTo is case-sensitive, so in ascending order B.mp3 comes before a.mp3.
	 */
	public void sortByName(final boolean ascending) {
		Collections.sort(files, new Comparator() {
			public int compare(Object item1, Object item2) {
				return compareItems((FileItem)item1, (FileItem)item2);
			}
			
			public int compareItems(FileItem o1, FileItem o2) {
				if (ascending) {
					return o1.getFile().getName()
							.compareTo(o2.getFile().getName());
				} else {
					return o2.getFile().getName()
							.compareTo(o1.getFile().getName());
				}
			}

		});
	}

	/**
	 * File.lastModified gives 0 for a file it can't read, so such files sort as oldest.
	 */
	public void sortByDate(final boolean ascending) {
		Collections.sort(files, new Comparator() {
			public int compare(Object item1, Object item2) {
				return compareItems((FileItem)item1, (FileItem)item2);
			}
			
			public int compareItems(FileItem o1, FileItem o2) {
				Long date1 = o1.getFile().lastModified();
				Long date2 = o2.getFile().lastModified();

				if (ascending) {
					return date1.compareTo(date2);
				} else {
					return date2.compareTo(date1);
				}
			}

		});
	}

	/**
	 * Each comparison reads metadata from both files, so a sort opens files on the order of n log
	 * n times. Unreadable durations count as 0 seconds and two such files compare equal. An
	 * IllegalArgumentException from the sort is logged rather than propagated.
	 */
	public void sortByDuration(final boolean ascending) {
		try {
			Collections.sort(files, new Comparator() {
				public int compare(Object item1, Object item2) {
					return compareItems((FileItem)item1, (FileItem)item2);
				}
				
				public int compareItems(FileItem o1, FileItem o2) {
					long seconds1 = 0;
					long seconds2 = 0;

					try {
						seconds1 = getDurationSeconds(o1.getFile().getPath());
						seconds2 = getDurationSeconds(o2.getFile().getPath());
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (seconds1 == 0 && seconds2 == 0) {
						return 0;
					}
					if (ascending) {
						return Long.valueOf(seconds1).compareTo(seconds2);
					} else {
						return Long.valueOf(seconds2).compareTo(seconds1);
					}
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	public FileItem getFileItem(int position) {
		return files.get(position);
	}

	/**
	 * Case-insensitive substring match on names over allFiles, keeping scan order; the text is
	 * stored so reloadFiles can reapply it, and an empty string shows every scanned file.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase();
		files.clear();
		if (charText.length() == 0) {
			filterText = "";
			files.addAll(allFiles);
		} else {
			filterText = charText;
			for (FileItem fi : allFiles) {
				if (fi.getFile().getName().toLowerCase(Locale.getDefault()).contains(charText)) {
					files.add(fi);
				}
			}
		}
	}

	/**
	 * Flips the item's flag and redraws; getView then sets the checkbox from it.
	 */
	private void toggleSelection(int position) {
		files.get(position).setChecked(!files.get(position).isChecked());
		notifyDataSetChanged();
	}

	private boolean selectMode;

	/**
	 * Switching mode in either direction clears the flag of every item now in files; items hidden
	 * by a filter keep theirs.
	 */
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		for (int i = 0; i < files.size(); i++) {
			files.get(i).setChecked(false);
		}
		notifyDataSetChanged();
	}

	public boolean isSelectMode() {
		return selectMode;
	}

	/**
	 * Exact path match; an absent path also gives 0, the same as a match on the first row.
	 */
	public int indexOfPath(String path) {
		for (int i = 0; i < files.size(); i++) {
			if (files.get(i).getFile().getPath().equals(path)) {
				return i;
			}
		}
		return 0;
	}

}
