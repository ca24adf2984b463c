/*
 * Shows the audio files in the trash folder and lets the user play, seek, restore, delete or empty
 * them, with optional ads. onCreate builds the TrashAdapter over FileOperations.trashDir, wires
 * the controls in initViews and creates a fresh static MessageHandler. Playback runs through the
 * static PlaybackController, and status codes posted via sendToHandler drive the player UI on the
 * main thread. Two self-reposting runnables run alongside it: one blinks the play icon while
 * paused and one polls the position every 100 ms while playing. Each dialog that removes a file
 * first stops playback if that file is the playing row, then refreshes the list and the count.
 */
package com.fenletia.audiomusic.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.android.misoundrecorder.UtilsFun;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.util.Locale;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import unnamed.AppFlags;
import unnamed.FileItem;
import unnamed.FileOperations;
import com.google.android.gms.ads.InterstitialAd;
import unnamed.PlaybackController;
import unnamed.TrashAdapter;

public class RecycleBinActivity extends Activity {
    /**
     * Set in onDestroy so MessageHandler ignores any status messages that arrive after the screen
     * is gone.
     */
    private boolean destroyed;
    InterstitialAd interstitialAd = null;
    ImageView bannerClose;
    private AdView adView;
    private RecycleBinActivity context;
    private LinearLayout controlLayout;
    private ListView listView;
    private TrashAdapter adapter;
    private ImageView rewindButton;
    private ImageView forwardButton;
    private ImageView stopButton;
    private ImageView playPauseButton;
    private RelativeLayout playPauseLayout;
    private TextView songNameText;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar progressBar;
    private String timeFormat;
    /**
     * The file last passed to setCurrentItem; the STOPPED branch of the play/pause click replays
     * it, and message 1 reads its name, so it must be set before playback reports readiness.
     */
    private FileItem currentItem;
    /**
     * Half-period of the paused-icon blink: the icon is hidden for 300 ms, then shown for 300 ms,
     * and so on.
     */
    private int blinkIntervalMs = 300;
    private Handler blinkHandler = new Handler();
    /**
     * Toggles the play icon on each tick and always reschedules itself, so it runs until
     * removeCallbacks in updatePlayButton(1) or onDestroy. While the icon is hidden the
     * surrounding layout is enabled, so a tap during the blink still reaches its click handler.
     */
    private Runnable blinkRunnable = new Runnable() {
        public void run() {
            if (playPauseButton.isShown()) {
                playPauseButton.setVisibility(View.GONE);
                playPauseLayout.setEnabled(true);
                blinkHandler.postDelayed(blinkRunnable, blinkIntervalMs);
            } else {
                playPauseButton.setVisibility(View.VISIBLE);
                playPauseLayout.setEnabled(false);
                blinkHandler.postDelayed(blinkRunnable, blinkIntervalMs);
            }
        }
    };
    private Handler progressHandler = new Handler();
    private Runnable progressRunnable = new Runnable() {
        public void run() {
            updateProgress();
        }
    };
    private TextView totalFilesText;
    private TextView deleteAllText;
    private ImageView backButton;
    private TextView noteText;
    private TextView noteOffText;
    /**
     * Static so that code without a reference to this activity can post status codes; onCreate
     * replaces it with a handler bound to the newest instance.
     */
    private static Handler messageHandler;
    /**
     * Counts consecutive banner load failures; it picks the fallback unit id and is reset to 0 on
     * success or after the second fallback also fails.
     */
    private int adFailCount = 0;

    /**
     * Posts a bare message carrying only the code what; calls made before the first onCreate are
     * dropped because the handler is still null.
     */
    public static void sendToHandler(int what) {
        if (messageHandler != null) {
            Message msg = Message.obtain(null, what);
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recycle_bin);
        this.context = this;
        this.destroyed = false;
        // Must be assigned before PlaybackController.init so that status codes sent during
        // initialization have a handler to reach.
        messageHandler = new MessageHandler();
        PlaybackController.init(context);
        // Loaded before any time formatting, because formatTime and updateProgress pass it to
        // String.format for durations of an hour or more.
        timeFormat = getString(R.string.timer_format_remain);
        // The adapter has to exist before initViews, which calls updateTrashCount and reads
        // adapter.getCount().
        adapter = new TrashAdapter(context, new File(FileOperations.trashDir));
        initViews();
        // initViews must run first because it is what assigns listView.
        listView.setAdapter(adapter);

        if (AppFlags.TEST_MODE) {
            bannerClose = (ImageView) findViewById(R.id.ads_close);
            if (bannerClose != null) {
                bannerClose.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                        bannerClose.setVisibility(View.GONE);
                    }
                });
            }
            showBannerAd(getString(R.string.banner_bottom_0));
            loadInterstitialAd();
        }
    }

    private void showBannerAd(String id) {
        if (AppFlags.TEST_MODE) {
            asContext();
            new AdListener() {

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // Fallback chain: the first failure retries with banner_bottom_1, the second
                    // with banner_bottom_2, and a third failure resets the counter to 0 without
                    // retrying.
                    if (adFailCount < 2) {
                        adFailCount++;

                        if (adFailCount == 1) {
                            showBannerAd(getString(R.string.banner_bottom_1));

                        } else if (adFailCount == 2) {
                            showBannerAd(getString(R.string.banner_bottom_2));
                        }
                    } else {
                        adFailCount = 0;
                    }

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adFailCount = 0;
                    onEmptyHook();
                }
            };
        }

    }

    /**
     * Looks up every view, attaches the seek, transport, back and delete-all handlers, then fills
     * the trash count and the retention note from the saved preferences.
     */
    void initViews() {
        this.listView = (ListView) this.findViewById(R.id.listview);
        this.totalFilesText = (TextView) this.findViewById(R.id.total_files);
        this.deleteAllText = (TextView) this.findViewById(R.id.delete_all);
        this.backButton = (ImageView) this.findViewById(R.id.back_button);
        this.noteText = (TextView) this.findViewById(R.id.tv_note);
        this.noteOffText = (TextView) this.findViewById(R.id.tv_note_off);
        this.controlLayout = (LinearLayout) this.findViewById(R.id.layout_control);
        this.rewindButton = (ImageView) this.findViewById(R.id.rewind_button);
        this.stopButton = (ImageView) this.findViewById(R.id.stop_button);
        this.playPauseButton = (ImageView) this.findViewById(R.id.play_pause_button);
        this.forwardButton = (ImageView) this.findViewById(R.id.forward_button);
        this.songNameText = (TextView) this.findViewById(R.id.tv_name_song);
        this.currentTimeText = (TextView) this.findViewById(R.id.tv_time_1);
        this.totalTimeText = (TextView) this.findViewById(R.id.tv_time_2);
        this.progressBar = (SeekBar) this.findViewById(R.id.progress_seekbar);
        // Progress is in milliseconds because message 1 sets the maximum to
        // PlaybackController.getDuration(). Seeking happens both when a drag starts and when it
        // ends, and not on each intermediate change.
        this.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekTo(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekTo(seekBar.getProgress());

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        // Single tap action by player state: playing pauses, paused resumes, and stopped restarts
        // currentItem from the beginning through setCurrentItem.
        this.playPauseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PlaybackController.state == PlaybackController.STATE_PLAYING) {
                    PlaybackController.pause();

                } else if (PlaybackController.state == PlaybackController.STATE_STOPPED) {
                    setCurrentItem(currentItem);
                } else if (PlaybackController.state == PlaybackController.STATE_PAUSED) {
                    PlaybackController.resume();
                }
            }
        });

        // Has the same state switch as the icon, so taps on the surrounding area behave
        // identically, including while the blink hides the icon.
        this.playPauseLayout = (RelativeLayout) this.findViewById(R.id.rl_control_play_pause);
        this.playPauseLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (PlaybackController.state == PlaybackController.STATE_PLAYING) {
                    PlaybackController.pause();

                } else if (PlaybackController.state == PlaybackController.STATE_STOPPED) {
                    setCurrentItem(currentItem);
                } else if (PlaybackController.state == PlaybackController.STATE_PAUSED) {
                    PlaybackController.resume();
                }
            }
        });
        this.stopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PlaybackController.stop();
            }
        });

        this.backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.deleteAllText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteAllDialog();
            }
        });

        this.forwardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Jumps 5 s ahead but never past the end; with progress 58000 and max 60000 the
                // target is clamped to 60000.
                int offset = progressBar.getProgress() + 5000;
                if (offset > progressBar.getMax()) {
                    offset = progressBar.getMax();
                }
                progressBar.setProgress(offset);
                seekTo(offset);
            }
        });

        this.rewindButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Jumps 5 s back, clamped at zero; from 3000 the target becomes 0.
                int offset = progressBar.getProgress() - 5000;
                if (offset < 0) {
                    offset = 0;
                }
                progressBar.setProgress(offset);
                seekTo(offset);
            }
        });

        updateTrashCount();

        // The "trash off" note is shown only when the trash preference is disabled.
        if (SoundRecorderPreferenceActivity.getToggleTrash(context)) {
            this.noteOffText.setVisibility(View.GONE);
        } else {
            this.noteOffText.setVisibility(View.VISIBLE);
        }
        // Builds the retention note from two string resources with the stored file limit placed
        // between them.
        String notes = getString(R.string.tr_note_trash) + " "
                + SoundRecorderPreferenceActivity.getSizeFileTrash(context) + " " + getString(R.string.st_files) + ". "
                + getString(R.string.tr_note_trash_2);
        this.noteText.setText(notes);

    }

    /**
     * Starts playback of item. Seek buttons stay disabled and the pause icon is shown right away;
     * message 1 re-enables the buttons once the player reports its duration, and message 2
     * re-enables them on error.
     */
    public void setCurrentItem(FileItem item) {
        this.currentItem = item;
        this.rewindButton.setEnabled(false);
        this.forwardButton.setEnabled(false);
        this.playPauseButton.setImageResource(R.drawable.ic_pause);
        PlaybackController.play(context, this.currentItem);
    }

    /**
     * Updates the time label at once, because the 100 ms poll only refreshes it while audio is
     * playing.
     */
    private void seekTo(int progress) {
        PlaybackController.seekTo(progress);
        this.currentTimeText.setText(formatTime(progress));
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Stops the blink loop so it no longer touches views; playback is then released and the
        // destroyed flag makes MessageHandler drop later messages.
        this.blinkHandler.removeCallbacks(this.blinkRunnable);
        PlaybackController.release();
        this.destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Converts milliseconds to a clock string, e.g. 125000 ms becomes 125 s and then "02:05". From
     * one hour up it uses timeFormat, so 3725000 ms gives hour 1, minute 2, second 5. If
     * formatting throws, it returns "00:00".
     */
    private String formatTime(long millSec) {
        long second = millSec / 1000;
        long minute = 0;
        long hour = 0;
        String formatedTime = "00:00";
        try {
            if (second >= 3600) {
                hour = second / 3600;
                second = second % 3600;
                minute = second / 60;
                second = second % 60;
                formatedTime = String.format(Locale.US, timeFormat, hour, minute, second);
            } else {
                minute = (second / 60) % 60;
                second = second % 60;
                formatedTime = String.format(Locale.US, "%02d:%02d", minute, second);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatedTime;
    }

    /**
     * State 1 stops the blink and leaves the icon visible; any other value switches to the play
     * icon and starts the blink loop.
     */
    private void updatePlayButton(int state) {
        if (state == 1) {
            this.blinkHandler.removeCallbacks(this.blinkRunnable);
            this.playPauseButton.setVisibility(View.VISIBLE);
        } else {
            this.playPauseButton.setImageResource(R.drawable.ic_play);
            this.blinkHandler.postDelayed(this.blinkRunnable, blinkIntervalMs);
        }
    }

    /**
     * While audio plays it moves the seek bar, refreshes the elapsed time and schedules itself
     * again 100 ms later. Once playback stops it cancels the pending poll, which ends the loop.
     */
    private void updateProgress() {
        if (PlaybackController.isPlaying()) {
            int progress = PlaybackController.getCurrentPosition();
            // A position of 0 leaves the bar where it is, so a value the user just set is not
            // pulled back to the start.
            if (progress > 0) {
                this.progressBar.setProgress(progress);
            }

            long second = progress / 1000;
            long minute = 0;
            long hour = 0;
            String formatedTime = "00:00";
            if (second >= 3600) {
                hour = second / 3600;
                second = second % 3600;
                minute = second / 60;
                second = second % 60;
                formatedTime = String.format(Locale.US, this.timeFormat, hour, minute, second);
            } else {
                minute = (second / 60) % 60;
                second = second % 60;
                formatedTime = String.format(Locale.US, "%02d:%02d", minute, second, Locale.US);
            }

            this.currentTimeText.setText(formatedTime);

            this.progressHandler.postDelayed(this.progressRunnable, 100);
        } else {
            this.progressHandler.removeCallbacks(this.progressRunnable);
        }

    }

    /**
     * Opens the per-file menu; each option opens its own dialog before dismissing this one. A null
     * item or a null file opens nothing.
     */
    public void showItemMenu(final FileItem item) {
        if (item == null || item.getFile() == null) {
            return;
        }

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable dialogColor = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(dialogColor);
        dialog.setContentView(R.layout.dialog_menu_trash_file);

        TextView songName = (TextView) dialog.findViewById(R.id.tv_song);
        TextView restore = (TextView) dialog.findViewById(R.id.ln_restore);
        TextView delete = (TextView) dialog.findViewById(R.id.ln_delete);
        TextView details = (TextView) dialog.findViewById(R.id.ln_detail);

        songName.setText(item.getFile().getName());

        restore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showRestoreDialog(item);
                dialog.dismiss();

            }
        });

        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteDialog(item);
                dialog.dismiss();

            }
        });

        details.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDetailDialog(item);
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    private void showDeleteDialog(final FileItem item) {
        if (item == null || item.getFile() == null) {
            return;
        }

        final Dialog dialogDelete = new Dialog(RecycleBinActivity.this);
        dialogDelete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable dialogColor = new ColorDrawable(Color.TRANSPARENT);
        dialogDelete.getWindow().setBackgroundDrawable(dialogColor);
        dialogDelete.setContentView(R.layout.dialog_delete_trash_file);

        TextView nameFileDelete = (TextView) dialogDelete.findViewById(R.id.name_file);
        TextView cancel = (TextView) dialogDelete.findViewById(R.id.dialog_delete_audio_file_cancel);
        TextView ok = (TextView) dialogDelete.findViewById(R.id.dialog_delete_audio_file_ok);
        nameFileDelete.setText(item.getFile().getName());

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialogDelete.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the file being deleted is the playing row, the player is hidden and stopped
                // before the file disappears.
                if (adapter.indexOf(item) == TrashAdapter.getPlayingPosition()) {
                    controlLayout.setVisibility(View.GONE);
                    noteText.setVisibility(View.VISIBLE);
                    PlaybackController.stop();
                }

                // The file is removed from disk first and from the list second, and the header
                // count is recalculated from the adapter afterwards.
                item.getFile().delete();
                adapter.removeItem(item);
                updateTrashCount();

                dialogDelete.dismiss();
            }
        });

        dialogDelete.show();
    }

    private void showRestoreDialog(final FileItem item) {
        if (item == null || item.getFile() == null) {
            return;
        }
        final Dialog restoreDialog = new Dialog(this);
        restoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable dialogColor = new ColorDrawable(Color.TRANSPARENT);
        restoreDialog.getWindow().setBackgroundDrawable(dialogColor);
        restoreDialog.setContentView(R.layout.dialog_restore_file);

        TextView nameFileRestore = (TextView) restoreDialog.findViewById(R.id.name_file);
        TextView cancel = (TextView) restoreDialog.findViewById(R.id.dialog_delete_audio_file_cancel);
        TextView ok = (TextView) restoreDialog.findViewById(R.id.dialog_delete_audio_file_ok);
        nameFileRestore.setText(item.getFile().getName());

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                restoreDialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same playing-row check as in delete, so the player is stopped before the file
                // leaves the trash folder.
                if (adapter.indexOf(item) == TrashAdapter.getPlayingPosition()) {
                    controlLayout.setVisibility(View.GONE);
                    noteText.setVisibility(View.VISIBLE);
                    PlaybackController.stop();
                }
                // Hands the file to FileOperations for restoring; the row is then dropped and the
                // count refreshed.
                FileOperations.restoreToSaveDir(context, item.getFile());

                adapter.removeItem(item);

                updateTrashCount();

                restoreDialog.dismiss();
            }
        });

        restoreDialog.show();
    }

    /**
     * Shows name, modification date, storage location, size and duration. java.sql.Date.toString
     * renders the date as yyyy-mm-dd.
     */
    private void showDetailDialog(final FileItem item) {
        if (item == null || item.getFile() == null) {
            return;
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable dialogColor = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(dialogColor);
        dialog.setContentView(R.layout.dialog_detail);

        File fileDetail = item.getFile();
        String filePath = fileDetail.getPath();
        TextView fileName = (TextView) dialog.findViewById(R.id.file_name_detail);

        fileName.setText(getResources().getString(R.string.file_name_dialog) + ": " + fileDetail.getName());

        TextView createTime = (TextView) dialog.findViewById(R.id.time_creation_detail);
        createTime.setText(getResources().getString(R.string.create_time) + " "
                + new Date(fileDetail.lastModified()).toString());

        // -----------------Save Location----------------------
        String internal = Environment.getExternalStorageDirectory().toString();
        String saveLocation;
        TextView noteLocation = (TextView) dialog.findViewById(R.id.note_location);
        // A path containing the external storage root is labeled internal storage; any other path
        // is labeled SD card, and the matching storage note is shown.
        if (filePath.contains(internal)) {
            saveLocation = "[" + getResources().getString(R.string.internal_storage) + "] ";
            noteLocation.setText(UtilsFun.noteStorage(context, false));
        } else {
            saveLocation = "[" + getResources().getString(R.string.sd_card) + "] ";
            noteLocation.setText(UtilsFun.noteStorage(context, true));
        }
        TextView saveLocationDetail = (TextView) dialog.findViewById(R.id.save_location_dialog);
        saveLocationDetail.setText(getResources().getString(R.string.save_location) + ": " + saveLocation
                + fileDetail.getPath());

        TextView fileSize = (TextView) dialog.findViewById(R.id.file_size_dialog);
        fileSize.setText(getResources().getString(R.string.file_size_string) + " "
                + MainActivity.formatFileSize(fileDetail.length()));

        TextView duration = (TextView) dialog.findViewById(R.id.duration_time);
        // If reading the duration throws, the dialog still opens with the duration line left
        // unset.
        try {
            duration.setText(getResources().getString(R.string.duration) + " " + extractDuration(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    /**
     * Reads the duration metadata in milliseconds and formats whole seconds; 3725 s gives
     * "01:02:05" and 125 s gives "02:05". It returns "" below API 10 or when the metadata can't be
     * read, and the finally block releases the retriever in every case.
     */
    @SuppressLint("NewApi")
    private String extractDuration(String path) throws IOException {
        String result = "";
        MediaMetadataRetriever retriever = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                long seconds = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                        / 1000;

                if (seconds >= 3600) {
                    result = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60,
                            (seconds) % 60);
                } else {
                    result = String.format(Locale.US, "%02d:%02d", (seconds / 60) % 60, (seconds) % 60);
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
     * The confirmation text shows the item count taken when the dialog opens.
     */
    private void showDeleteAllDialog() {
        final Dialog deleteAllDialog = new Dialog(context);
        deleteAllDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable dialogColor = new ColorDrawable(Color.TRANSPARENT);
        deleteAllDialog.getWindow().setBackgroundDrawable(dialogColor);
        deleteAllDialog.setContentView(R.layout.dialog_delete_multi_file);

        TextView cancel = (TextView) deleteAllDialog.findViewById(R.id.tv_cancel);
        TextView ok = (TextView) deleteAllDialog.findViewById(R.id.tv_ok);
        TextView title = (TextView) deleteAllDialog.findViewById(R.id.title);
        TextView message = (TextView) deleteAllDialog.findViewById(R.id.dialog_delete_audio_file_message);
        message.setText(getString(R.string.confirm_delete_multi_file_title) + " " + this.adapter.getCount());
        title.setText(getString(R.string.tr_title_dialog_delete));
        cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                deleteAllDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Emptying the trash always stops and hides the player, because whatever was
                // playing is among the files being removed.
                controlLayout.setVisibility(View.GONE);
                noteText.setVisibility(View.VISIBLE);
                PlaybackController.stop();
                adapter.deleteAll();
                updateTrashCount();
                deleteAllDialog.dismiss();
            }
        });
        deleteAllDialog.show();
    }

    /**
     * Stops playback and, if the file list screen is still alive, reloads and re-sorts its files
     * with the saved sort type so that restored recordings appear there, before closing this
     * screen.
     */
    @Override
    public void onBackPressed() {

        PlaybackController.stop();

        if ((ListFileActivity.getInstance() != null) && (ListFileActivity.getInstance().fileAdapter != null)) {
            ListFileActivity.getInstance().fileAdapter.reloadFiles();
            ListFileActivity.getInstance().sortBy(SoundRecorderPreferenceActivity.getSortType(context));
            ListFileActivity.getInstance().fileAdapter.notifyDataSetChanged();
        }
        finish();
    }

    /**
     * Creates and loads a new interstitial. The close button stays hidden until an ad has loaded,
     * and closing an ad starts loading the next one so a later tap can show it.
     */
    private void loadInterstitialAd() {
        if (bannerClose != null) {
            bannerClose.setVisibility(View.GONE);
        }
        interstitialAd = new InterstitialAd(this);

        String id = getString(R.string.ads_id_full_gift_admod);
        // The test flag replaces the production unit id with the test id.
        if (AppFlags.TEST_ADS) {
            id = context.getString(R.string.interstitial_test_id);
        }

        interstitialAd.setAdUnitId(id);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (bannerClose != null) {
                    bannerClose.setVisibility(View.VISIBLE);
                }
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }
        });
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        interstitialAd.loadAd(adBuilder.build());
    }

    private void updateTrashCount() {
        // Header text is the trash label followed by the bracketed row count, e.g. three files
        // give label + " [3]".
        this.totalFilesText.setText(getString(R.string.tr_trash) + " [" + this.adapter.getCount() + "]");
    }

    /**
     * Shows the play-error toast, re-enables seeking, hides the player and clears the adapter's
     * playing position to -1 so the rows redraw with no item marked as playing.
     */
    private void onPlayError() {
        Toast.makeText(context, getString(R.string.play_error), Toast.LENGTH_SHORT).show();
        this.rewindButton.setEnabled(true);
        this.forwardButton.setEnabled(true);
        this.controlLayout.setVisibility(View.GONE);
        this.noteText.setVisibility(View.VISIBLE);
        TrashAdapter.setPlayingPosition(-1);
        adapter.notifyDataSetChanged();
    }

    private void onEmptyHook() {
    }

    public Context asContext() {
        return this;
    }

    @SuppressLint("HandlerLeak")
    class MessageHandler extends Handler {
        public MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (!destroyed) {
                switch (msg.what) {
                    case 0:
                        playPauseButton.setImageResource(R.drawable.ic_pause);
                        updatePlayButton(1);

                        break;
                    case 1:
                        // Code 1: playback is ready. Sets the bar range and total time from the
                        // duration, shows the controls in place of the note and starts the
                        // progress poll.
                        songNameText.setText(currentItem.getFile().getName());
                        rewindButton.setEnabled(true);
                        forwardButton.setEnabled(true);

                        playPauseButton.setImageResource(R.drawable.ic_play);
                        progressBar.setMax(PlaybackController.getDuration());
                        totalTimeText.setText(formatTime(PlaybackController.getDuration()));
                        controlLayout.setVisibility(View.VISIBLE);
                        noteText.setVisibility(View.GONE);

                        updateProgress();
                        break;
                    case 2:
                        // Code 2: playback failed.
                        onPlayError();
                        break;
                    case 3:

                        // Code 3 shows the play icon and runs one progress update, which stops the
                        // poll if audio is no longer playing.
                        playPauseButton.setImageResource(R.drawable.ic_play);
                        updateProgress();
                        break;
                    case 4:
                        playPauseButton.setImageResource(R.drawable.ic_pause);
                        updatePlayButton(1);
                        break;
                    case 5:
                        // Code 5 starts the paused-icon blink; codes 0, 4 and 6 stop it.
                        updatePlayButton(0);
                        break;
                    case 6:
                        updatePlayButton(1);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
