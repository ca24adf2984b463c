/*
 * Runs the main recording screen: it starts, pauses, resumes and stops a recording in either WAV
 * format (through RecordServiceWAV) or an encoded format (through Recorder and RecorderService),
 * and keeps the screen in step with that service state. onCreate binds the views, registers the
 * broadcast receivers and restores the buttons from the static RecorderService flags, so a
 * recording that outlives the screen is shown correctly again. A one-second Timer refreshes the
 * elapsed time, the file-size estimate and the free-storage text, and advances the shared
 * RecorderService.count. The services are started and bound in onStart and unbound in onStop, and
 * broadcasts from them end a recording or report a conflict. Ad units load only under
 * AppFlags.TEST_MODE, and each unit falls back to up to two alternate IDs.
 */
package com.fenletia.audiomusic.editor;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.misoundrecorder.Recorder;
import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.RemainingTimeCalculator;
import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.android.misoundrecorder.UtilsFun;
import com.pheelicks.visualizer.VisualizerView;
import com.fenletia.audiomusic.editor.wav.RecordServiceWAV;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import galmenix.android.GalmenixApp;
import galmenix.android.view.ad.ExitAdDialog;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

import unnamed.AdRequestFactory;
import unnamed.AppFlags;
import unnamed.FileOperations;
import unnamed.HideOnAnimationEnd;
import unnamed.InterstitialHolder;
import unnamed.IntentExtras;
import unnamed.MusicPlayerController;
import unnamed.ShowTimeStore;
import unnamed.WaveformRenderer;
import unnamed.WavRecorder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import unnamed.jk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity {

	AlertDialog alertDialog;
	/**
	 * Shown only while the gift interstitial is loaded. Clicking it shows the ad and then hides
	 * the button.
	 */
	ImageView showAdButton;

	/**
	 * Set to the newest instance in onCreate and returned by getMainInstance, so code outside the
	 * activity can reach the current screen.
	 */
	private static MainActivity activeInstance;

	// ui views
	private VisualizerView visualizer;
	private ImageButton recordButton;
	private LinearLayout settingTab;
	private ImageView pauseResumeButton;
	private RelativeLayout pauseRecordLayout;
	private ImageView playButton;
	private TextView fileSizeText;
	private ImageView infoIcon;
	private ImageView warningIcon;
	private LinearLayout fileListTab;
	/**
	 * Hidden by hideAdsOnSmallScreen when the screen is shorter than 480 dp.
	 */
	private LinearLayout adsLayout;

	// record
	RecorderService recorderService;
	private Recorder recorder;
	private TextView elapseTimeText;
	private TextView remainingSpaceText;
	/**
	 * Label text that starts the free-storage line, as in prefix + " " + size and time.
	 */
	private String storageInfoPrefix = "";
	/**
	 * Static, so one timer is shared by every instance. startTimer cancels it before it makes a
	 * new one, and pause, stop and conflict handling cancel it to freeze the count.
	 */
	private static Timer recordTimer;
	private static TimerTask recordingTimerTask;
	private RemainingTimeCalculator remainingTimeCalculator;
	/**
	 * Holds the last name candidate that createFileName tried, with no directory and no extension.
	 */
	private String currentFileName;
	private String externalStorageDir;
	/**
	 * Set only when wavConnection connects, so it is null until the WAV service is bound.
	 */
	RecordServiceWAV wavRecordService;

	// context
	private Context context;
	private Activity activity;
	/**
	 * File name, with extension, of the recording offered in the rename dialog. The rename step
	 * moves this file.
	 */
	private String renamedFileName;

	/**
	 * Tells unbindRecordingServices which connection was really bound, so it never unbinds a
	 * connection that was not bound.
	 */
	private boolean serviceBound;
	private boolean wavServiceBound;
	/**
	 * Encoded bitrate read in prepareRecording. updateStorageInfo uses it to estimate how much
	 * recording time is left, and it stays 0 until an encoded recording has been prepared.
	 */
	private int bitrate;

	// transition
	private int[] buttonScreenLocation = new int[2];
	/**
	 * Filled once, after the first layout, by the listener in initViews.
	 */
	private int[] fileListScreenLocation = new int[2];

	/**
	 * The preference file records in sharingDeniedKey that the user refused a permission and asked
	 * not to be asked again. Later flows read that value to send the user to app settings instead
	 * of showing the system prompt.
	 */
	private String sharingPrefName = "MAIN_RECORDER_SHAERING";
	private String sharingDeniedKey = "EXTRACT_SHARING_IS_DENIED_NOT_ASK";
	/**
	 * When true, onAudioData drops incoming buffers. onResume clears it each time the screen comes
	 * back.
	 */
	private boolean audioDataPaused = false;

	private final String exitAppPrefName = "EXIT_APP_PREF_voice_recorder";
	private final String exitAppSelectionKey = "EXIT_APP_SEL_voice_recorder";

	private int exitBannerRetryCount = 0;

	/**
	 * Counts fallback gift ad IDs tried so far, 0 to 2, as the next ID to load after a failure.
	 */
	int adRetryCount;

	/**
	 * Binds every view, attaches the click listeners and records on-screen positions, so it must
	 * run after setContentView.
	 */
	private void initViews() {
		infoIcon = findViewById(R.id.btn_info);
		recordButton = findViewById(R.id.btn_record);

		// Screen coordinates are only valid after layout. The listener removes itself on its first
		// call, so the position is captured once.
		recordButton.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						recordButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						recordButton.getLocationOnScreen(buttonScreenLocation);
					}
				});
		fileSizeText = findViewById(R.id.tv_record_file_size);
		visualizer = findViewById(R.id.visualizerView);
		fileListTab = findViewById(R.id.tab_file_list);
		fileListTab.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						fileListTab.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						fileListTab.getLocationOnScreen(fileListScreenLocation);
					}
				});
		settingTab = findViewById(R.id.tab_setting);
		pauseResumeButton = findViewById(R.id.btn_pause_resume);
		playButton = findViewById(R.id.btn_play_record);
		elapseTimeText = findViewById(R.id.tv_elapse_time);
		remainingSpaceText = findViewById(R.id.recoder_remain);
		pauseRecordLayout = findViewById(R.id.layout_pause_record);
		adsLayout = findViewById(R.id.ln_ads);

		recordButton.setOnClickListener(recordClickListener);
		fileListTab.setOnClickListener(listClickListener);
		settingTab.setOnClickListener(settingClickListener);
		pauseResumeButton.setOnClickListener(pauseClickListener);
		playButton.setOnClickListener(playClickListener);

		// The warning icon opens the same info screen as the info click listener.
		warningIcon = findViewById(R.id.btn_warning);
		warningIcon.setOnClickListener(infoClickListener);
		// The whole pause area acts like the pause button. The blink runnable switches which of
		// the two is enabled.
		pauseRecordLayout.setOnClickListener(pauseClickListener);

		setupNothing();
		// Needs adsLayout, which is bound above.
		hideAdsOnSmallScreen();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GalmenixApp.fetch(this);

		AdManager.load(this);
		ExitAdDialog.loadAd(this);

		// A window feature has to be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);


		context = this;
		activity = this;
		activeInstance = this;

		// Binds and wires the views. Everything below that updates the UI depends on it.
		this.initViews();

		// Global broadcasts from the recording services. One marks the end of a recording and the
		// other marks a conflict. Both are unregistered in onDestroy.
		IntentFilter mainRecordFilter = new IntentFilter("com.fenletia.audiomusic.editor.broadcast");
		registerAppReceiver(recordingEndedReceiver, mainRecordFilter);

		IntentFilter conflictIntentFilter = new IntentFilter(
				"com.fenletia.audiomusic.editor.broadcast.conflict");
		registerAppReceiver(conflictReceiver, conflictIntentFilter);

		// Built only for what its constructor does. The reference is not kept.
		new MusicPlayerController(this.getApplicationContext());

		externalStorageDir = Environment.getExternalStorageDirectory().toString();
		UtilsFun.creatFolderExtSDCard(context, externalStorageDir);

		// The save path is cached in a static field. updateStorageInfo and onResume compare it
		// with pathExtSDCard to decide whether the SD-card storage figures apply.
		RecorderService.pathLocationTemp = SoundRecorderPreferenceActivity.getChangSavePath(context);

		// init recorder params
		storageInfoPrefix = getString(R.string.storage_infomation_fix);
		remainingTimeCalculator = new RemainingTimeCalculator();
		recorder = new Recorder(context);

		// Local broadcasts carry recorder state, errors and incoming calls, and the file path of a
		// finished recording.
		LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver,
				new IntentFilter("com.android.misoundrecorder.broadcast"));
		LocalBroadcastManager.getInstance(this).registerReceiver(filePathReceiver, new IntentFilter(IntentExtras.ACTION_UPDATE_FILE_PATH));

		// If the storage query fails on Android 6 or later, the user is sent to this app's
		// settings page.
		try {
			updateStorageInfo();

		} catch (Exception e) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				openAppSettings();
			}
		}

		// Restores the UI when the screen is recreated while a service is still recording. For a
		// paused recording it shows the frozen count and size and starts the pause blink instead
		// of the timer.
		if (SoundRecorderPreferenceActivity.getIsWav(context)) {

			if (RecorderService.isRecording()) {
				// state 3 means the wav recording is paused
				if (RecordServiceWAV.getInstance().getRecorder().getState() != WavRecorder.STATE_PAUSED) {
					startTimer();
					visualizer.setPaused(false);
				} else {
					// The paused state shows the last count without restarting the timer, so the
					// displayed time stays put until resume.
					elapseTimeText.setText("" + FileOperations.formatDuration(RecorderService.count));
					fileSizeText.setText(""
							+ formatFileSize(UtilsFun.getFileSize(context, 0)));
					setBlinkState(0);
					visualizer.setPaused(true);
				}

				playButton.setVisibility(View.INVISIBLE);
				recordButton.setImageResource(R.drawable.ic_record_recording);
			} else {
				pauseResumeButton.setVisibility(View.INVISIBLE);
				recordButton.setImageResource(R.drawable.ic_record_idle);
			}
		} else {
			// The same restoration for the encoded-format path.
			if (RecorderService.isRecording()) {
				if (RecorderService.STATE_RECORDING != RecorderService.STATE_PAUSE) {
					startTimer();
					visualizer.setPaused(false);
				} else {
					elapseTimeText.setText("" + FileOperations.formatDuration(RecorderService.count));
					fileSizeText.setText(""
							+ formatFileSize(UtilsFun.getFileSize(context, 0)));
					setBlinkState(0);
					visualizer.setPaused(true);
				}

				playButton.setVisibility(View.INVISIBLE);
				recordButton.setImageResource(R.drawable.ic_record_recording);
			} else {
				pauseResumeButton.setVisibility(View.INVISIBLE);
				recordButton.setImageResource(R.drawable.ic_record_idle);
			}
		}
		// A null path throws inside the condition. The catch then hides the play button as well,
		// so play is only offered when a last file path exists.
		try {
			if (RecorderService.getFilePath().isEmpty() || RecorderService.getFilePath() == null) {
				playButton.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			playButton.setVisibility(View.INVISIBLE);
		}

		// Asks for permissions at startup with code 2368. onRequestPermissionsResult acts only on
		// 2369, so this request has no follow-up step.
		requestRecordPermissions(activity, 2368);

		// Any exception from this call is swallowed so that startup continues.
		try {
			jk.c(context);
		} catch (Exception e) {

		}

		showAdButton = findViewById(R.id.btn_show_ad);
		// The button may be missing from the layout, so every use checks for null.
		if (showAdButton != null) {
			showAdButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (InterstitialHolder.interstitialAd != null && InterstitialHolder.interstitialAd.isLoaded()) {
						InterstitialHolder.interstitialAd.show();
					}
					showAdButton.setVisibility(View.GONE);
				}
			});
		}

		// Posted on the main looper, so the ads start loading only after onCreate has returned.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadAds();
			}
		}, 10);
	}

	/**
	 * On Android 13 and later the receiver is registered as not exported, so only this app's
	 * broadcasts reach it. Older versions have no flag parameter.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Loads the first ID of each ad unit, and only in test mode. Any exception is swallowed so
	 * that ad setup cannot stop the screen.
	 */
	private void loadAds() {
		if (AppFlags.TEST_MODE) {
			try {

				loadOpenListAd(getString(R.string.inter_open_list_0));
				loadBannerAd(getString(R.string.banner_bottom_0));
				loadInterstitialAd(getString(R.string.inter_gift_0));
				loadExitAd(getString(R.string.banner_med_exit_dialog_0));
			} catch (Exception e) {

			}
		}
	}

	/**
	 * The button is hidden until a new load succeeds. Nothing is requested while ShowTimeStore
	 * says the gift ad is not yet due.
	 */
	private void loadInterstitialAd(String adUnitId) {

		if (showAdButton != null) {
			showAdButton.setVisibility(View.GONE);
		}

		if (AppFlags.TEST_MODE) {
			if (!ShowTimeStore.isGiftShowDue(getActivityContext())) {
				return;
			}

			InterstitialHolder.interstitialAd = AdRequestFactory.createInterstitial(getActivityContext(),
					adUnitId, new AdListener() {
						@Override
						public void onAdFailedToLoad(final int errorCode) {
							super.onAdFailedToLoad(errorCode);

							// Failure chain: the first failure raises the count to 1 and loads the
							// _1 ID, and the second raises it to 2 and loads the _2 ID. A third
							// failure clears the ad, resets the count to 0 and hides the button.
							if (adRetryCount < 2) {
								adRetryCount++;
								if (adRetryCount == 1)
									loadInterstitialAd(getString(R.string.inter_gift_1));
								else if (adRetryCount == 2)
									loadInterstitialAd(getString(R.string.inter_gift_2));
							} else {
								InterstitialHolder.interstitialAd = null;
								adRetryCount = 0;
								if (showAdButton != null)
									showAdButton.setVisibility(View.GONE);
							}
						}

						@Override
						public void onAdOpened() {
							super.onAdOpened();
							// Saving the show time makes isGiftShowDue hold back the next load and
							// the list shortcut until the interval has passed.
							ShowTimeStore.saveGiftShowTime(getActivityContext(),
									System.currentTimeMillis());
						}

						@Override
						public void onAdClosed() {
							super.onAdClosed();
						}

						@Override
						public void onAdLoaded() {
							// The gift button appears only once an ad is ready to show.
							if (showAdButton != null)
								showAdButton.setVisibility(View.VISIBLE);
							super.onAdLoaded();

						}
					});
		}
	}

	private int bannerBottomRetryCount = 0;

	private void loadBannerAd(String adUnitId) {
		if (AppFlags.TEST_MODE) {
			getActivityContext();
			new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);

					// The same two-step fallback as the gift ad: the _1 ID, then the _2 ID, then a
					// reset to 0 after the third failure.
					if (bannerBottomRetryCount < 2) {
						bannerBottomRetryCount++;
						if (bannerBottomRetryCount == 1)
							loadBannerAd(getString(R.string.banner_bottom_1));
						else if (bannerBottomRetryCount == 2)
							loadBannerAd(getString(R.string.banner_bottom_2));
					} else {
						bannerBottomRetryCount = 0;
					}
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// A success resets the fallback chain, so the next failure starts again from
					// the _1 ID.
					bannerBottomRetryCount = 0;
					findAdsLayout();
				}
			};
		}
	}

	private void findAdsLayout() {
		LinearLayout bottomBannerAdContainer = findViewById(R.id.ll_ads);
	}

	private void loadExitAd(String adUnitId) {
		if (AppFlags.TEST_MODE) {
			getActivityContext();
			new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);

					// Fallback over the exit-dialog banner IDs _1 and _2. The counter resets to 0
					// after the third failure or after a success.
					if (exitBannerRetryCount < 2) {
						exitBannerRetryCount++;
						if (exitBannerRetryCount == 1)
							loadExitAd(getString(R.string.banner_med_exit_dialog_1));
						else if (exitBannerRetryCount == 2)
							loadExitAd(getString(R.string.banner_med_exit_dialog_2));
					} else {
						exitBannerRetryCount = 0;
					}
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					exitBannerRetryCount = 0;
				}
			};
		}
	}

	/**
	 * Fallback counter for the open-list interstitial, from 0 to 2.
	 */
	int openListRetryCount;
	/**
	 * Shown by listClickListener when due and loaded. It is set back to null after all three IDs
	 * fail, and the list then opens directly.
	 */
	InterstitialAd openListAd = null;

	/**
	 * An interstitial placed in front of the file list. Closing it opens ListFileActivity, so the
	 * list is still reached after the ad.
	 */
	private void loadOpenListAd(String adUnitId) {
		if (AppFlags.TEST_MODE) {
			if (!ShowTimeStore.isOpenListShowDue(getActivityContext())) {
				return;
			}

			openListAd = AdRequestFactory.createInterstitial(getActivityContext(), adUnitId,
					new AdListener() {
						@Override
						public void onAdFailedToLoad(int errorCode) {
							super.onAdFailedToLoad(errorCode);

							if (openListRetryCount < 2) {
								openListRetryCount++;
								if (openListRetryCount == 1)
									loadOpenListAd(getString(R.string.inter_open_list_1));
								else if (openListRetryCount == 2)
									loadOpenListAd(getString(R.string.inter_open_list_2));
							} else {
								openListAd = null;
								openListRetryCount = 0;
							}
						}

						@Override
						public void onAdOpened() {
							super.onAdOpened();
							// The show time gates isOpenListShowDue, both for loading and for the
							// list click.
							ShowTimeStore.saveOpenListShowTime(getActivityContext(), System.currentTimeMillis());
						}

						@Override
						public void onAdClosed() {
							super.onAdClosed();

							Intent intent = new Intent(context, ListFileActivity.class);
							startActivity(intent);

							// Reloads the same ad object after it closes, so it can be ready for
							// the next visit to the list.
							openListAd.loadAd(new AdRequest.Builder().build());
						}

						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}
					});
		}
	}

	/**
	 * Converts the pixel height to dp. For example, 1280 px at density 2.0 gives 640 dp and the
	 * ads stay, while 800 px at 2.0 gives 400 dp and the ads are hidden.
	 */
	private void hideAdsOnSmallScreen() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = (int) (metrics.heightPixels / metrics.density);

		if (height < 480) {
			adsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts a new recording after the permission check. WAV goes straight to RecordServiceWAV,
	 * and the encoded format goes through prepareRecording. On success the UI changes to the
	 * recording state.
	 */
	private void startRecording() {
		playButton.setVisibility(View.INVISIBLE);
		boolean isPrepare = false;

		// When permissions are missing this issues a request with code 2369 and returns false.
		// onRequestPermissionsResult calls startRecording again once everything is granted.
		if (requestRecordPermissions(activity, 2369)) {

			// Reached only when all permissions are granted, so this second check issues no
			// request.
			requestRecordPermissions(activity, 2369);

			// Clears the old path, so a failed start does not leave the last recording's path in
			// place.
			RecorderService.setFilePath("");

			if (SoundRecorderPreferenceActivity.getIsWav(context)) {

				isPrepare = true;
				recordFileBaseName = createFileName();
				if (recordFileBaseName == null) {
					// null means no free name was found or the save directory could not be
					// created, and the reason has already been shown to the user.
					return;
				}

				String fullFilePath = SoundRecorderPreferenceActivity.getChangSavePath(context) + "/"
						+ recordFileBaseName;
				int mode = SoundRecorderPreferenceActivity.getMode(context);
				int samplingRate = SoundRecorderPreferenceActivity.getSampleRate(context);
				int bitRate = SoundRecorderPreferenceActivity.getBitrate(context);

				RecordServiceWAV.startRecording(context, fullFilePath, mode, samplingRate);

				RecordServiceWAV wavRecordService = RecordServiceWAV.getInstance();
				if (wavRecordService != null && wavRecordService.getRecorder() != null) {
					// Takes the path from the WAV service when its recorder already exists.
					// Otherwise the path stays empty until a file-path broadcast or the stop step
					// fills it.
					RecorderService.setFilePath(RecordServiceWAV.getInstance().getRecorder().getFilePath());
				}
				// Each timer tick shows the count and then increments it.
				RecorderService.count = -1;
				remainingTimeCalculator.reset();
				remainingTimeCalculator.setBitRate(bitRate, samplingRate);

				// The timer also restarts in resumeRecording below, which first cancels this one.
				startTimer();
			} else {
				isPrepare = prepareRecording();
			}
			if (isPrepare) {

				resumeRecording();
				recordButton.setImageResource(
						R.drawable.ic_record_recording);
				pauseResumeButton.setVisibility(View.VISIBLE);

				playButton.setVisibility(View.INVISIBLE);

				// Counts each successful start as one more ad opportunity, stored in preferences.
				int countShowAds = SoundRecorderPreferenceActivity.getCountShowAds(context) + 1;
				SoundRecorderPreferenceActivity.setCountShowAds(context, countShowAds);
			}
		}
	}

	/**
	 * Ends the current recording and returns the buttons to idle with play enabled. WAV stops
	 * through its service, and the encoded format stops through resetRecordingState.
	 */
	private void stopRecording() {
		Log.d("Main", "Alex: onClickStopRecord");
		playButton.setVisibility(View.VISIBLE);
		pauseResumeButton.setVisibility(View.INVISIBLE);
		recordButton.setImageResource(R.drawable.ic_record_idle);

		String path = RecorderService.getFilePath();

		if (SoundRecorderPreferenceActivity.getIsWav(context)) {
			RecordServiceWAV.requestStop(context);
			// The WAV service owns the final file name, so the current path is taken from it after
			// the stop.
			RecorderService.setFilePath(RecordServiceWAV.getFileName());

			try {
				if (recordTimer != null) {
					recordTimer.cancel();
				}

				if (recorder != null) {
					recorder.stopTimerWav();
					// wavRecordService is non-null only while the WAV service is bound.
					if (wavRecordService != null) {
						wavRecordService.cancelNotification();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (recorderService != null) {
				recorderService.leaveForeground();
			}
			// Stops the encoded recorder, cancels the timer and checks that the file exists.
			resetRecordingState();
		}
		// STATE_START is the state every end-of-recording path in this class leaves behind.
		RecorderService.STATE_RECORDING = RecorderService.STATE_START;
		visualizer.clearRenderers();
		visualizer.setPaused(false);
		playButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns true when the storage-write, audio and phone-state permissions are all held, and
	 * always returns true below Android 6. Otherwise it asks for those permissions plus storage
	 * read and returns false. The answer arrives in onRequestPermissionsResult with the given
	 * code.
	 */
	private static boolean requestRecordPermissions(Activity activity, int requestCode) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			int writePermission = ContextCompat.checkSelfPermission(activity,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);

			int recordPermission = ContextCompat
					.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);

			int phonePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);

			if (writePermission != PackageManager.PERMISSION_GRANTED
					|| recordPermission != PackageManager.PERMISSION_GRANTED
					|| phonePermission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity,
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.RECORD_AUDIO,
								Manifest.permission.READ_PHONE_STATE}, requestCode);
				return false;
			}
		}

		return true;
	}

	/**
	 * The same three checks as requestRecordPermissions, but it never prompts. It is used after a
	 * permission result to confirm the final state.
	 */
	private boolean hasAllPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int writePermission = ContextCompat.checkSelfPermission(activity,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);

			int recordPermission = ContextCompat
					.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);

			int phonePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);

			return writePermission == PackageManager.PERMISSION_GRANTED
					&& recordPermission == PackageManager.PERMISSION_GRANTED
					&& phonePermission == PackageManager.PERMISSION_GRANTED;
		}

		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Receivers registered in onCreate are released here, before the activity is torn down.
		unregisterReceiver(recordingEndedReceiver);
		unregisterReceiver(conflictReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(filePathReceiver);

		super.onDestroy();
	}

	@Override
	public void finish() {
		// Local receivers are also released when finish is called, before onDestroy runs.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(filePathReceiver);
		super.finish();
	}

	/**
	 * Request code used when the app-settings page is opened for a result.
	 */
	int settingsRequestCode = 3242;

	@Override
	@TargetApi(23)
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == 2369) {

			boolean permissionDenied = false;

			for (int i = 0, len = permissions.length; i < len; i++) {
				String permission = permissions[i];

				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					// A denial without a rationale means the user chose not to be asked again.
					// That is stored, so later flows open app settings instead.
					boolean showRationale = shouldShowRequestPermissionRationale(permission);
					if (!showRationale) {
						permissionDenied = true;
						SharedPreferences sharingPref = getSharedPreferences(sharingPrefName,
								Context.MODE_PRIVATE);
						sharingPref.edit().putInt(sharingDeniedKey, PackageManager.PERMISSION_DENIED)
								.commit();
					}
				}
			}

			// hasAllPermissions also catches permissions that were not part of this result.
			if (permissionDenied || !hasAllPermissions()) {
				showPermissionDenied();
			} else {
				startRecording();
			}
		}
	}

	boolean finishOnResume = false;

	@Override
	protected void onResume() {

		audioDataPaused = false;

		String filePath = RecorderService.getFilePath();
		if (SoundRecorderPreferenceActivity.getIsWav(context)) {
			filePath = RecordServiceWAV.getFileName();
		}

		if (filePath != null) {
			if (RecorderService.isRecording()) {
				// While recording, the file is checked under its .temp name instead of .wav.
				filePath = filePath.replace(".wav", ".temp");
			}

			if (!new File(filePath).exists()) {
				playButton.setVisibility(View.INVISIBLE);
				elapseTimeText.setText("00:00");
				fileSizeText.setText("0 Kb");
			}
		}

		if (!RecorderService.isCantCalFreeSpace) {
			remainingSpaceText.setVisibility(View.VISIBLE);
		}

		UtilsFun.checkSpaceAndSaveValue(context, externalStorageDir, bitrate);

		// free space
		String fileFinalStr = getResources().getString(R.string.file_path);
		// Removes the file_path resource text from the end of pathExtSDCard to get the SD-card
		// root. If that text were 8 characters long, the last 8 characters would be dropped.
		String pathFreeSpace = RecorderService.pathExtSDCard != null ? RecorderService.pathExtSDCard
				.substring(0, RecorderService.pathExtSDCard.length() - fileFinalStr.length()) : "";

		String freeSpace = "";
		// The SD-card figures are used when the save location is the SD-card path or lies under
		// its root. Otherwise the internal figures are used. Both were cached earlier by
		// updateStorageInfo.
		if (RecorderService.pathExtSDCard != null
				&& (RecorderService.pathLocationTemp
				.equals(RecorderService.pathExtSDCard) || RecorderService.pathLocationTemp
				.contains(pathFreeSpace))) {
			freeSpace = RecorderService.storageMemorySDCard + RecorderService.storageTimeSDCard;
		} else {
			freeSpace = RecorderService.storageMemory + RecorderService.storageTime;
		}

		remainingSpaceText.setText(storageInfoPrefix + " " + freeSpace);

		if (SoundRecorderPreferenceActivity.getKeepScreenOn(this)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		super.onResume();

		// Calls the base back handling directly, which skips the exit-ad dialog in onBackPressed.
		if (finishOnResume) {
			super.onBackPressed();
		}

		// Shows the gift button only while an interstitial is loaded.
		if (InterstitialHolder.interstitialAd != null && InterstitialHolder.interstitialAd.isLoaded()) {
			showAdButton.setVisibility(View.VISIBLE);
		} else {
			showAdButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Freezes the recording: WAV pauses in its service, the static state becomes STATE_PAUSE, and
	 * the timer is cancelled so the count stops. The pause button then starts blinking.
	 */
	private void pauseRecording() {

		if (SoundRecorderPreferenceActivity.getIsWav(context)) {
			RecordServiceWAV.pauseRecording(context);
		}

		RecorderService.FLAG_ON_PAUSE_STATE = true;
		RecorderService.STATE_RECORDING = RecorderService.STATE_PAUSE;

		// Assumes the timer was started by startTimer, since recordTimer is null before the first
		// start.
		recordTimer.cancel();

		setBlinkState(0);
		visualizer.setPaused(true);
	}

	private boolean wasPausedFlag = false;

	/**
	 * Created while the activity is constructed on the main thread, so posted runnables touch the
	 * views on that thread.
	 */
	private Handler uiHandler = new Handler();
	private int blinkIntervalMs = 300;

	/**
	 * Reposts itself every blinkIntervalMs and flips the pause button each time. The chain
	 * continues until setBlinkState(1) removes it.
	 */
	private Runnable blinkRunnable = new Runnable() {

		@Override
		public void run() {
			// When the button hides, the surrounding layout becomes clickable, and when it shows,
			// the layout is disabled. Only one of the two accepts clicks at a time.
			if (pauseResumeButton.isShown()) {
				pauseResumeButton.setVisibility(View.GONE);
				pauseRecordLayout.setEnabled(true);
				uiHandler.postDelayed(blinkRunnable, blinkIntervalMs);
			} else {
				pauseResumeButton.setVisibility(View.VISIBLE);
				pauseRecordLayout.setEnabled(false);
				uiHandler.postDelayed(blinkRunnable, blinkIntervalMs);
			}
		}
	};

	// mode 1 stops the blinking, any other mode starts it
	private void setBlinkState(int mode) {
		// removeCallbacks drops every pending post of the runnable, so a single stop ends however
		// many chains were started.
		if (mode == 1) {
			uiHandler.removeCallbacks(blinkRunnable);
			return;
		}
		// Each call with a mode other than 1 adds another chain. Two starts without a stop blink
		// at twice the rate.
		uiHandler.postDelayed(blinkRunnable, blinkIntervalMs);
	}

	private int markReadyToRecord = 0;
	/**
	 * File name from createFileName, with no directory and no extension.
	 */
	private String recordFileBaseName;

	/**
	 * Local broadcasts from the recording service. Only the first recognised extra is handled, in
	 * the order recording state, error code, incoming call.
	 */
	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public synchronized void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			if (intent.hasExtra("is_recording")) {
				// The boolean becomes 1 or 0 for Recorder.setState.
				int state = intent.getBooleanExtra("is_recording", false) ? 1 : 0;
				recorder.setState(state);
			} else if (intent.hasExtra("error_code")) {
				int error_code = intent.getIntExtra("error_code", 0);
				recorder.setError(error_code);
			} else if (intent.hasExtra("is_imcoming_call")) {
				// An incoming call ends the encoded recording the same way a stop does and freezes
				// the timer.
				resetRecordingState();
				if (recordTimer != null) {
					recordTimer.cancel();
				}
			}
		}
	};

	/**
	 * A non-empty path becomes the current recording path. An empty or missing path cancels the
	 * service notification instead.
	 */
	private BroadcastReceiver filePathReceiver = new BroadcastReceiver() {
		@Override
		public synchronized void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String path = intent.getExtras().getString(IntentExtras.EXTRA_FILE_PATH);
				if (path != null && path.length() > 0) {
					RecorderService.setFilePath(path);
				} else {
					cancelConflictNotification();
				}
			}
		}
	};

	public BroadcastReceiver recordingEndedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Sent when a service finishes a recording on its own. Only the UI is reset.
			onRecordingEnded();
		}
	};

	public BroadcastReceiver conflictReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Sent when the recorder reports a conflict.
			handleConflict();
		}
	};

	/**
	 * Checks the storage state and free space, picks a file name and starts the encoded Recorder.
	 * It returns true only when recording has started, and each failure path shows its own warning
	 * or opens the settings page first.
	 */
	public boolean prepareRecording() {

		String state = Environment.getExternalStorageState();

		bitrate = SoundRecorderPreferenceActivity.getBitrate(this);

		boolean isAvailableSpace = true;
		try {
			// A failure to measure space hides the free-space label but leaves isAvailableSpace
			// true, so recording still goes ahead.
			isAvailableSpace = remainingTimeCalculator.diskSpaceAvailable(context, externalStorageDir,
					RecorderService.pathExtSDCard);
			markFreeSpaceKnown();
		} catch (Exception e) {
			markFreeSpaceUnknown();
		}

		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			String nameAnnounce = getResources().getString(R.string.insert_sd_card);
			showWarningDialog(context.getString(R.string.title_warning), nameAnnounce);

			return false;
		}

		if (!isAvailableSpace) {
			String nameAnnounce = getResources().getString(R.string.storage_is_full);
			showWarningDialog(context.getString(R.string.title_warning), nameAnnounce);

			return false;
		}

		try {

			recordFileBaseName = createFileName();
			if (recordFileBaseName == null) {

				return false;
			}

			// On success the shared state restarts at STATE_START with count 0. Action 3 is sent
			// to the service, but only if it already reports recording.
			boolean isResumeRecording = startEncodedRecording(
					SoundRecorderPreferenceActivity.getChangSavePath(context), recordFileBaseName);
			if (isResumeRecording) {
				RecorderService.STATE_RECORDING = RecorderService.STATE_START;
				RecorderService.count = 0;
				sendServiceAction(3);
			}

			return isResumeRecording;
		} catch (Exception e) {
			e.printStackTrace();
			SharedPreferences sharingPref = getSharedPreferences(sharingPrefName, Context.MODE_PRIVATE);
			int isDenied = sharingPref.getInt(sharingDeniedKey, 0);
			// If the user refused permissions for good, app settings are opened. Otherwise the
			// failure is reported as a card problem.
			if (isDenied == PackageManager.PERMISSION_DENIED) {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", getPackageName(), null));
				startActivityForResult(intent, settingsRequestCode);
			} else {
				String nameAnnounce = context.getResources().getString(R.string.check_your_ad_card);
				showWarningDialog(context.getString(R.string.title_warning), nameAnnounce);
			}
		}

		return false;
	}

	/**
	 * Stops the encoded recorder, zeroes the shared count and checks the output file. All steps
	 * run inside one try, so an exception at any step skips the rest.
	 */
	private void resetRecordingState() {
		try {
			recordButton.setImageResource(R.drawable.ic_record_idle);

			setBlinkState(1);

			recordTimer.cancel();

			RecorderService.STATE_RECORDING = RecorderService.STATE_STOP;
			RecorderService.count = 0;

			if (recorder != null) {
				recorder.stopRecording();
			}

			String filePath = RecorderService.getFilePath();
			File file = new File(filePath);

			long length = 0;

			// A missing output file means nothing was saved. The display is zeroed and the user is
			// warned.
			if (!file.exists()) {
				elapseTimeText.setText("00:00");
				fileSizeText.setText("0 Kb");

				try {
					file.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}

				showWarningDialog(getResources().getString(R.string.title_warning), context.getResources()
						.getString(R.string.error_cant_save_file_sd_card));
			} else if (file != null) {
				length = file.length();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shown when the save directory cannot be created. OK resets the save path to the default, and
	 * Cancel only dismisses. A touch outside does not close it.
	 */
	private Dialog showSdCardDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.dialog_check_sdcard);

		TextView btOk = dialog.findViewById(R.id.tv_dialog_confirm);
		btOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundRecorderPreferenceActivity.setChangSavePath(context,
						SoundRecorderPreferenceActivity.getPathDefault(context));

				dialog.dismiss();
			}
		});

		TextView btCancel = dialog.findViewById(R.id.tv_dialog_dismiss);
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		dialog.show();

		return dialog;
	}

	/**
	 * Returns the free bytes at the save location, or 0 when they cannot be measured. As side
	 * effects it caches the size and remaining-time strings in RecorderService, updates the label
	 * and checks for low storage. It runs every second from the timer.
	 */
	private long updateStorageInfo() {

		// free space
		String fileFinalStr = getResources().getString(R.string.file_path);
		String pathFreeSpace = RecorderService.pathExtSDCard != null ? RecorderService.pathExtSDCard
				.substring(0, RecorderService.pathExtSDCard.length() - fileFinalStr.length()) : "";
		long freeSpaceInt = 0;
		String freeSpaceStr = "0 MB";

		// Once the unknown flag is set, this returns at once until markFreeSpaceKnown clears it,
		// which prepareRecording can do.
		if (RecorderService.isCantCalFreeSpace) {
			markFreeSpaceUnknown();
			return freeSpaceInt;
		}

		if (RecorderService.pathExtSDCard != null
				&& (RecorderService.pathLocationTemp
				.equals(RecorderService.pathExtSDCard) || RecorderService.pathLocationTemp
				.contains(pathFreeSpace))) {
			try {

				// Measures the parent of pathExtSDCard. For example, "/a/b/rec" is measured as
				// "/a/b".
				long total = UtilsFun.getAvailableExternalMemorySize(RecorderService.pathExtSDCard
						.substring(0, RecorderService.pathExtSDCard.lastIndexOf("/")));
				freeSpaceInt = total;

				// WAV time depends only on the free bytes, and encoded time also depends on the
				// bitrate.
				if (SoundRecorderPreferenceActivity.getIsWav(context)) {
					RecorderService.storageTimeSDCard = UtilsFun.caculateRemainWAV(context, total);
				} else {
					RecorderService.storageTimeSDCard = UtilsFun.caculateRemain(context, total, bitrate);
				}

				RecorderService.storageMemorySDCard = UtilsFun.readableFileSize(total);

				freeSpaceStr = RecorderService.storageMemorySDCard
						+ RecorderService.storageTimeSDCard;
				remainingSpaceText.setText(storageInfoPrefix + " " + freeSpaceStr);

				markFreeSpaceKnown();
				checkLowStorage(total);
			} catch (Exception e) {
				markFreeSpaceUnknown();
				return 0;
			}
		} else {
			long bytesRemaining;
			try {
				bytesRemaining = remainingTimeCalculator.bytesRemaining();

				RecorderService.storageMemory = UtilsFun.readableFileSize(bytesRemaining);

				if (SoundRecorderPreferenceActivity.getIsWav(context)) {
					RecorderService.storageTime = UtilsFun.caculateRemainWAV(context, bytesRemaining);
				} else {
					RecorderService.storageTime = UtilsFun
							.caculateRemain(context, bytesRemaining, bitrate);
				}

				freeSpaceInt = bytesRemaining;

				freeSpaceStr = RecorderService.storageMemory + RecorderService.storageTime;
				remainingSpaceText.setText(storageInfoPrefix + " " + freeSpaceStr);

				markFreeSpaceKnown();
				checkLowStorage(bytesRemaining);
			} catch (Exception e) {
				markFreeSpaceUnknown();

				return 0;
			}
		}

		return freeSpaceInt;
	}

	/**
	 * Only for WAV: with less than 1048576 bytes (1 MiB) free during a recording, it stops the
	 * recording the way the stop button does and warns the user.
	 */
	private void checkLowStorage(long freeSpace) {
		if (freeSpace < 1048576L
				&& SoundRecorderPreferenceActivity.getIsWav(context)) {
			if (RecorderService.isRecording()) {

				playButton.setVisibility(View.VISIBLE);
				pauseResumeButton.setVisibility(View.INVISIBLE);
				recordButton.setImageResource(R.drawable.ic_record_idle);

				RecorderService.setRecording(false);
				RecordServiceWAV.requestStop(context);

				try {
					if (recordTimer != null) {
						recordTimer.cancel();
					}

					if (recorder != null) {
						recorder.stopTimerWav();
						recorder.stopRecording();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				final String wavFileName = RecordServiceWAV.getFileName();
				RecorderService.setFilePath(wavFileName);

				RecorderService.STATE_RECORDING = RecorderService.STATE_START;

				visualizer.clearRenderers();
				visualizer.setPaused(false);
				visualizer.clearAudio();

				elapseTimeText.setText("00:00");

				// Record stays disabled for 300 ms. After that, a result file under 1024 bytes is
				// deleted as effectively empty.
				recordButton.setEnabled(false);
				Toast.makeText(context,
						getResources().getString(R.string.notification_full_memory),
						Toast.LENGTH_LONG).show();

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						recordButton.setEnabled(true);
						if (wavFileName != null) {
							File file = new File(wavFileName);
							if (file.exists() && file.length() < 1024) {
								boolean deleted = file.delete();
								Log.e("Main", "Alex: delete file " + deleted);
							}
						}
					}
				}, 300);
			}
		}
	}

	/**
	 * Sends an action code to RecorderService through startService, but only while it reports
	 * recording. Otherwise the call does nothing.
	 */
	private void sendServiceAction(int actionType) {
		if (RecorderService.isRecording()) {
			Intent intent = new Intent(this, RecorderService.class);
			intent.putExtra("action_type", actionType);
			startService(intent);
		}
	}

	/**
	 * Builds a one-button warning dialog, shows it and returns it.
	 */
	private AlertDialog showWarningDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(title).setMessage(message)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();

		return alert;
	}

	/**
	 * Offers to rename a finished recording. For "/x/rec/take.mp3" the directory is "/x/rec", the
	 * extension ".mp3" and the editable text "take". The path needs both a '/' and a '.' in its
	 * last part, otherwise the substring calls throw.
	 */
	private void showRenameDialog(final String filePath, boolean checkRename) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.dialog_rename_file_main);

		LinearLayout lnAdsContainer = dialog.findViewById(R.id.ll_ads_container_common);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				clearAnimation(infoIcon);
			}
		});

		TextView rename = dialog.findViewById(R.id.dialog_delete_audio_file_ok);
		TextView cancel = dialog.findViewById(R.id.dialog_delete_audio_file_cancel);
		final EditText edText = dialog.findViewById(R.id.edt_rename);

		if (edText != null) {
			edText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		}
		final String path = filePath.substring(0, filePath.lastIndexOf("/"));
		final String filename = filePath.substring(filePath.lastIndexOf("/") + 1);
		renamedFileName = filename;

		final String fileExtension = filename.substring(filename.lastIndexOf("."));
		final String spFileName = filename.substring(0, filename.lastIndexOf("."));
		edText.setText(spFileName);
		edText.setSelection(spFileName.length());

		final TextView chkAskForFileName = dialog.findViewById(R.id.tv_ask_file_name);

		// The ask-again option is hidden unless it is currently enabled. The option stores the
		// inverse of its current value on each tap.
		if (!SoundRecorderPreferenceActivity.getAskForNewName(context)) {
			chkAskForFileName.setVisibility(View.GONE);
		}
		chkAskForFileName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isChecked = SoundRecorderPreferenceActivity.getAskForNewName(context);
				if (isChecked) {
					chkAskForFileName.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_checkbox_off, 0, 0, 0);
				} else {
					chkAskForFileName.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_checkbox_on, 0, 0, 0);
				}
				SoundRecorderPreferenceActivity.setAskForNewName(context, !isChecked);
			}
		});

		rename.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);

				String changeTempName = renamedFileName;
				String fName = edText.getText().toString();
				// An unchanged name keeps the file. It is only passed to sendBroadcastFile, and a
				// saved toast is shown.
				if (fName.equals(spFileName)) {
					UtilsFun.sendBroadcastFile(context, filePath);
					Toast.makeText(
							MainActivity.this,
							getString(R.string.file) + " " + changeTempName + " "
									+ getString(R.string.file_was_saved), Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					return;
				} else {
					// Leading spaces are cut first. A name made only of spaces is rejected, and
					// the dialog stays open.
					fName = UtilsFun.cutSpaceCharFirst(fName);

					if (UtilsFun.isAllSpaces(fName)) {
						Toast.makeText(MainActivity.this,
								getResources().getString(R.string.can_not_rename), Toast.LENGTH_SHORT)
								.show();
						return;
					}

					String newName = "/" + fName + fileExtension;
					File file = new File(path + newName);

					// An existing target is never overwritten. A warning is shown, and the dialog
					// stays open.
					if (file.exists()) {
						String title = getString(R.string.title_warning);
						String noti = getString(R.string.title_warning_file_exist);

						showWarningDialog(title, noti);
						return;
					} else {
						if (!FileOperations.renameFile(path, changeTempName, newName)) {

							String title = context.getString(R.string.title_warning);
							String noti = context.getString(R.string.cannot_rename);

							showWarningDialog(title, noti);
						} else {
							String newFilePath = path + newName;
							// Both static paths are updated, so play and later lookups find the
							// renamed file. Both the new and the old paths are then broadcast.
							RecorderService.setFilePath(newFilePath);
							RecordServiceWAV.setFileName(newFilePath);

							UtilsFun.sendBroadcastFile(context, newFilePath);
							UtilsFun.sendBroadcastFile(context, filePath);

							Toast.makeText(MainActivity.this,
									getString(R.string.file) + " " + newFilePath + " "
											+ getString(R.string.file_was_saved), Toast.LENGTH_SHORT)
									.show();

							// Takes one off the prefix counter, never going below 0. For example,
							// 5 becomes 4 and 0 stays 0.
							int countPrefixFile = SoundRecorderPreferenceActivity.getCountPrefixFile(context) - 1 >= 0 ? SoundRecorderPreferenceActivity.getCountPrefixFile(context) - 1
									: 0;
							SoundRecorderPreferenceActivity.setCountPrefixFile(context, countPrefixFile);
						}
					}

				}

				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Cancel keeps the file and broadcasts its path and the current path.
				UtilsFun.sendBroadcastFile(context, filePath);

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);

				UtilsFun.sendBroadcastFile(context, RecorderService.getFilePath());

				dialog.dismiss();
			}
		});

		dialog.show();

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Forces the soft keyboard open for the name field.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	private void clearAnimation(ImageView img) {


	}

	/**
	 * Starts the encoded Recorder with the stored mode, rate, bitrate, quality and scale. A new
	 * Recorder replaces the previous one, and the remaining-time calculator is reset for the new
	 * bitrate.
	 */
	private boolean startEncodedRecording(String savePath, String baseName) {

		int mode = SoundRecorderPreferenceActivity.getMode(this);
		int samplingRate = SoundRecorderPreferenceActivity.getSampleRate(this);
		int bitRate = SoundRecorderPreferenceActivity.getBitrate(this);
		int quality = SoundRecorderPreferenceActivity.getQuality(this);
		float amp = SoundRecorderPreferenceActivity.getScale(this);

		// Only logs the sample rates the device accepts, for source 1 and source 2.
		logSampleRates(1);
		logSampleRates(2);

		recorder = new Recorder(this);

		remainingTimeCalculator.reset();
		remainingTimeCalculator.setBitRate(bitRate, samplingRate);

		boolean isRecording = recorder.startRecording(baseName, ".mp3", fileSizeLimit,
				mode, samplingRate, bitRate, quality, amp, false);

		// -1 means no size limit, and in that case the calculator is given none.
		if (fileSizeLimit != -1) {
			remainingTimeCalculator.setFileSizeLimit(recorder.sampleFile(), fileSizeLimit);
		}

		return isRecording;
	}

	/**
	 * Used both for the first start and for resuming from a pause. It sets the shared state to
	 * STATE_START, resumes the WAV service when that format is chosen, restarts the timer and
	 * stops the pause blink.
	 */
	private void resumeRecording() {
		RecorderService.FLAG_ON_PAUSE_STATE = false;
		RecorderService.STATE_RECORDING = RecorderService.STATE_START;
		visualizer.setPaused(false);

		if (SoundRecorderPreferenceActivity.getIsWav(context)) {
			RecordServiceWAV.resumeRecording(this);
		}

		startTimer();
		setBlinkState(1);
		pauseResumeButton.setVisibility(View.VISIBLE);
		recordButton.setImageResource(R.drawable.ic_record_recording);

	}

	/**
	 * Replaces any running timer and task with a new fixed-rate 1000 ms timer that fires at once.
	 * The Timer thread posts each tick to the UI thread, because views must be touched there.
	 */
	private void startTimer() {

		if (recordTimer != null) {
			recordTimer.cancel();
		}

		recordTimer = null;

		if (recordingTimerTask != null) {
			recordingTimerTask.cancel();
			recordingTimerTask = null;
		}

		recordTimer = new Timer();
		recordingTimerTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						elapseTimeText.setText("" + FileOperations.formatDuration(RecorderService.count));

						// The size shown comes from UtilsFun.getFileSize for the current count.
						fileSizeText.setText(""
								+ formatFileSize(UtilsFun.getFileSize(context, RecorderService.count)));

						if (RecorderService.isRecording()) {
							// If the save folder disappears while recording, the recording stops
							// and the time shows zero. Otherwise the storage line refreshes and
							// the count advances by one.
							if (!UtilsFun.folderIsExists()) {
								stopRecording();
								elapseTimeText.setText("00:00");
							} else {
								updateStorageInfo();
								RecorderService.count++;
							}
						} else {
							updateStorageInfo();
							RecorderService.count++;
						}

					}
				});
			}
		};
		recordTimer.scheduleAtFixedRate(recordingTimerTask, 0, 1000);
	}

	/**
	 * Explains why the permissions are needed. OK opens app settings after a permanent refusal, or
	 * asks again with 2368. No closes the screen.
	 */
	private void showPermissionDenied() {
		new AlertDialog.Builder(context)
				.setTitle(getString(R.string.allow_recorder_title))
				.setMessage(getString(R.string.allow_recorder))
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SharedPreferences sharingPref = getSharedPreferences(sharingPrefName,
										Context.MODE_PRIVATE);
								int isDenied = sharingPref.getInt(sharingDeniedKey, 0);
								if (isDenied == PackageManager.PERMISSION_DENIED) {
									Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									intent.setData(Uri.fromParts("package", getPackageName(), null));
									startActivityForResult(intent, settingsRequestCode);
								} else {
									requestRecordPermissions(activity, 2368);
								}
							}
						})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setIcon(android.R.drawable.ic_dialog_alert).show();
	}

	/**
	 * Scales by powers of 1024 to one decimal place. For 1536: numberOfLeadingZeros gives 53,
	 * (63-53)/10 = 1, the letter is 'K' and 1536/1024 = 1.5, so the result is "1.5 KB". Values
	 * under 1024 return early, so the blank at index 0 is never used.
	 */
	public static String formatFileSize(long size) {
		if (size < 1024) {
			return size + " B";
		}
		int z = (63 - Long.numberOfLeadingZeros(size)) / 10;
		return String.format(Locale.US, "%.1f %sB", (double) size / (1L << (z * 10)),
				" KMGTPE".charAt(z));
	}

	/**
	 * Draws one buffer of audio bytes. Each call replaces the renderers with a fresh
	 * WaveformRenderer before drawing, and drawing errors are logged rather than thrown.
	 */
	public void onAudioData(byte[] bytes) {

		if (audioDataPaused) {
			return;
		}

		visualizer.clearRenderers();
		resetVisualizer(true);
		try {
			visualizer.updateVisualizer(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void resetVisualizer(boolean showTimeline) {
		visualizer.clearRenderers();

		WaveformRenderer renderer = new WaveformRenderer(this, 20, showTimeline);
		visualizer.addRenderer(renderer);
	}

	public MainActivity() {
	}

	/**
	 * Returns the instance set in onCreate, or null if none has been created.
	 */
	public static MainActivity getMainInstance() {
		return activeInstance;
	}

	/**
	 * -1 disables the size limit in startEncodedRecording.
	 */
	private long fileSizeLimit = -1;

	/**
	 * Returns the buttons to idle with play enabled, after a service has ended the recording by
	 * itself.
	 */
	private void onRecordingEnded() {
		pauseResumeButton.setVisibility(View.INVISIBLE);
		playButton.setVisibility(View.VISIBLE);
		recordButton.setImageResource(R.drawable.ic_record_idle);

		RecorderService.STATE_RECORDING = RecorderService.STATE_START;
		visualizer.clearRenderers();
		visualizer.setPaused(false);
	}

	private void cancelConflictNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the notification posted under RecorderService.NOTIFICATION_ID.
		notificationManager.cancel(RecorderService.NOTIFICATION_ID);
	}

	/**
	 * Resets the UI to idle, deletes the partial recording file and shows a conflict warning.
	 * recordTimer may be null here, so cancelling it is wrapped in a try.
	 */
	private void handleConflict() {
		pauseResumeButton.setVisibility(View.INVISIBLE);
		playButton.setVisibility(View.INVISIBLE);
		recordButton.setImageResource(R.drawable.ic_record_idle);

		RecorderService.STATE_RECORDING = RecorderService.STATE_START;
		try {
			recordTimer.cancel();
			RecorderService.count = 0;
		} catch (Exception ex) {
		}
		visualizer.clearRenderers();
		visualizer.setPaused(false);

		String path = "";
		if (SoundRecorderPreferenceActivity.getIsWav(context)) {
			// For WAV, the service is also marked not recording and its notification is cleared.
			path = RecordServiceWAV.getFileName();
			RecorderService.STATE_RECORDING = RecorderService.STATE_START;
			RecorderService.setRecording(false);

			playButton.setVisibility(View.INVISIBLE);
			elapseTimeText.setText("00:00");
			fileSizeText.setText("0 Kb");

			cancelConflictNotification();
		} else {
			path = RecorderService.getFilePath();
		}

		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}

		String nameAnnounce = getResources().getString(R.string.noti_conflict_recorder);

		showWarningDialog(context.getString(R.string.title_warning), nameAnnounce);
	}

	/**
	 * Returns an unused base name without extension, or null when the directory is unusable or
	 * every candidate exists. A candidate counts as taken when it opens read-only, and any
	 * exception, not only a missing file, counts it as free.
	 */
	private String createFileName() {
		String path = SoundRecorderPreferenceActivity.getChangSavePath(context);
		if (!ensureDirectory(path)) {
			return null;
		}

		String form = ".mp3";
		if (SoundRecorderPreferenceActivity.getIsWav(context)) {
			form = ".wav";
		}

		if (SoundRecorderPreferenceActivity.getIsPrefix(context)) {
			int iter = SoundRecorderPreferenceActivity.getCountPrefixFile(context);
			// The stored counter goes up before probing. For example, with prefix "rec" and
			// counter 2, where rec_2 exists and rec_3 does not, the result is "rec_3" and the
			// stored counter is 3.
			SoundRecorderPreferenceActivity.setCountPrefixFile(context, iter + 1);

			String prefixFileName = SoundRecorderPreferenceActivity.getPrefixFile(context);

			while (iter <= 10000) {

				String tmpPath;
				if (iter > 0) {
					tmpPath = path + "/" + prefixFileName + "_" + iter + form;
					currentFileName = prefixFileName + "_" + iter;
				} else {

					tmpPath = path + "/" + prefixFileName + form;
					currentFileName = prefixFileName;
				}
				File file = new File(tmpPath);

				try {
					RandomAccessFile f = new RandomAccessFile(file, "r");
					f.close();
					iter++;
				} catch (Exception e) {
					return currentFileName;
				}
			}
		} else {
			// The date-time name tries no suffix, then _1 to _9. If all ten exist, the result is
			// null.
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
			Date date = new Date();
			String baseFileName = fmt.format(date);

			int iter = 0;

			while (iter < 10) {
				String tmpPath;

				if (iter > 0) {
					tmpPath = path + "/" + baseFileName + "_" + iter + form;
					currentFileName = baseFileName + "_" + iter;
				} else {
					tmpPath = path + "/" + baseFileName + form;
					currentFileName = baseFileName;
				}
				File file = new File(tmpPath);

				try {
					RandomAccessFile f = new RandomAccessFile(file, "r");
					f.close();
					iter++;
				} catch (Exception e) {
					return currentFileName;
				}
			}
		}

		return null;
	}

	/**
	 * Creates the directory, retrying once and also creating the external SD folder. If the
	 * directory still does not exist, the SD-card dialog is shown and false is returned.
	 */
	private boolean ensureDirectory(String path) {
		File f = new File(path);
		f.mkdirs();
		if (!f.exists()) {
			f.mkdirs();
			UtilsFun.creatFolderExtSDCard(context, externalStorageDir);
		}

		boolean isOk = f.exists();
		if (!isOk) {
			showSdCardDialog();
		}

		return isOk;
	}

	@Override
	public void onBackPressed() {
		// Back shows the exit-ad dialog instead of leaving. The finishOnResume path in onResume is
		// the one that calls the base handling.
		ExitAdDialog.show(this);
	}

	/**
	 * Moves the image by the given offset over one second. HideOnAnimationEnd receives the image
	 * to act on when the animation ends.
	 */
	private void animateView(ImageView img, int toXDelta, int toYDelta) {
		img.setVisibility(View.VISIBLE);
		TranslateAnimation anim = new TranslateAnimation(0, toXDelta, 0, toYDelta);
		anim.setDuration(1000);
		anim.setFillAfter(false);
		anim.setAnimationListener(new HideOnAnimationEnd(context, img));
		img.startAnimation(anim);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with bindRecordingServices in onStart.
		unbindRecordingServices();
	}

	@Override
	protected void onStart() {
		super.onStart();
		bindRecordingServices();
	}

	private void setupNothing() {}

	private ServiceConnection recorderConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// On an unexpected disconnect the encoded service leaves the foreground.
			recorderService.leaveForeground();
			serviceBound = false;
			Log.d("MainActivity", "Alex: Mp3 onServiceDisconnected");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			RecorderService.Binder binder = (RecorderService.Binder) service;
			recorderService = binder.getService();
			// Keeps the encoded service in the foreground while this screen is bound to it.
			recorderService.enterForeground();
			serviceBound = true;
			Log.d("MainActivity", "Alex: Mp3 onServiceConnected");
		}
	};

	private ServiceConnection wavConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			wavRecordService.cancelNotification();
			wavServiceBound = false;
			Log.d("MainActivity", "Alex: Wav onServiceDisconnected");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			RecordServiceWAV.RecordBinder binder = (RecordServiceWAV.RecordBinder) service;
			wavRecordService = binder.getService();
			// The WAV service is made a foreground service once this screen connects to it.
			wavRecordService.ensureForeground();
			wavServiceBound = true;
			Log.d("MainActivity", "Alex: Wav onServiceConnected");
		}
	};

	/**
	 * Binds only the service that matches the format preference. It is started first, so it keeps
	 * running after onStop unbinds it.
	 */
	private void bindRecordingServices() {
		if (SoundRecorderPreferenceActivity.getIsWav(context)) {
			Intent wavIntent = new Intent(context, RecordServiceWAV.class);
			FileOperations.startServiceCompat(context, wavIntent);

			bindService(wavIntent, wavConnection, Context.BIND_AUTO_CREATE);
		} else {
			Intent recorderIntent = new Intent(context, RecorderService.class);
			FileOperations.startServiceCompat(context, recorderIntent);

			bindService(recorderIntent, recorderConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Each flag is cleared after unbinding, so repeated stops do not unbind twice.
	 */
	private void unbindRecordingServices() {
		if (serviceBound) {
			unbindService(recorderConnection);
			serviceBound = false;
		}

		if (wavServiceBound) {
			unbindService(wavConnection);
			wavServiceBound = false;
		}
	}

	private void doNothing() {

	}

	/**
	 * Logs each listed rate whose minimum buffer size is positive, since error results are
	 * negative. Source 1 is tested as mono and any other value as stereo.
	 */
	private void logSampleRates(int audioSource) {
		final int[] validSampleRates = new int[]{8000, 11025, 16000, 22050, 44100};
		for (int validSampleRate : validSampleRates) {
			int bufferSize;
			if (audioSource == 1) {
				bufferSize = AudioRecord.getMinBufferSize(validSampleRate,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			} else {
				bufferSize = AudioRecord.getMinBufferSize(validSampleRate,
						AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
			}
			if (bufferSize > 0) {
				Log.d("rate: " + audioSource, validSampleRate + "");
			}
		}
	}

	/**
	 * The flag is static, so other code reading RecorderService sees the same state. It hides the
	 * label and turns updateStorageInfo into an early return.
	 */
	public void markFreeSpaceUnknown() {
		RecorderService.isCantCalFreeSpace = true;
		remainingSpaceText.setVisibility(View.INVISIBLE);
	}

	public void markFreeSpaceKnown() {
		RecorderService.isCantCalFreeSpace = false;
		remainingSpaceText.setVisibility(View.VISIBLE);
	}

	/**
	 * Opens this app's details page. If no activity handles that page, the general application
	 * list is opened instead.
	 */
	public void openAppSettings() {

		String packageName = getApplicationContext().getPackageName();
		try {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + packageName));

			startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
		}
	}

	public Context getActivityContext() {
		return this;
	}

	/**
	 * Toggles the recording. Stopping ends with either a saved toast or the rename dialog,
	 * depending on the ask-for-name preference.
	 */
	View.OnClickListener recordClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!RecorderService.isRecording()) {
				startRecording();

			} else {
				// The pause blink is stopped before the stop resets the buttons.
				setBlinkState(1);
				stopRecording();

				boolean chkAskForFileName = SoundRecorderPreferenceActivity.getAskForNewName(context);
				if (!chkAskForFileName) {
					clearAnimation(infoIcon);
					Toast.makeText(
							context,
							getString(R.string.file) + " " + RecorderService.getFilePath() + " "
									+ getString(R.string.file_was_saved), Toast.LENGTH_SHORT).show();
				} else {
					showRenameDialog(RecorderService.getFilePath(), true);
				}
			}
		}
	};

	View.OnClickListener infoClickListener = new View.OnClickListener() {


		@Override
		public void onClick(View v) {
			// Each navigation click first requires the permissions. A missing one triggers the
			// request with 2368 and ignores the click.
			if (!requestRecordPermissions(MainActivity.this, 2368)) {
				return;
			}

			Intent intent = new Intent(MainActivity.this, InfoActivity.class);
			startActivity(intent);
		}
	};

	View.OnClickListener listClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (!requestRecordPermissions(MainActivity.this, 2368)) {
				return;
			}

			// The list opens directly unless the ad is due and loaded. After the ad closes, its
			// listener opens the list.
			if (ShowTimeStore.isOpenListShowDue(getActivityContext()) && openListAd != null && openListAd.isLoaded()) {
				openListAd.show();
			} else {
				Intent intent = new Intent(MainActivity.this, ListFileActivity.class);
				startActivity(intent);
			}
		}
	};

	View.OnClickListener settingClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (!requestRecordPermissions(MainActivity.this, 2368)) {
				return;
			}

			Intent intent = new Intent(MainActivity.this, SettingActivity.class);
			startActivity(intent);
		}
	};

	View.OnClickListener pauseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both controls are disabled for 700 ms, so a quick double tap does not pause and
			// resume at once.
			pauseRecordLayout.setEnabled(false);
			pauseResumeButton.setEnabled(false);
			pauseResumeButton.postDelayed(new Runnable() {

				@Override
				public void run() {
					pauseResumeButton.setEnabled(true);
					pauseRecordLayout.setEnabled(true);
				}
			}, 700);
			// Switches between pause and resume, but only while a recording is in progress.
			if (RecorderService.isRecording()) {
				if (RecorderService.STATE_RECORDING == RecorderService.STATE_PAUSE) {
					resumeRecording();
				} else {
					pauseRecording();
				}
			}
		}
	};

	View.OnClickListener playClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String path = null;

			// Falls back to the WAV file name when no path is set. The player opens only for a
			// file that exists.
			path = RecorderService.getFilePath();
			if (path == null) {
				path = RecordServiceWAV.getFileName();
			}

			if (path != null && new File(path).exists()) {
				Intent intent = new Intent(context, FilePlayActivity.class);
				intent.putExtra("extra_string_file_path", path);
				startActivity(intent);
			}
		}
	};
}
