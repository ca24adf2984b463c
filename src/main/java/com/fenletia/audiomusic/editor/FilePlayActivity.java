/*
 * Plays audio files on a full-screen player, either walking a FileItemList passed under
 * ListFileActivity's extra key or playing one file given by path. It drives the shared
 * MusicPlayerController.instance and mirrors its state in the seek bar, the time labels and a
 * blinking play icon. onCreate reads the intent, wires the views and calls startPlayback; track
 * completion arrives as a message on the static playbackHandler and passes through
 * onPlaybackComplete and handleAutoAdvance, which may load another file. State is shared through
 * static fields (currentPath, playbackHandler, UtilsFun.isCutFile, FileListAdapter's selected
 * position) and through the flags stopped, completed, reachedEnd and hasError, which decide how
 * the play button, seeks and teardown behave. While the controller reports playing, a
 * self-rescheduling runnable refreshes progress every 100 ms.
 */
package com.fenletia.audiomusic.editor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.android.misoundrecorder.UtilsFun;
import com.fenletia.audiomusic.editor.maker.RingtoneEditActivity;

import java.io.File;
import java.sql.Date;
import java.util.Locale;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;
import com.google.android.gms.ads.AdListener;
import unnamed.AppFlags;
import unnamed.FileItem;
import unnamed.FileItemList;
import unnamed.FileListAdapter;
import unnamed.FileOperations;
import unnamed.InterstitialHolder;
import unnamed.MainPagerAdapter;
import unnamed.MusicPlayerController;
import unnamed.ShowTimeStore;

/**
 * Activity that owns the playback UI and also serves as the click listener for the recording, file
 * list and settings tabs, which stop playback before opening another screen.
 */
public class FilePlayActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Static so other code can post messages through sendPathMessage and sendMessage. Each
     * onCreate replaces it with a fresh PlaybackMessageHandler; before the first one it is null,
     * and the senders then drop the message.
     */
    public static Handler playbackHandler = null;
    /**
     * Absolute path of the file now shown. It is static and public, and the delete, share,
     * ringtone and detail actions read it, as does checkFileExists.
     */
    public static String currentPath;
    private ImageView repeatIcon;
    private ImageView autoNextIcon;
    private ImageButton nextButton;
    private ImageButton previousButton;
    private ImageButton forwardButton;
    private ImageButton rewindButton;
    private ImageView playPauseIcon;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView titleText;
    private ImageView recordingIcon;
    private LinearLayout fileListTab;
    private LinearLayout bottomLayout;
    private LinearLayout timerLayout;
    private LinearLayout compactLayout;
    private LinearLayout settingTab;
    private ProgressBar recordingProgressBar;
    private ImageView speedButton;
    private ViewPagerFilePlay viewPager;
    private MainPagerAdapter pagerAdapter;
    private ImageView pageIndicatorSecond, pageIndicatorFirst, stopIcon,
            ringtoneButton, shareButton, backIcon, deleteButton, detailButton;
    ImageView showAdButton;
    private RelativeLayout playPauseLayout;
    /**
     * Pager page the user last selected. It is reapplied whenever restorePager or resetPager
     * re-sets the adapter, so the visible page does not jump back to the first one.
     */
    private int pageIndex;
    /**
     * Playlist from the intent. It stays null in single-file mode, which is why updateNavButtons
     * returns early and the next and previous buttons are disabled there.
     */
    private FileItemList fileList;
    /**
     * Position of the playing file in fileList. Message 29 also writes it, and it is pushed into
     * FileListAdapter as the selected row when playback starts or resumes.
     */
    private int currentIndex;
    private FileItem currentFile;
    private String storageRoot;
    private String currentFileName;
    private FilePlayActivity me;
    /**
     * Set in onDestroy so that late pager refreshes and handler messages do nothing once the
     * activity is gone.
     */
    private boolean isDestroy;
    /**
     * True after startTrack threw. While it is set, resetPlayerView, releasePlayerView and the
     * skip-past-end paths do not call stop() or release() on the controller.
     */
    private boolean hasError;
    /**
     * Chooses the teardown in onDestroy: true releases the controller, while onBackPressed clears
     * it so that leaving with back only stops playback.
     */
    private boolean releaseOnDestroy;
    /**
     * Resource format used for times above one hour; the code passes it hours, minutes and seconds
     * as three arguments.
     */
    private String timeFormatString = "";
    /**
     * Set by the stop button. The next rewind or forward seek clears it, reselects the list row
     * and switches the icon to the blinking paused look.
     */
    boolean stopped = false;
    /**
     * Set when a track finishes or is skipped as unplayable; the play button then calls
     * startPlayback from the start instead of resuming.
     */
    boolean completed = false;
    /**
     * Number of consecutive files rejected by hasValidDuration, reset to 0 by a successful start.
     * playNextLooping compares it with the list size to stop wrapping when nothing in the list
     * plays.
     */
    int skippedInRow = 0;
    /**
     * Progress loop: updateProgress reposts this runnable every 100 ms while the controller plays.
     * Pausing, stopping, switching tracks or reaching the end removes it from progressHandler.
     */
    private Handler progressHandler = new Handler();
    private Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    /**
     * Both touch start and release seek the controller, and onProgressChanged does nothing, so
     * dragging moves only the thumb until the finger lifts. updateProgress keeps writing the
     * progress every 100 ms while the user drags.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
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
    };

    /**
     * Posts a message whose Bundle carries the path under key_path_play; PlaybackMessageHandler
     * reads it for what 30. Without a live handler the call does nothing.
     */
    public static void sendPathMessage(int what, String path) {
        if (playbackHandler != null) {
            Message msg = Message.obtain(null, what);
            Bundle b = new Bundle();
            b.putString("key_path_play", path);
            msg.setData(b);
            playbackHandler.sendMessage(msg);
        }
    }

    /**
     * Posts a message that carries its payload in arg1; what 29 uses that value as the new
     * currentIndex.
     */
    public static void sendMessage(int what, int arg1) {
        if (playbackHandler != null) {
            Message msg = Message.obtain(null, what);
            msg.arg1 = arg1;
            playbackHandler.sendMessage(msg);
        }
    }

    /**
     * Re-sets the same adapter so ViewPager rebuilds its pages after the shared FileListAdapter
     * selection changed, then returns to the page the user was on.
     */
    private void restorePager() {
        if (isDestroy) {
            return;
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(pageIndex);
    }

    /**
     * Does the same rebuild as restorePager but first clears the highlighted list row with -1; it
     * is used when playback is stopped or a track ends.
     */
    private void resetPager() {
        if (isDestroy) {
            return;
        }
        FileListAdapter.setSelectedPosition(-1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(pageIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_player);
        // Order matters here: me must be set before findView, because findView reads preferences
        // through it, and findView must run before setupSkipButtons, adjustForScreen and the
        // intent branches use the views.
        me = this;
        isDestroy = false;
        releaseOnDestroy = true;
        // Created here on the main thread, so the no-argument Handler constructor binds it to the
        // main looper and its messages run on the UI thread.
        playbackHandler = new PlaybackMessageHandler();
        findView();
        setupSkipButtons();
        adjustForScreen();
        timeFormatString = getString(R.string.timer_format_remain);
        // getExtras() is dereferenced without a check, so the intent must carry extras. A
        // FileItemList selects list mode with two pager pages; otherwise the
        // extra_string_file_path extra selects single-file mode with one page.
        fileList = (FileItemList) getIntent().getExtras().getSerializable(ListFileActivity.extraFileInfoKey);
        if (fileList != null) {
            setupPager(2);
            try {
                fileList = (FileItemList) getIntent().getExtras().getSerializable(ListFileActivity.extraFileInfoKey);
                currentIndex = getIntent().getExtras().getInt(ListFileActivity.extraFileInfoPostKey, 0);
                // A currentIndex outside the list throws here, and the catch below leaves the
                // screen without playback.
                currentFile = fileList.getItems().get(currentIndex);
                currentFileName = fileList.getItems().get(currentIndex).getFile().getName();
                titleText.setText(currentFileName);
                currentPath = currentFile.getFile().getAbsolutePath();
                UtilsFun.isCutFile = false;
                updateNavButtons();
                // A missing file shows the error toast and nothing plays, but the title and
                // buttons still describe that file.
                if (checkFileExists()) {
                    startPlayback(currentPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (getIntent().hasExtra("extra_string_file_path")) {
            setupPager(1);
            try {
                pageIndicatorFirst.setVisibility(View.INVISIBLE);
                pageIndicatorSecond.setVisibility(View.INVISIBLE);
                String fileToPlay = getIntent().getExtras().getString("extra_string_file_path");
                titleText.setText(fileToPlay);
                currentPath = fileToPlay;
                // lay filename tu path
                currentFileName = currentPath.substring(currentPath.lastIndexOf("/") + 1, currentPath.length());
                // Single-file mode turns auto-next and repeat off in the stored preferences, not
                // just on screen, and greys out their icons along with next and previous.
                SoundRecorderPreferenceActivity.setAutoNext(me, false);
                SoundRecorderPreferenceActivity.setAutoRepeat(me, false);
                repeatIcon.setImageResource(R.drawable.ic_repeat_off);
                autoNextIcon.setImageResource(R.drawable.ic_auto_next_off);
                repeatIcon.setEnabled(false);
                autoNextIcon.setEnabled(false);
                autoNextIcon.setAlpha(0.5f);
                repeatIcon.setAlpha(0.5f);
                // Marks the file as standing alone, so handleAutoAdvance ignores both preferences
                // when it ends.
                UtilsFun.isCutFile = true;
                nextButton.setEnabled(false);
                previousButton.setEnabled(false);
                nextButton.setAlpha(0.5f);
                previousButton.setAlpha(0.5f);
                if (checkFileExists()) {
                    startPlayback(currentPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Kept for showFileDetail, which tests whether currentPath contains it to choose the
        // storage note.
        storageRoot = Environment.getExternalStorageDirectory().toString();

        showAdButton = (ImageView) findViewById(R.id.btn_show_ad);
        // Shows the interstitial held by InterstitialHolder if it has loaded, then hides the
        // button; otherwise the tap does nothing.
        showAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show interstitial
                if (InterstitialHolder.interstitialAd != null && InterstitialHolder.interstitialAd.isLoaded()) {
                    InterstitialHolder.interstitialAd.show();
                    showAdButton.setVisibility(View.GONE);
                }
            }
        });
        if (AppFlags.TEST_MODE) {
            loadBannerAd(getString(R.string.banner_bottom_0));
        }
        updateShowAdButton();
    }

    private void loadBannerAd(String adID) {
        if (AppFlags.TEST_MODE) {
            AdListener adListener = new AdListener() {

                @Override
                public void onAdFailedToLoad(int error) {
                    super.onAdFailedToLoad(error);
                    // try again with the next banner id
                    if (adFailCount < 2) {
                        // Fallback chain: the first failure raises adFailCount to 1 and loads
                        // banner_bottom_1, and the second raises it to 2 and loads
                        // banner_bottom_2. A third failure resets the counter to 0 without another
                        // attempt.
                        adFailCount++;
                        if (adFailCount == 1) {
                            loadBannerAd(getString(R.string.banner_bottom_1));
                        } else if (adFailCount == 2) {
                            loadBannerAd(getString(R.string.banner_bottom_2));
                        }
                    } else {
                        adFailCount = 0;
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // A successful load resets the counter, so a later failure starts again from
                    // the first fallback.
                    adFailCount = 0;
                    findAdLayout();
                }
            };
        }
    }
    private void findAdLayout() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_ads);
    }

    /**
     * Shows the ad button while an interstitial is loaded and hides it otherwise. onCreate calls
     * it once at the end, after the button has been found.
     */
    private void updateShowAdButton() {
        if (showAdButton != null) {
            if ((InterstitialHolder.interstitialAd != null) && InterstitialHolder.interstitialAd.isLoaded()) {
                showAdButton.setVisibility(View.VISIBLE);
            } else {
                showAdButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the compact layout on short screens. The height in dp is pixels divided by density,
     * truncated: 800 px at density 2.0 gives 400 dp, which is at most 479, so the layout is
     * hidden, while 1280 px gives 640 dp and keeps it.
     */
    private void adjustForScreen() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        int actual_dp_height = (int) dpHeight;
        if (actual_dp_height <= 479) {
            compactLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new MainPagerAdapter with the given page count (2 for a playlist, 1 for a single
     * file) and attaches it. It also adds a listener that records pageIndex and swaps the two
     * indicator dots.
     */
    private void setupPager(int pageCount) {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setPageCount(pageCount);
        viewPager = (ViewPagerFilePlay) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions other than 0 and 1 leave the dots as they are.
                pageIndex = position;
                if (pageIndex == 0) {
                    pageIndicatorFirst.setImageResource(R.drawable.ic_page_dot_active);
                    pageIndicatorSecond.setImageResource(R.drawable.ic_page_dot_inactive);
                } else if (pageIndex == 1) {
                    pageIndicatorSecond.setImageResource(R.drawable.ic_page_dot_active);
                    pageIndicatorFirst.setImageResource(R.drawable.ic_page_dot_inactive);
                }
            }
        });
    }

    /**
     * Looks up the views, applies the saved speed, repeat and auto-next icons, sizes the margins
     * around the side icons and attaches the listeners. It expects me to be set already, because
     * the preference reads go through it.
     */
    private void findView() {
        pageIndicatorFirst = (ImageView) findViewById(R.id.img_page_indicator_1);
        pageIndicatorSecond = (ImageView) findViewById(R.id.img_page_indicator_2);
        autoNextIcon = (ImageView) findViewById(R.id.btn_auto_next);
        autoNextIcon.setOnClickListener(autoNextClickListener);
        repeatIcon = (ImageView) findViewById(R.id.btn_repeat);
        stopIcon = (ImageView) findViewById(R.id.btn_stop);
        speedButton = (ImageView) findViewById(R.id.btn_speed);
        bottomLayout = (LinearLayout) findViewById(R.id.ln_view_bottom);
        timerLayout = (LinearLayout) findViewById(R.id.ln_change_timer);
        updateSpeedIcon();
        if (SoundRecorderPreferenceActivity.getAutoNext(me)) {
            autoNextIcon.setImageResource(R.drawable.ic_auto_next_on);
        }
        if (SoundRecorderPreferenceActivity.getAutoRepeat(me)) {
            repeatIcon.setImageResource(R.drawable.ic_repeat_on);
        }
        playPauseIcon = (ImageView) findViewById(R.id.img_play_pause);
        playPauseLayout = (RelativeLayout) findViewById(R.id.ln_play_pause);
        nextButton = (ImageButton) findViewById(R.id.btn_next);
        previousButton = (ImageButton) findViewById(R.id.btn_previous);
        rewindButton = (ImageButton) findViewById(R.id.btn_rewind);
        forwardButton = (ImageButton) findViewById(R.id.btn_forward);
        seekBar = (SeekBar) findViewById(R.id.progress_seekbar);
        currentTimeView = (TextView) findViewById(R.id.tv_current_time);
        totalTimeView = (TextView) findViewById(R.id.tv_total_time);
        titleText = (TextView) findViewById(R.id.tv_title);
        backIcon = (ImageView) findViewById(R.id.btn_player_back);
        ringtoneButton = (ImageView) findViewById(R.id.btn_cut_ringtone);
        detailButton = (ImageView) findViewById(R.id.btn_detail);
        shareButton = (ImageView) findViewById(R.id.btn_share);
        deleteButton = (ImageView) findViewById(R.id.btn_delete);
        fileListTab = (LinearLayout) findViewById(R.id.tab_file_list);
        settingTab = (LinearLayout) findViewById(R.id.tab_setting);
        recordingProgressBar = (ProgressBar) findViewById(R.id.progress_tab_recording);
        recordingIcon = (ImageView) findViewById(R.id.btn_tab_record);
        compactLayout = (LinearLayout) findViewById(R.id.layout_compact);
        // The margin comes from the pause icon's bitmap width: the width in pixels is divided by
        // density, an eighth is subtracted, and the result goes to setMargins, which takes pixels.
        // A 96 px icon at density 3.0 gives 32, so the margin is 32 - 4 = 28.
        float px = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_player_pause))
                .getBitmap().getWidth();
        int paddingPixel = (int) px;
        DisplayMetrics metrics = me.getResources().getDisplayMetrics();
        float dp = paddingPixel / metrics.density;
        int paddingDp = (int) dp;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(paddingDp - paddingDp / 8, 0, 0, 0);
        stopIcon.setLayoutParams(params);
        repeatIcon.setLayoutParams(params);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Auto-next and speed get the same amount as a right margin, mirroring the left margin
        // given to stop and repeat.
        params1.setMargins(0, 0, paddingDp - paddingDp / 8, 0);
        autoNextIcon.setLayoutParams(params1);
        speedButton.setLayoutParams(params1);

        recordingIcon.setOnClickListener(this);
        fileListTab.setOnClickListener(this);
        settingTab.setOnClickListener(this);
        recordingProgressBar.setOnClickListener(this);
        previousButton.setOnClickListener(previousClickListener);
        nextButton.setOnClickListener(nextClickListener);
        rewindButton.setOnClickListener(rewindClickListener);
        rewindButton.setOnLongClickListener(rewindLongClickListener);
        forwardButton.setOnClickListener(forwardClickListener);
        forwardButton.setOnLongClickListener(forwardLongClickListener);
        playPauseIcon.setOnClickListener(playPauseClickListener);
        playPauseLayout.setOnClickListener(playPauseClickListener);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        backIcon.setOnClickListener(backClickListener);
        shareButton.setOnClickListener(shareClickListener);
        deleteButton.setOnClickListener(deleteClickListener);
        ringtoneButton.setOnClickListener(ringtoneClickListener);
        detailButton.setOnClickListener(detailClickListener);
        repeatIcon.setOnClickListener(repeatClickListener);
        stopIcon.setOnClickListener(stopClickListener);
        speedButton.setOnClickListener(speedClickListener);
    }

    /**
     * Opens a dialog with five fixed speeds and marks the saved one. Exact float comparison works
     * because 0.5, 1.0, 1.5, 2.0 and 2.5 are exactly representable and the same literals are
     * stored; a stored value outside these leaves no option marked.
     */
    View.OnClickListener speedClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final Dialog dialog = new Dialog(FilePlayActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_control_speed_media);
            ImageView imvSpeed1 = (ImageView) dialog.findViewById(R.id.img_speed_05);
            ImageView imvSpeed2 = (ImageView) dialog.findViewById(R.id.img_speed_10);
            ImageView imvSpeed3 = (ImageView) dialog.findViewById(R.id.img_speed_15);
            ImageView imvSpeed4 = (ImageView) dialog.findViewById(R.id.img_speed_20);
            ImageView imvSpeed5 = (ImageView) dialog.findViewById(R.id.img_speed_25);
            float speed = SoundRecorderPreferenceActivity.getSpeedPlay(me);
            if (speed == 0.5f) {
                imvSpeed1.setImageResource(R.drawable.speed_05_selected);
            } else if (speed == 1.0f) {
                imvSpeed2.setImageResource(R.drawable.speed_10_selected);
            } else if (speed == 1.5f) {
                imvSpeed3.setImageResource(R.drawable.speed_15_selected);
            } else if (speed == 2.0f) {
                imvSpeed4.setImageResource(R.drawable.speed_20_selected);
            } else if (speed == 2.5f) {
                imvSpeed5.setImageResource(R.drawable.speed_25_selected);
            }

            // Each option applies its speed to the running controller if one exists, updates the
            // toolbar icon and stores the value so the next startTrack uses it, then closes the
            // dialog. The marks are redrawn from the preference the next time the dialog opens.
            imvSpeed1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (MusicPlayerController.instance != null) {
                        MusicPlayerController.instance.setSpeed(0.5f);
                    }
                    speedButton.setImageResource(R.drawable.ic_speed_05x);
                    SoundRecorderPreferenceActivity.setSpeedPlay(me, 0.5f);
                    imvSpeed1.setImageResource(R.drawable.speed_05_selected);
                    imvSpeed2.setImageResource(R.drawable.speed_10_normal);
                    imvSpeed3.setImageResource(R.drawable.speed_15_normal);
                    imvSpeed4.setImageResource(R.drawable.speed_20_normal);
                    imvSpeed5.setImageResource(R.drawable.speed_25_normal);
                    dialog.dismiss();

                }
            });
            imvSpeed2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (MusicPlayerController.instance != null) {
                        MusicPlayerController.instance.setSpeed(1.0f);
                    }
                    speedButton.setImageResource(R.drawable.ic_speed_10x);
                    SoundRecorderPreferenceActivity.setSpeedPlay(me, 1.0f);
                    imvSpeed1.setImageResource(R.drawable.speed_05_normal);
                    imvSpeed2.setImageResource(R.drawable.speed_10_selected);
                    imvSpeed3.setImageResource(R.drawable.speed_15_normal);
                    imvSpeed4.setImageResource(R.drawable.speed_20_normal);
                    imvSpeed5.setImageResource(R.drawable.speed_25_normal);
                    dialog.dismiss();
                }
            });
            imvSpeed3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MusicPlayerController.instance != null) {
                        MusicPlayerController.instance.setSpeed(1.5f);
                    }
                    speedButton.setImageResource(R.drawable.ic_speed_15x);
                    SoundRecorderPreferenceActivity.setSpeedPlay(me, 1.5f);
                    imvSpeed1.setImageResource(R.drawable.speed_05_normal);
                    imvSpeed2.setImageResource(R.drawable.speed_10_normal);
                    imvSpeed3.setImageResource(R.drawable.speed_15_selected);
                    imvSpeed4.setImageResource(R.drawable.speed_20_normal);
                    imvSpeed5.setImageResource(R.drawable.speed_25_normal);
                    dialog.dismiss();
                }
            });
            imvSpeed4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MusicPlayerController.instance != null) {
                        MusicPlayerController.instance.setSpeed(2.0f);
                    }
                    speedButton.setImageResource(R.drawable.ic_speed_20x);
                    SoundRecorderPreferenceActivity.setSpeedPlay(me, 2.0f);
                    imvSpeed1.setImageResource(R.drawable.speed_05_normal);
                    imvSpeed2.setImageResource(R.drawable.speed_10_normal);
                    imvSpeed3.setImageResource(R.drawable.speed_15_normal);
                    imvSpeed4.setImageResource(R.drawable.speed_20_selected);
                    imvSpeed5.setImageResource(R.drawable.speed_25_normal);
                    dialog.dismiss();
                }
            });
            imvSpeed5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MusicPlayerController.instance != null) {
                        MusicPlayerController.instance.setSpeed(2.5f);
                    }
                    speedButton.setImageResource(R.drawable.ic_speed_25x);
                    SoundRecorderPreferenceActivity.setSpeedPlay(me, 2.5f);
                    imvSpeed1.setImageResource(R.drawable.speed_05_normal);
                    imvSpeed2.setImageResource(R.drawable.speed_10_normal);
                    imvSpeed3.setImageResource(R.drawable.speed_15_normal);
                    imvSpeed4.setImageResource(R.drawable.speed_20_normal);
                    imvSpeed5.setImageResource(R.drawable.speed_25_selected);
                    dialog.dismiss();
                }
            });
            // Reset returns to 1.0 with the same effect as picking the 1.0 option, except that it
            // does not redraw the option marks.
            TextView tvSpeedReset = (TextView) dialog.findViewById(R.id.tv_speed_reset);
            tvSpeedReset.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (MusicPlayerController.instance != null) {
                        MusicPlayerController.instance.setSpeed(1.0f);
                    }
                    speedButton.setImageResource(R.drawable.ic_speed_10x);
                    SoundRecorderPreferenceActivity.setSpeedPlay(me, 1.0f);
                    dialog.dismiss();

                }
            });
            dialog.show();
        }
    };
    View.OnClickListener detailClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showFileDetail();

        }
    };
    /**
     * Asks for confirmation only when the file at currentPath exists; if it is missing, the tap
     * does nothing.
     */
    View.OnClickListener deleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final File file = new File(currentPath);
            if (file.exists()) {
                String fileName = file.getName();
                final Dialog dialog = new Dialog(me);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_delete_a_file);
                TextView txtNameFile = (TextView) dialog.findViewById(R.id.name_file);
                txtNameFile.setText(fileName);
                TextView txtDelete = (TextView) dialog.findViewById(R.id.dialog_delete_audio_file_ok);
                TextView txtCancel = (TextView) dialog.findViewById(R.id.dialog_delete_audio_file_cancel);
                txtDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean success;
                        // With the trash preference on, the file goes to
                        // FileOperations.updateTrash. Otherwise it is deleted, and after a
                        // successful delete UtilsFun.sendBroadcastFile is called with its path.
                        if (SoundRecorderPreferenceActivity.getToggleTrash(me)) {
                            // move file to trash if checked
                            success = FileOperations.updateTrash(me, null, file);
                        } else {
                            // delete file
                            success = file.delete();
                            if (success) {
                                UtilsFun.sendBroadcastFile(me, currentPath);
                            }
                        }
                        // After a successful removal the list highlight is cleared and the screen
                        // closes through onBackPressed, which also reloads and resorts the list
                        // screen. A failure only closes the dialog.
                        if (success) {
                            FileListAdapter.setSelectedPosition(-1);
                            FilePlayActivity.this.onBackPressed();
                        }
                        dialog.dismiss();

                        // ShowTimeStore decides whether an interstitial is due after a delete; it
                        // is shown only if one has already loaded.
                        if (ShowTimeStore.isDelShowDue(me)) {
                            // show advertise
                            if (InterstitialHolder.pendingInterstitialAd != null) {
                                if (InterstitialHolder.pendingInterstitialAd.isLoaded()) {
                                    InterstitialHolder.pendingInterstitialAd.show();
                                }
                            }
                        }

                    }
                });
                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    };
    /**
     * If playing, pauses and starts the blink, then opens RingtoneEditActivity with ACTION_EDIT on
     * the current path. Request code 1 is matched in onActivityResult, which switches the player
     * to the edited file.
     */
    View.OnClickListener ringtoneClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                if (MusicPlayerController.instance != null && MusicPlayerController.instance.isPlaying()) {
                    pausePlayback();
                    setBlinkState(0);
                }
                Intent startRingEditor = new Intent(Intent.ACTION_EDIT, Uri.parse(currentPath));
                startRingEditor.setClassName(getPackageName(), RingtoneEditActivity.class.getName());
                startActivityForResult(startRingEditor, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Pauses playback the same way as the ringtone button before handing the path to shareFile.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (MusicPlayerController.instance != null && MusicPlayerController.instance.isPlaying()) {
                pausePlayback();
                setBlinkState(0);
            }
            try {
                shareFile(currentPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    /**
     * Decides how to start again when not playing. After completion or a skip past the end, the
     * file restarts from the beginning through startPlayback; after an ordinary pause it resumes
     * where it stopped and re-enables seeking. The blink marks the paused state and stops once
     * playback starts. Nothing happens while the controller is null.
     */
    View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (MusicPlayerController.instance != null) {
                    if (MusicPlayerController.instance.isPlaying()) {
                        pausePlayback();
                        setBlinkState(0);
                    } else {
                        if (completed) {
                            if (checkFileExists()) {
                                startPlayback(currentPath);
                            }
                        } else {
                            // reachedEnd is consumed here, so the next pause and play resumes
                            // normally.
                            if (reachedEnd) {
                                reachedEnd = false;
                                if (checkFileExists()) {
                                    startPlayback(currentPath);
                                }
                            } else {
                                resumePlayback();
                                forwardButton.setEnabled(true);
                                rewindButton.setEnabled(true);
                            }
                        }
                        setBlinkState(1);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Advances one file unless already at the last index: it stops the current track, updates the
     * title, path and buttons, then plays the new file.
     */
    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            try {
                if (currentIndex != fileList.getItems().size() - 1) {
                    currentIndex = currentIndex + 1;
                    resetPlayerView();
                    if (currentIndex == fileList.getItems().size() - 1) {
                        nextButton.setEnabled(false);
                        nextButton.setAlpha(0.5f);
                    }
                    currentFileName = fileList.getItems().get(currentIndex).getFile().getName();
                    titleText.setText(currentFileName);
                    currentPath = fileList.getItems().get(currentIndex).getFile().getAbsolutePath();
                    setBlinkState(1);
                    updateNavButtons();
                    if (checkFileExists()) {
                        startPlayback(currentPath);
                    }
                    // Both navigation buttons are locked for 100 ms so a quick double tap cannot
                    // advance twice. The runnable re-enables them without checking the index, so
                    // the last-index guard above is what stops a tap at the end of the list.
                    previousButton.setEnabled(false);
                    v.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            previousButton.setEnabled(true);
                            previousButton.setAlpha(1.0f);
                            v.setEnabled(true);
                        }
                    }, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The step depends on track length: 5 s below 20 s, 10 s from 20 s, and 20 s from 5 minutes.
     * For a 120000 ms track at 7000 ms the step is 10000, giving -3000, which clamps to 0.
     */
    View.OnClickListener rewindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int totalTime = MusicPlayerController.instance.getDuration();
                int currentTime = MusicPlayerController.instance.getPosition();
                int seekBackDifference = 5000;
                if (totalTime >= 300000) {
                    seekBackDifference = 20000;
                } else if (totalTime >= 20000) {
                    seekBackDifference = 10000;
                }
                int newPosition = currentTime - seekBackDifference;
                if (newPosition < 0) {
                    MusicPlayerController.instance.seekTo(0);
                    seekBar.setProgress(0);
                    updateTimeText(0);
                } else {
                    MusicPlayerController.instance.seekTo(newPosition);
                    seekBar.setProgress(newPosition);
                    updateTimeText(newPosition);
                }
                // A seek after the stop button turns the stopped look into the paused look: the
                // blink starts, stopped is cleared and the row is reselected in the pager.
                if (stopped) {
                    setBlinkState(0);
                    stopped = false;
                    FileListAdapter.setSelectedPosition(currentIndex);
                    restorePager();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Long-pressing either skip button swaps the bottom bar for the fixed-step panel built by
     * setupSkipButtons. Returning false leaves the long press unconsumed.
     */
    View.OnLongClickListener rewindLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            setTimerLayoutVisible(true);
            return false;
        }
    };
    View.OnLongClickListener forwardLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            setTimerLayoutVisible(true);
            return false;
        }
    };
    /**
     * Set when a forward skip runs past the end and stops the controller; the play button then
     * restarts the file instead of resuming.
     */
    private boolean reachedEnd = false;
    View.OnClickListener forwardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int totalTime = MusicPlayerController.instance.getDuration();
                int currentTime = MusicPlayerController.instance.getPosition();
                int seekForwardDifference = 5000;
                if (totalTime >= 300000) {
                    seekForwardDifference = 20000;
                } else if (totalTime >= 20000) {
                    seekForwardDifference = 10000;
                }
                // Uses the same length-based step as rewind. A target at or past the duration is
                // treated as the end of the track: the controller is stopped, progress and the
                // seek buttons are reset, and handleAutoAdvance may move on. For a 120000 ms track
                // at 115000 ms, 115000 + 10000 = 125000 reaches that path.
                int newPosition = currentTime + seekForwardDifference;
                if (newPosition < totalTime) {
                    MusicPlayerController.instance.seekTo(newPosition);
                    seekBar.setProgress(newPosition);
                    updateTimeText(newPosition);
                } else {
                    if (MusicPlayerController.instance != null && !hasError) {
                        MusicPlayerController.instance.stop();
                    }
                    playPauseIcon.setImageResource(R.drawable.ic_player_play);
                    progressHandler.removeCallbacks(updateProgressRunnable);
                    setBlinkState(1);
                    resetPager();
                    setTimerLayoutVisible(false);
                    seekBar.setProgress(0);
                    updateTimeText(0);
                    forwardButton.setEnabled(false);
                    rewindButton.setEnabled(false);
                    reachedEnd = true;
                    handleAutoAdvance(false);
                }
                if (stopped) {
                    setBlinkState(0);
                    stopped = false;
                    FileListAdapter.setSelectedPosition(currentIndex);
                    restorePager();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Mirror of the next button: steps back one file unless at index 0, then locks both navigation
     * buttons for 100 ms.
     */
    View.OnClickListener previousClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            try {
                if (currentIndex > 0) {
                    currentIndex = currentIndex - 1;
                    if (currentIndex == 0) {
                        previousButton.setEnabled(false);
                        previousButton.setAlpha(0.5f);
                    }
                    resetPlayerView();
                    currentFileName = fileList.getItems().get(currentIndex).getFile().getName();
                    titleText.setText(currentFileName);
                    currentPath = fileList.getItems().get(currentIndex).getFile().getAbsolutePath();
                    setBlinkState(1);
                    updateNavButtons();
                    if (checkFileExists()) {
                        startPlayback(currentPath);
                    }
                    nextButton.setEnabled(false);
                    v.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nextButton.setEnabled(true);
                            nextButton.setAlpha(1.0f);
                            v.setEnabled(true);
                        }
                    }, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Stop pauses the controller and rewinds it to 0 rather than stopping it, so the play button
     * can continue through resumePlayback. The stopped flag records this state for the rewind and
     * forward handlers.
     */
    View.OnClickListener stopClickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            stopped = true;
            setBlinkState(1);
            resetPager();
            seekBar.setProgress(0);
            currentTimeView.setText("00:00");
            playPauseIcon.setImageResource(R.drawable.ic_player_play);
            progressHandler.removeCallbacks(updateProgressRunnable);
            if (MusicPlayerController.instance != null) {
                MusicPlayerController.instance.pause();
                MusicPlayerController.instance.seekTo(0);
            }
        }
    };
    /**
     * Toggles the stored repeat preference and its icon; handleAutoAdvance reads the new value
     * when the current track ends.
     */
    View.OnClickListener repeatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (SoundRecorderPreferenceActivity.getAutoRepeat(me)) {
                SoundRecorderPreferenceActivity.setAutoRepeat(me, false);
                repeatIcon.setImageResource(R.drawable.ic_repeat_off);
                Toast.makeText(me, getResources().getString(R.string.repeat_off), Toast.LENGTH_SHORT).show();
            } else {
                SoundRecorderPreferenceActivity.setAutoRepeat(me, true);
                repeatIcon.setImageResource(R.drawable.ic_repeat_on);
                Toast.makeText(me, getResources().getString(R.string.repeat_on), Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Toggles the stored auto-next preference and its icon; handleAutoAdvance reads it when the
     * current track ends.
     */
    View.OnClickListener autoNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (SoundRecorderPreferenceActivity.getAutoNext(me)) {
                SoundRecorderPreferenceActivity.setAutoNext(me, false);
                autoNextIcon.setImageResource(R.drawable.ic_auto_next_off);
                Toast.makeText(me, getResources().getString(R.string.auto_next_off), Toast.LENGTH_SHORT).show();
            } else {
                SoundRecorderPreferenceActivity.setAutoNext(me, true);
                autoNextIcon.setImageResource(R.drawable.ic_auto_next_on);
                Toast.makeText(me, getResources().getString(R.string.auto_next_on), Toast.LENGTH_SHORT).show();
            }
        }
    };
    private int blinkIntervalMs = 300;
    /**
     * Alternates the play/pause icon between visible and gone every blinkIntervalMs and reposts
     * itself until setBlinkState(1) removes it. The surrounding layout takes taps only while the
     * icon is hidden, and the icon's own listener covers the visible phase, so a tap lands on one
     * of them in either phase.
     */
    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            if (playPauseIcon.isShown()) {
                playPauseIcon.setVisibility(View.GONE);
                playPauseLayout.setEnabled(true);
                blinkHandler.postDelayed(blinkRunnable, blinkIntervalMs);
            } else {
                playPauseIcon.setVisibility(View.VISIBLE);
                playPauseLayout.setEnabled(false);
                blinkHandler.postDelayed(blinkRunnable, blinkIntervalMs);
            }
        }
    };
    /**
     * Created at field initialisation on the main thread, like progressHandler, so both run their
     * runnables on the UI thread.
     */
    private Handler blinkHandler = new Handler();

    public Context getContext() {
        return this;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Fills the detail dialog from the file on disk and from the controller.
     * java.sql.Date.toString prints yyyy-mm-dd, so the creation line shows only the last-modified
     * date. The size comes from MainActivity.formatFileSize, and the duration is added only while
     * the controller exists.
     */
    public void showFileDetail() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_detail);
        final File file = new File(currentPath);
        TextView txtName = (TextView) dialog.findViewById(R.id.file_name_detail);
        txtName.setText(getResources().getString(R.string.file_name_dialog) + ": " + currentFileName);
        TextView infoFile = (TextView) dialog.findViewById(R.id.time_creation_detail);
        infoFile.setText(getResources().getString(R.string.create_time) + " "
                + new Date(file.lastModified()).toString());
        TextView txtPath = (TextView) dialog
                .findViewById(R.id.save_location_dialog);
        txtPath.setText(getResources().getString(R.string.save_location) + ": " + currentPath);
        TextView txtSizeOfFile = (TextView) dialog.findViewById(R.id.file_size_dialog);
        txtSizeOfFile.setText(getResources().getString(R.string.file_size_string) + " "
                + MainActivity.formatFileSize(file.length()));
        TextView txtDuration = (TextView) dialog.findViewById(R.id.duration_time);
        if (MusicPlayerController.instance != null) {
            txtDuration.setText(getResources().getString(R.string.duration)
                    + " "
                    + formatDuration(MusicPlayerController.instance
                    .getDuration()));
        }
        TextView noteLocation = (TextView) dialog.findViewById(R.id.note_location);
        if (currentPath.contains(storageRoot)) {
            noteLocation.setText(UtilsFun.noteStorage(this, false));
        } else {
            noteLocation.setText(UtilsFun.noteStorage(this, true));
        }
        dialog.show();
    }

    /**
     * Returns whether currentPath exists and shows the play-error toast when it does not. Callers
     * skip startPlayback on false, which also ends any auto-advance chain.
     */
    private boolean checkFileExists() {
        boolean fileExists = new File(currentPath).exists();
        if (!fileExists) {
            Toast.makeText(me, getString(R.string.play_error),
                    Toast.LENGTH_SHORT).show();
        }
        return fileExists;
    }

    /**
     * Starts the given path on the shared controller at the saved speed. A rejected file goes to
     * onPlaybackComplete(true), which may call playNextFile or playNextLooping and so
     * startPlayback again. This synchronous chain ends at the last file, at a missing file, or
     * when playNextLooping sees skippedInRow reach the list size.
     */
    private void startPlayback(String playingPath) {
        stopped = false;
        // a file without a readable duration is treated as finished right away
        if (!hasValidDuration(playingPath)) {
            Toast.makeText(me, getString(R.string.play_error),
                    Toast.LENGTH_SHORT).show();
            seekBar.setMax(0);
            totalTimeView.setText("00:00");
            skippedInRow++;
            onPlaybackComplete(true);
            return;
        }
        boolean prepared = false;
        try {
            // A null controller or a failing startTrack lands in the catch, which disables the
            // file actions and the stop button and sets hasError.
            MusicPlayerController.instance.startTrack(playingPath, SoundRecorderPreferenceActivity.getSpeedPlay(me));
            FileListAdapter.setSelectedPosition(currentIndex);
            prepared = true;
            completed = false;
            hasError = false;
            skippedInRow = 0;
        } catch (Exception ex) {
            Log.d("play", "Robin: can not play file control");
            Toast.makeText(me, getString(R.string.play_error),
                    Toast.LENGTH_SHORT).show();
            shareButton.setEnabled(false);
            ringtoneButton.setEnabled(false);
            deleteButton.setEnabled(false);
            detailButton.setEnabled(false);
            stopIcon.setEnabled(false);
            hasError = true;
            playPauseIcon.setImageResource(R.drawable.ic_player_play);
        }
        // On success the seek bar's maximum is set to the duration in milliseconds, so progress
        // and seek positions share that unit. updateProgress then starts the 100 ms loop.
        if (prepared) {
            rewindButton.setEnabled(true);
            forwardButton.setEnabled(true);
            playPauseIcon.setImageResource(R.drawable.ic_player_pause);
            seekBar.setMax(MusicPlayerController.instance.getDuration());
            totalTimeView.setText(formatDuration(MusicPlayerController.instance.getDuration()));
            updateProgress();

            restorePager();
            return;
        }
    }

    /**
     * Pauses the controller and ends the progress loop; the seek bar and time label keep their
     * last values for a later resume.
     */
    private void pausePlayback() {
        if (MusicPlayerController.instance != null) {
            MusicPlayerController.instance.pause();
        }
        progressHandler.removeCallbacks(updateProgressRunnable);
    }

    /**
     * Counterpart of pausePlayback: clears stopped, highlights the row again, resumes and restarts
     * the progress loop. It dereferences the controller without a null check, so callers must
     * check it first, as the play button does.
     */
    private void resumePlayback() {

        stopped = false;
        FileListAdapter.setSelectedPosition(currentIndex);
        restorePager();
        MusicPlayerController.instance.resume();
        playPauseIcon.setImageResource(R.drawable.ic_player_pause);
        updateProgress();
    }

    /**
     * Clears the progress UI and stops the controller without releasing it, so it can take the
     * next track. It is used before switching files, on back and on the tab buttons.
     */
    private void resetPlayerView() {
        seekBar.setProgress(0);
        currentTimeView.setText("00:00");
        playPauseIcon.setImageResource(R.drawable.ic_player_play);
        progressHandler.removeCallbacks(updateProgressRunnable);
        if (MusicPlayerController.instance != null && !hasError) {
            MusicPlayerController.instance.stop();
        }
    }

    /**
     * Does the same UI reset as resetPlayerView but releases the controller; onDestroy uses it
     * unless onBackPressed cleared releaseOnDestroy.
     */
    private void releasePlayerView() {
        seekBar.setProgress(0);
        currentTimeView.setText("00:00");
        playPauseIcon.setImageResource(R.drawable.ic_player_play);
        progressHandler.removeCallbacks(updateProgressRunnable);
        if (MusicPlayerController.instance != null && !hasError) {
            MusicPlayerController.instance.release();
        }
    }

    /**
     * Reads the position, updates the seek bar and label, and reposts itself after 100 ms while
     * the controller reports playing. When playback stops, the loop ends on its own. A position of
     * 75000 ms is 75 s and shows as 01:15.
     */
    private void updateProgress() {
        if (MusicPlayerController.instance != null && MusicPlayerController.instance.isPlaying()) {
            int currentPosition = MusicPlayerController.instance
                    .getPosition();
            // A position of 0 is not written to the seek bar, but the label below is still
            // updated.
            if (currentPosition > 0) {
                seekBar.setProgress(currentPosition);
            }
            String currentTime;
            long totalSeconds = currentPosition / 1000;
            // Above 3600 seconds the resource format with hours is used; for 3725 s it receives 1,
            // 2 and 5.
            if (totalSeconds > 3600) {
                currentTime = String.format(
                        Locale.US,
                        timeFormatString,
                        totalSeconds / 3600,
                        (totalSeconds / 60) % 60,
                        totalSeconds % 60);
            } else {
                currentTime = String.format(
                        Locale.US,
                        "%02d:%02d",
                        (totalSeconds / 60) % 60,
                        totalSeconds % 60,
                        Locale.US);

            }
            currentTimeView.setText(currentTime);
            progressHandler.postDelayed(updateProgressRunnable, 100);
        } else {
            progressHandler.removeCallbacks(updateProgressRunnable);
        }
    }
    /**
     * Formats any millisecond value the same way as updateProgress. Manual seeks use it because
     * the progress loop may not be running then.
     */
    private void updateTimeText(int timeMs) {
        String currentTime;
        long totalSeconds = timeMs / 1000;
        if (totalSeconds > 3600) {
            currentTime = String.format(
                    Locale.US,
                    timeFormatString,
                    totalSeconds / 3600,
                    (totalSeconds / 60) % 60,
                    totalSeconds % 60);
        } else {
            currentTime = String.format(
                    Locale.US,
                    "%02d:%02d",
                    (totalSeconds / 60) % 60,
                    totalSeconds % 60,
                    Locale.US);
        }
        currentTimeView.setText(currentTime);
    }

    /**
     * Marks the track as finished so the play button restarts it, resets progress and the
     * highlighted row, then lets handleAutoAdvance choose what plays next. skipReload is true when
     * the file was rejected as unplayable.
     */
    private void onPlaybackComplete(boolean skipReload) {
        completed = true;
        playPauseIcon.setImageResource(R.drawable.ic_player_play);
        seekBar.setProgress(0);
        currentTimeView.setText("00:00");
        resetPager();
        handleAutoAdvance(skipReload);
    }

    /**
     * Chooses the follow-up from the two preferences. With both on, playNextLooping wraps through
     * the list. Auto-next alone stops after the last file. Repeat alone restarts the same file
     * unless skipReload is set, which keeps an unplayable file from retrying itself. A standalone
     * or edited file (UtilsFun.isCutFile) gets no follow-up.
     */
    private void handleAutoAdvance(boolean skipReload) {
        if (!UtilsFun.isCutFile) {
            if (SoundRecorderPreferenceActivity.getAutoRepeat(me)
                    && SoundRecorderPreferenceActivity
                    .getAutoNext(me)) {
                playNextLooping();
            } else if (SoundRecorderPreferenceActivity
                    .getAutoNext(me)) {
                playNextFile();
            } else if (SoundRecorderPreferenceActivity
                    .getAutoRepeat(me)) {
                if (checkFileExists() && !skipReload) {
                    startPlayback(currentPath);
                }
            }
        }
    }

    /**
     * Moves to the following file and plays it. At the last index it does nothing, so auto-next
     * ends there.
     */
    private void playNextFile() {
        try {
            if (currentIndex != fileList.getItems().size() - 1) {
                currentIndex = currentIndex + 1;
                resetPlayerView();
                currentFileName = fileList.getItems().get(currentIndex).getFile()
                        .getName();

                titleText.setText(currentFileName);
                currentPath = fileList.getItems().get(currentIndex).getFile()
                        .getAbsolutePath();
                updateNavButtons();
                if (checkFileExists()) {
                    startPlayback(currentPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like playNextFile but wraps from the last file to index 0. Example with three
     * unplayable files, starting at 0: the rejections raise skippedInRow to 1, 2 and 3, and at
     * index 2 the count equals the size, so the loop stops instead of wrapping.
     */
    private void playNextLooping() {
        try {
            if (currentIndex == fileList.getItems().size() - 1) {
                // go round again only while some file of the list could be played
                if (skippedInRow >= fileList.getItems().size()) {
                    return;
                }
                currentIndex = 0;
                resetPlayerView();
                currentFileName = fileList.getItems().get(currentIndex).getFile()
                        .getName();
                titleText.setText(currentFileName);
                currentPath = fileList.getItems().get(currentIndex).getFile()
                        .getAbsolutePath();
                updateNavButtons();
                if (checkFileExists()) {
                    startPlayback(currentPath);
                }

            } else {
                currentIndex = currentIndex + 1;
                resetPlayerView();
                currentFileName = fileList.getItems().get(currentIndex).getFile()
                        .getName();

                titleText.setText(currentFileName);
                currentPath = fileList.getItems().get(currentIndex).getFile()
                        .getAbsolutePath();
                updateNavButtons();
                if (checkFileExists()) {
                    startPlayback(currentPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables next and previous by position. With one file, index 0 is both first and last, so
     * both buttons are greyed out.
     */
    private void updateNavButtons() {
        if (fileList == null) {
            return;
        }
        if (currentIndex == fileList.getItems().size() - 1) {
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.5f);
        } else {
            nextButton.setEnabled(true);
            nextButton.setAlpha(1.0f);
        }
        if (currentIndex == 0) {
            previousButton.setEnabled(false);
            previousButton.setAlpha(0.5f);
        } else {
            previousButton.setEnabled(true);
            previousButton.setAlpha(1.0f);
        }
    }

    /**
     * Formats a millisecond length as mm:ss, or with hours above 3600 s. Lengths under one second
     * show as 00:01, so 400 ms reads 00:01 and 90500 ms reads 01:30.
     */
    private String formatDuration(long durationMs) {
        String totalTimeString;
        long totalTimeSeconds = durationMs / 1000;
        if (totalTimeSeconds == 0) {
            totalTimeSeconds = 1;// 1s
        }
        if (totalTimeSeconds > 3600) {
            totalTimeString = String.format(Locale.US, timeFormatString,
                    totalTimeSeconds / 3600,
                    ((totalTimeSeconds / 60) % 60),
                    totalTimeSeconds % 60);
        } else {
            totalTimeString = String.format(Locale.US, "%02d:%02d",
                    ((totalTimeSeconds / 60) % 60), totalTimeSeconds % 60);
        }
        return totalTimeString;
    }

    /**
     * Seeks the controller and updates the time label. The seek bar is already at msec, because
     * only its own listener calls this.
     */
    private void seekTo(int msec) {
        if (MusicPlayerController.instance != null) {
            MusicPlayerController.instance.seekTo(msec);
            updateTimeText(msec);
        }
    }

    /**
     * Sends the file through an ACTION_SEND chooser as audio/mpeg, with a stream URI from
     * FileOperations.getFileUri. A null path shows a warning instead.
     */
    private void shareFile(String path) {
        try {
            if (path == null || new File(path) == null) {
                showAlert(
                        getResources().getString(R.string.title_warning),
                        "No file was selected!");
            } else {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_EMAIL,
                            new String[]{""});
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            FileOperations.getFileUri(me, new File(
                                    path)));
                    shareIntent.setType("audio/mpeg");
                    startActivity(Intent.createChooser(shareIntent,
                            getResources().getString(
                                    R.string.common_share)));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            showAlert(
                    getResources().getString(R.string.title_warning),
                    getResources().getString(
                            R.string.error_to_send_file));
            e.printStackTrace();
        }
    }

    /**
     * Shows a single OK-button alert with the warning icon and returns the dialog that was shown.
     */
    private AlertDialog showAlert(final String title, final String message) {
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                final int which) {
                                dialog.dismiss();
                            }
                        }).create();
        alert.show();
        return alert;
    }

    @Override
    protected void onResume() {
        // While RecorderService is recording, shows the recording animation in place of the record
        // icon, and applies the keep-screen-on preference whenever the screen comes back.
        if (RecorderService.isRecording()) {
            UtilsFun.setAnimationRecording(me,
                    recordingProgressBar);
            recordingIcon.setVisibility(View.INVISIBLE);
        }
        if (SoundRecorderPreferenceActivity.getKeepScreenOn(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (releaseOnDestroy) {
            releasePlayerView();
        } else {
            resetPlayerView();
        }
        blinkHandler.removeCallbacks(blinkRunnable);
        isDestroy = true;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Playback is stopped before the switch, so it also stops for ids that fall through to
        // default.
        resetPlayerView();
        switch (v.getId()) {
            case R.id.btn_tab_record:
            case R.id.progress_tab_recording:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.tab_file_list:
                startActivity(new Intent(this, ListFileActivity.class));
                break;
            case R.id.tab_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Code 1 is the ringtone editor. On RESULT_OK the data intent must carry the new path
        // under result. The screen then switches to single-file mode with one page, as in
        // onCreate's path branch, but leaves the stored repeat and auto-next preferences unchanged
        // and only greys out their icons.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    pageIndicatorFirst.setVisibility(View.INVISIBLE);
                    pageIndicatorSecond.setVisibility(View.INVISIBLE);
                    setupPager(1);
                    restorePager();
                    setBlinkState(1);
                    currentPath = data.getStringExtra("result");
                    currentFileName = currentPath.substring(currentPath.lastIndexOf("/") + 1,
                            currentPath.length());
                    titleText.setText(currentFileName);
                    // disable repeat and auto next for the edited file
                    repeatIcon.setImageResource(R.drawable.ic_repeat_off);
                    autoNextIcon.setImageResource(R.drawable.ic_auto_next_off);
                    // Makes handleAutoAdvance ignore both preferences for the edited file.
                    UtilsFun.isCutFile = true;
                    nextButton.setEnabled(false);
                    previousButton.setEnabled(false);
                    autoNextIcon.setAlpha(0.5f);
                    repeatIcon.setAlpha(0.5f);
                    nextButton.setAlpha(0.5f);
                    previousButton.setAlpha(0.5f);

                    repeatIcon.setEnabled(false);
                    autoNextIcon.setEnabled(false);
                    if (checkFileExists()) {
                        startPlayback(currentPath);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing releaseOnDestroy makes onDestroy stop the controller rather than release it.
        releaseOnDestroy = false;
        resetPlayerView();

        if (timerLayout.isShown()) {
            setTimerLayoutVisible(false);
        }
        // reload the sort.
        if (ListFileActivity.getInstance() != null && ListFileActivity.getInstance().fileAdapter != null) {
            // If the list screen is alive, its adapter reloads and resorts by the saved sort type,
            // so a delete or edit made here shows up there.
            ListFileActivity.getInstance().fileAdapter.reloadFiles();
            ListFileActivity.getInstance().sortBy(
                    SoundRecorderPreferenceActivity.getSortType(this));
            ListFileActivity.getInstance().fileAdapter.notifyDataSetChanged();
        }
        finish();
    }

    /**
     * Matches the stored speed against the five dialog values; any other value leaves the icon
     * from the layout.
     */
    private void updateSpeedIcon() {
        float speed = SoundRecorderPreferenceActivity.getSpeedPlay(me);
        if (speed == 0.5f) {
            speedButton.setImageResource(R.drawable.ic_speed_05x);
        } else if (speed == 1.0f) {
            speedButton.setImageResource(R.drawable.ic_speed_10x);
        } else if (speed == 1.5f) {
            speedButton.setImageResource(R.drawable.ic_speed_15x);
        } else if (speed == 2.0f) {
            speedButton.setImageResource(R.drawable.ic_speed_20x);
        } else if (speed == 2.5f) {
            speedButton.setImageResource(R.drawable.ic_speed_25x);
        }
    }

    // 1 stops blinking the play icon, anything else starts it
    private void setBlinkState(int type) {
        // Starting the blink also sets the pause image, and the blink stands for the paused state.
        // Stopping it leaves the current image in place and just makes it visible.
        if (type == 1) {
            blinkHandler.removeCallbacks(blinkRunnable);
            playPauseIcon.setVisibility(View.VISIBLE);
        } else {
            playPauseIcon.setImageResource(R.drawable.ic_player_pause);
            blinkHandler.postDelayed(blinkRunnable, blinkIntervalMs);
        }
    }

    /**
     * Consecutive banner load failures, used to choose the fallback ad unit.
     */
    private int adFailCount = 0;

    /**
     * Swaps the bottom bar and the skip panel. The panel takes the bar's measured height plus xdpi
     * / 160 pixels, so a 200 px bar on a 320 xdpi screen gives 202 px. The bar must already have
     * been laid out, or getMeasuredHeight returns 0.
     */
    private void setTimerLayoutVisible(boolean isVisible) {
        if (isVisible) {
            float px = bottomLayout.getMeasuredHeight()
                    + (1 * (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
            timerLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, Math.round(px)));
            timerLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            timerLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the close button and the six fixed steps (5, 30 and 60 s in each direction) to seekBy.
     */
    private void setupSkipButtons() {
        ImageView closeSkipPanelButton = (ImageView) findViewById(R.id.btn_close_skip_panel);
        closeSkipPanelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTimerLayoutVisible(false);
            }
        });
        LinearLayout forw_5s = (LinearLayout) findViewById(R.id.ln_forw_5);
        LinearLayout forw_30s = (LinearLayout) findViewById(R.id.ln_forw_30);
        LinearLayout forw_60s = (LinearLayout) findViewById(R.id.ln_forw_60);
        LinearLayout backw_5s = (LinearLayout) findViewById(R.id.ln_backw_5);
        LinearLayout backw_30s = (LinearLayout) findViewById(R.id.ln_backw_30);
        LinearLayout backw_60s = (LinearLayout) findViewById(R.id.ln_backw_60);

        forw_5s.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                seekBy(5000, true);
            }
        });
        forw_30s.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                seekBy(30000, true);
            }
        });
        forw_60s.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                seekBy(60000, true);
            }
        });
        backw_5s.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                seekBy(5000, false);
            }
        });
        backw_30s.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                seekBy(30000, false);
            }
        });
        backw_60s.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                seekBy(60000, false);
            }
        });
    }

    /**
     * Fixed-step counterpart of the rewind and forward buttons. Forward past the end is handled as
     * the end of the track, exactly as in forwardClickListener, and backward clamps at 0. From
     * 50000 ms in a 70000 ms track, +30000 gives 80000 and ends the track; -60000 from 20000
     * clamps to 0.
     */
    private void seekBy(int duration, boolean isForward) {
        try {
            if (isForward) {
                int totalTime = MusicPlayerController.instance.getDuration();
                int newPosition = MusicPlayerController.instance.getPosition()
                        + duration;
                if (newPosition < totalTime) {
                    MusicPlayerController.instance.seekTo(newPosition);
                    seekBar.setProgress(newPosition);
                    updateTimeText(newPosition);
                } else {
                    if (MusicPlayerController.instance != null && !hasError) {
                        MusicPlayerController.instance.stop();
                    }
                    playPauseIcon.setImageResource(R.drawable.ic_player_play);
                    progressHandler.removeCallbacks(updateProgressRunnable);
                    setBlinkState(1);
                    resetPager();
                    setTimerLayoutVisible(false);
                    seekBar.setProgress(0);
                    updateTimeText(0);
                    forwardButton.setEnabled(false);
                    rewindButton.setEnabled(false);
                    reachedEnd = true;
                    handleAutoAdvance(false);
                }
                if (stopped) {
                    setBlinkState(0);
                    stopped = false;
                    FileListAdapter.setSelectedPosition(currentIndex);
                    restorePager();
                }
            } else {
                int newPosition = MusicPlayerController.instance.getPosition()
                        - duration;
                if (newPosition < 0) {
                    MusicPlayerController.instance.seekTo(0);
                    seekBar.setProgress(0);
                    updateTimeText(0);
                } else {
                    MusicPlayerController.instance.seekTo(newPosition);
                    seekBar.setProgress(newPosition);
                    updateTimeText(newPosition);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Receives the messages posted through the static playbackHandler and ignores them once
     * onDestroy has run.
     */
    class PlaybackMessageHandler extends Handler {
        public PlaybackMessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (!isDestroy) {
                switch (msg.what) {
                    // what 0: the controller reports that the track finished.
                    case 0:
                        onPlaybackComplete(false);
                        break;


                    // what 30: plays a new path taken from the Bundle without changing
                    // currentIndex; message 29 sets the index separately.
                    case 30:
                        resetPlayerView();
                        currentPath = msg.getData().getString("key_path_play");
                        currentFileName = new File(currentPath).getName();
                        titleText.setText(currentFileName);
                        updateNavButtons();
                        setBlinkState(1);
                        if (checkFileExists()) {
                            startPlayback(currentPath);
                        }
                        break;
                    // what 29: only records the index; nothing is reloaded or redrawn.
                    case 29:
                        currentIndex = msg.arg1;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Returns true if the file has a non-zero duration (can be played).
     */
    private boolean hasValidDuration(String path) {
        // Relies on extractDuration returning 00:00 for missing metadata, errors and API levels
        // below 10, as well as for zero length.
        return !extractDuration(path).equals("00:00");
    }

    /**
     * Reads the duration metadata in milliseconds and formats it as text, rounding partial seconds
     * up: 1500 ms becomes 2 s (00:02), 400 ms becomes 00:01, and 0 ms stays 00:00.
     */
    @SuppressLint("NewApi")
    private String extractDuration(String path) {
        String duration = "00:00";
        try {
            // MediaMetadataRetriever is available from API 10 (GINGERBREAD_MR1); below that the
            // method reports 00:00.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(path);
                String metadata = mmr
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Released before parsing, so a malformed value that makes parseLong throw does
                // not keep the retriever open.
                mmr.release();
                if (metadata == null) {
                    duration = "00:00";
                } else {
                    long durationSeconds = (Long.parseLong(metadata) + 999) / 1000;// second, a part counts as one
                    if (durationSeconds > 3600) {
                        duration = String.format(Locale.US, "%02d:%02d:%02d",
                                durationSeconds / 3600, (durationSeconds / 60) % 60,
                                durationSeconds % 60);
                    } else {
                        duration = String.format(Locale.US, "%02d:%02d",
                                (durationSeconds / 60) % 60, durationSeconds % 60);
                    }
                }
            } else {
                duration = "00:00";
            }
        } catch (Exception e) {
            e.printStackTrace();
            duration = "00:00";
        }
        return duration;
    }
}
