/*
 * Shows and edits the recorder's settings screen. Each row reads its current value from the static
 * getters in SoundRecorderPreferenceActivity when the activity is created. Its click handler then
 * flips the value in place, opens a small radio-button dialog, or starts another activity. Dialog
 * handlers write the choice back through the matching setter and refresh the row's label or icon
 * before dismissing. The save-location and file-prefix screens are started for a result and
 * handled in onActivityResult under request codes 1234 and 9999. While RecorderService reports a
 * recording in progress, rows that would affect it are disabled or ignore input.
 */
package com.fenletia.audiomusic.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.android.misoundrecorder.UtilsFun;
import com.fenletia.audiomusic.editor.treeview.TreeViewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

import unnamed.AppFlags;
import unnamed.InterstitialHolder;
import unnamed.IntentHelper;
import com.google.android.gms.ads.AdListener;

public class SettingActivity extends Activity {
    LinearLayout tabFileList, tabSetting;
    ProgressBar progressRecording;
    LinearLayout layoutKeepScreenOn, layoutFileType, layoutKeepNotification;
    ToggleButton toggleKeepNotification, toggleKeepScreenOn;
    LinearLayout layoutFeedBack, layoutLocationRecording;
    Context context;
    TextView tvLocationPath;
    /**
     * Folder shown as the save location, loaded once in onCreate from the "location_recoder"
     * preference or, when that is empty, from the preference class's save path.
     */
    String locationPath;
    LinearLayout layoutMicroAdjust, layoutRecQuality, layoutCallRecorder, layoutRemoveAds, layoutPrefixFile;
    TextView tvShowQuality, tvNote, tvPrefixSettings;
    ImageView ivFileType, ivStorage, ivRecordTab;
    /**
     * externalStoragePath is the primary external storage root, used to tell internal from SD-card
     * paths. defaultFileName is a timestamp fixed when the activity is created.
     */
    String externalStoragePath, defaultFileName;
    TextView tvSizeTrash, tvToggleTrash;
    LinearLayout layoutTrashFile;
    ImageView ivShowAd;
    /**
     * Counts banner load failures for the current request chain. It selects which banner unit to
     * try next and is reset to 0 on a successful load or after the third failure.
     */
    private int bannerRetryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings);
        context = this;
        ivRecordTab = (ImageView) findViewById(R.id.btn_tab_record);
        ivRecordTab.setOnClickListener(recordTabListener);
        tabFileList = (LinearLayout) findViewById(R.id.tab_file_list);
        progressRecording = (ProgressBar) findViewById(R.id.progress_tab_recording);
        layoutPrefixFile = (LinearLayout) findViewById(R.id.layout_prefix_file);
        layoutPrefixFile.setOnClickListener(prefixFileListener);
        tvPrefixSettings = (TextView) findViewById(R.id.tv_prefix_settings);
        // Uses a fixed US locale so the digits and separators do not vary with the device
        // language, giving names like year_month_day_hour_minute_second joined by underscores.
        defaultFileName = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date());
        // Shows the label plus the stored prefix when prefixing is on, and otherwise shows the
        // timestamp name as an example of what files will be called.
        if (SoundRecorderPreferenceActivity.getIsPrefix(context)) {
            tvPrefixSettings.setText(getString(R.string.s_tv_prefix) + " " + SoundRecorderPreferenceActivity.getPrefixFile(context));
        } else {
            tvPrefixSettings.setText(defaultFileName);
        }
        layoutTrashFile = (LinearLayout) findViewById(R.id.layout_trash_file);
        layoutTrashFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTrashSizeDialog();
            }
        });
        tvSizeTrash = (TextView) findViewById(R.id.tv_size_trash);
        // The label shows the trash limit as a count followed by the localized word for files, for
        // example "20 files" when the stored limit is 20.
        tvSizeTrash.setText(SoundRecorderPreferenceActivity.getSizeFileTrash(context) + " " + getString(R.string.st_files));
        tvToggleTrash = (TextView) findViewById(R.id.ln_toggle_trash);
        // The trash-size row is only reachable while the trash feature is on, so its visibility
        // follows the stored toggle.
        boolean trashOn = SoundRecorderPreferenceActivity.getToggleTrash(context);
        if (trashOn) {
            tvToggleTrash.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_toggle_on, 0);
            layoutTrashFile.setVisibility(View.VISIBLE);
        } else {
            tvToggleTrash.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_toggle_off, 0);
            layoutTrashFile.setVisibility(View.GONE);
        }
        tvToggleTrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the stored state on every click instead of caching it, so the icon, the
                // row visibility and the saved value all flip from the same source.
                boolean trashOn = SoundRecorderPreferenceActivity.getToggleTrash(context);
                if (trashOn) {
                    tvToggleTrash.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_toggle_off, 0);
                    layoutTrashFile.setVisibility(View.GONE);
                } else {
                    tvToggleTrash.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_toggle_on, 0);
                    layoutTrashFile.setVisibility(View.VISIBLE);
                }
                // The inverse of the value read above is saved only after the UI is updated, so
                // the next click sees the new state.
                SoundRecorderPreferenceActivity.setToggleTrash(context, !trashOn);
            }
        });

        // Tapping the recording progress indicator goes to the recording screen, just like the
        // record tab icon.
        progressRecording.setOnClickListener(recordTabListener);

        layoutRemoveAds = (LinearLayout) findViewById(R.id.layout_remove_ads);
        layoutRemoveAds.setOnClickListener(removeAdsListener);
        LinearLayout ll = (LinearLayout) findViewById(R.id.remove_ads);
        ll.setOnClickListener(removeAdsListener);
        tabSetting = (LinearLayout) findViewById(R.id.tab_setting);
        toggleKeepScreenOn = (ToggleButton) findViewById(R.id.toggle_keep_screen_on);
        layoutKeepScreenOn = (LinearLayout) findViewById(R.id.layout_keep_screen_on);
        layoutFileType = (LinearLayout) findViewById(R.id.layout_file_type);
        layoutFeedBack = (LinearLayout) findViewById(R.id.ln_feed_back);
        layoutLocationRecording = (LinearLayout) findViewById(R.id.location_recording);
        tvLocationPath = (TextView) findViewById(R.id.location_path);
        toggleKeepScreenOn.setChecked(SoundRecorderPreferenceActivity.getKeepScreenOn(this));
        // The storage root is needed here and again in onActivityResult, where a chosen path
        // containing it is treated as internal storage.
        externalStoragePath = Environment.getExternalStorageDirectory().toString();
        UtilsFun.creatFolderExtSDCard(context, externalStoragePath);
        int bitrate = SoundRecorderPreferenceActivity.getBitrate(context);
        // Passes the stored bitrate along with the storage root, so the free-space check is tied
        // to the current recording quality.
        UtilsFun.checkSpaceAndSaveValue(context, externalStoragePath, bitrate);
        tvNote = (TextView) findViewById(R.id.text_note);
        TextView location_text = (TextView) findViewById(R.id.notification_sdcard);
        // The location label only gets the SD-card note when RecorderService has found an external
        // SD card path.
        if (RecorderService.pathExtSDCard != null) {
            location_text.setText(getResources().getString(R.string.location_of_recording) + "(SD Card " +
                    getResources().getString(R.string.avaliable_infomation) + ")");
        }
        ivStorage = (ImageView) findViewById(R.id.img_storage);
        ivFileType = (ImageView) findViewById(R.id.img_file_type);
        if (SoundRecorderPreferenceActivity.getIsWav(context)) {
            ivFileType.setImageResource(R.drawable.ic_file_type_wav);
        } else {
            ivFileType.setImageResource(R.drawable.ic_file_type_mp3);
        }
        layoutCallRecorder = (LinearLayout) findViewById(R.id.layout_call_recorder);
        layoutCallRecorder.setOnClickListener(callRecorderListener);
        toggleKeepNotification = (ToggleButton) findViewById(R.id.toggle_keep_notification);
        layoutKeepNotification = (LinearLayout) findViewById(R.id.layout_keep_notificaction);
        layoutKeepNotification.setOnClickListener(keepNotificationListener);
        layoutMicroAdjust = (LinearLayout) findViewById(R.id.layout_micro_audjust);
        layoutRecQuality = (LinearLayout) findViewById(R.id.layout_rec_quality);
        // Quality, file type, location and prefix all affect how the current file is being
        // written, so these rows are disabled for the rest of this screen's life if a recording is
        // already running.
        if (RecorderService.isRecording()) {
            layoutRecQuality.setEnabled(false);
            layoutFileType.setEnabled(false);
            layoutLocationRecording.setEnabled(false);
            layoutPrefixFile.setEnabled(false);
        }
        tvShowQuality = (TextView) findViewById(R.id.tv_show_quality);
        toggleKeepNotification.setChecked(SoundRecorderPreferenceActivity.getKeepNotification(this));
        toggleKeepNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // While recording, the change is undone by setting the button back to its previous
                // state, and nothing is saved.
                if (RecorderService.isRecording()) {
                    toggleKeepNotification.setChecked(!isChecked);
                } else {
                    SoundRecorderPreferenceActivity.setKeepNotification(SettingActivity.this, isChecked);
                }
            }
        });
        tvShowQuality.setText(SoundRecorderPreferenceActivity.showQuality(this));



        layoutMicroAdjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent micro = new Intent(SettingActivity.this,
                        MicroAudjustActivity.class);
                startActivity(micro);
            }
        });
        layoutRecQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQualityDialog();
            }
        });
        // A stored location wins. An empty string, which is also the default when the key is
        // absent, means none was chosen, so the preference class's save path is used instead.
        SharedPreferences shared = getSharedPreferences("recorder_preference",
                MODE_PRIVATE);
        locationPath = shared.getString("location_recoder", "");
        if ("".equals(locationPath)) {
            locationPath = SoundRecorderPreferenceActivity.getSavePath(this);
        }
        tvLocationPath.setText(locationPath);
        // The SD-card look is used only when an SD card path exists and the save location is
        // exactly equal to it. Any other path is shown as internal storage.
        if (RecorderService.pathExtSDCard != null && locationPath.equals(RecorderService.pathExtSDCard)) {
            ivStorage.setBackgroundResource(R.drawable.bg_storage_sdcard);
            tvNote.setText(UtilsFun.noteStorage(this, true));
        } else {
            ivStorage.setBackgroundResource(R.drawable.bg_storage_internal);
            tvNote.setText(UtilsFun.noteStorage(this, false));
        }

        // Only persists the flag. The window flag itself is applied in onResume, so the change
        // takes effect the next time the screen resumes.
        toggleKeepScreenOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                SoundRecorderPreferenceActivity.setKeepScreenOn(SettingActivity.this,
                        isChecked);
            }
        });
        tabFileList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent list = new Intent(SettingActivity.this,
                        ListFileActivity.class);
                startActivity(list);
            }
        });
        layoutKeepScreenOn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking the whole row toggles the switch, which fires the listener above and
                // saves the new value.
                toggleKeepScreenOn.setChecked(!toggleKeepScreenOn.isChecked());
            }
        });
        layoutFileType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showFileTypeDialog();
            }
        });

        layoutFeedBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:support@mail.example"));
                String title_mail = SettingActivity.this.getResources()
                        .getString(R.string.title_mail);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, title_mail);
                String text_mail = "";
                emailIntent.putExtra(Intent.EXTRA_TEXT, text_mail);
                // If no app can handle the mailto intent, the ActivityNotFoundException is
                // swallowed and the click simply does nothing.
                try {
                    startActivity(Intent.createChooser(
                            emailIntent,
                            getResources().getString(R.string.rate_dislike)));
                } catch (ActivityNotFoundException ex) {
                }
            }
        });

        layoutLocationRecording.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent tree = new Intent(SettingActivity.this, TreeViewActivity.class);
                // The folder picker returns its choice through onActivityResult under request code
                // 1234.
                startActivityForResult(tree, 1234);
            }
        });
        String smart_app = getString(R.string.smart_app).toUpperCase();
        TextView tvSmartApp = (TextView) findViewById(R.id.tv_smart_app);
        tvSmartApp.setText(smart_app);
        String advance = getString(R.string.advance).toUpperCase();
        TextView tvAdvance = (TextView) findViewById(R.id.tv_advance);
        tvAdvance.setText(advance);

        ivShowAd = (ImageView) findViewById(R.id.btn_show_ad);
        // The show-ad button and the remove-ads row are only set up when the test-mode flag is on.
        // Otherwise they keep whatever visibility the layout gives them.
        if (AppFlags.TEST_MODE) {
            if (ivShowAd != null) {
                ivShowAd.setVisibility(View.VISIBLE);
                ivShowAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (InterstitialHolder.interstitialAd != null && InterstitialHolder.interstitialAd.isLoaded()) {
                            InterstitialHolder.interstitialAd.show();
                            // The button is hidden after showing the ad, because the same loaded
                            // interstitial is not offered twice from this screen.
                            ivShowAd.setVisibility(View.GONE);
                        }
                    }
                });
            }
            layoutRemoveAds.setVisibility(View.VISIBLE);
            updateShowAdButton();
        }
        if (AppFlags.TEST_MODE) {
            // The banner chain always starts from the first unit. Failures move on to the later
            // units through the counter.
            requestBanner(getString(R.string.banner_bottom_0));
        }
    }

    private void requestBanner(final String adId) {
        if (AppFlags.TEST_MODE) {
            getContext();
            new AdListener() {
                // On failure, fall back to the next banner unit, up to two retries
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // Example: the first failure sets the counter to 1 and tries banner_bottom_1,
                    // the second sets it to 2 and tries banner_bottom_2, and the third resets it
                    // to 0 without a new request.
                    if (bannerRetryCount < 2) {
                        bannerRetryCount++;
                        if (bannerRetryCount == 1) {
                            requestBanner(getString(R.string.banner_bottom_1));
                        } else if (bannerRetryCount == 2) {
                            requestBanner(getString(R.string.banner_bottom_2));
                        }
                    } else {
                        bannerRetryCount = 0;
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // A success clears the counter so a later failure chain starts again from the
                    // first fallback unit.
                    bannerRetryCount = 0;
                    initAdLayout();
                }
            };
        }

    }

    private void initAdLayout() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_ads);

    }

    public Context getContext() {
        return SettingActivity.this;
    }

    /**
     * Looks the view up again rather than trusting the field, and shows the button only when a
     * shared interstitial exists and has finished loading.
     */
    private void updateShowAdButton() {
        ivShowAd = (ImageView) findViewById(R.id.btn_show_ad);
        if (ivShowAd != null) {
            if (InterstitialHolder.interstitialAd != null && InterstitialHolder.interstitialAd.isLoaded()) {
                ivShowAd.setVisibility(View.VISIBLE);
            } else {
                ivShowAd.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // While a recording runs, the record tab icon is hidden and the progress indicator is
        // animated in its place. Both views respond to clicks with the same listener.
        if (RecorderService.isRecording()) {
            UtilsFun.setAnimationRecording(context, progressRecording);
            ivRecordTab.setVisibility(View.INVISIBLE);
        }
        // Applies the keep-screen-on preference to this window each time the screen resumes,
        // including after the user changes the switch.
        if (SoundRecorderPreferenceActivity.getKeepScreenOn(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        super.onResume();
    }

    View.OnClickListener removeAdsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Opens the store page for the paid edition. Any failure, such as no app handling
                // the view intent, is caught and only printed.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                        + "com.fenletia.audiomusic.editorpro")));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    View.OnClickListener prefixFileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SettingActivity.this, PrefixNameActivity.class);
            // Passes the timestamp name to the prefix screen under "value_timer". The result comes
            // back in onActivityResult under request code 9999.
            intent.putExtra("value_timer", defaultFileName);
            startActivityForResult(intent, 9999);
        }
    };

    View.OnClickListener recordTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SettingActivity.this, MainActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener callRecorderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Any exception raised while opening the call recorder is caught and printed, so
                // the click never crashes the settings screen.
                IntentHelper.openCallRecorder(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener keepNotificationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored entirely during a recording, just like the switch's own listener, so the
            // setting cannot change mid-recording.
            if (RecorderService.isRecording()) return;
            boolean newState = !toggleKeepNotification.isChecked();
            toggleKeepNotification.setChecked(newState);
            // Saves directly as well. The switch's own listener also fires from setChecked, so the
            // same value is written twice.
            SoundRecorderPreferenceActivity.setKeepNotification(SettingActivity.this, newState);

        }
    };

    private void showFileTypeDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_choose_file_type);
        RadioGroup g = (RadioGroup) dialog.findViewById(R.id.rad_group_file_type);
        boolean isWav = SoundRecorderPreferenceActivity.getIsWav(context);
        // The current choice is checked before the listener is attached, so the initial selection
        // neither saves nor closes the dialog.
        if (isWav) {
            g.check(R.id.rad_button_file_type_wav);
        } else {
            g.check(R.id.rad_button_file_type_mp3);
        }
        g.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Saves the new type and updates the row icon, then closes the dialog on any
                // change.
                if (checkedId == R.id.rad_button_file_type_mp3) {
                    SoundRecorderPreferenceActivity.setIsWav(context, false);
                    ivFileType.setImageResource(R.drawable.ic_file_type_mp3);
                }
                if (checkedId == R.id.rad_button_file_type_wav) {
                    SoundRecorderPreferenceActivity.setIsWav(context, true);
                    ivFileType.setImageResource(R.drawable.ic_file_type_wav);

                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showQualityDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_choose_quality);
        RadioGroup g = (RadioGroup) dialog.findViewById(R.id.rad_group_frame_rate);
        int sampleRate = SoundRecorderPreferenceActivity.getSampleRate(this);
        // Any stored rate other than the four listed shows 44 kHz as selected. Nothing is saved
        // until the user picks an option.
        if (sampleRate == 11025) {
            g.check(R.id.rad_button_frame_rate_11kHz);
        } else if (sampleRate == 16000) {
            g.check(R.id.rad_button_frame_rate_16kHz);
        } else if (sampleRate == 22050) {
            g.check(R.id.rad_button_frame_rate_22kHz);
        } else if (sampleRate == 44100) {
            g.check(R.id.rad_button_frame_rate_44kHz);
        } else {
            g.check(R.id.rad_button_frame_rate_44kHz);
        }

        g.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rad_button_frame_rate_11kHz) {
                    SoundRecorderPreferenceActivity.setSampleRate(SettingActivity.this, 11025);

                }
                if (checkedId == R.id.rad_button_frame_rate_16kHz) {
                    SoundRecorderPreferenceActivity.setSampleRate(SettingActivity.this, 16000);

                }
                if (checkedId == R.id.rad_button_frame_rate_22kHz) {
                    SoundRecorderPreferenceActivity.setSampleRate(SettingActivity.this, 22050);

                }
                if (checkedId == R.id.rad_button_frame_rate_44kHz) {
                    SoundRecorderPreferenceActivity.setSampleRate(SettingActivity.this, 44100);

                }
                // The quality label is rebuilt from the stored preferences after the new sample
                // rate is written.
                tvShowQuality.setText(SoundRecorderPreferenceActivity.showQuality(SettingActivity.this));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                String location_path = data.getStringExtra("location path");
                String record_to = this.getResources().getString(R.string.file_path);
                // Makes sure the save path ends in the app's recording folder. Example: if that
                // folder name is "Rec", a picked "/storage/x/Music" becomes
                // "/storage/x/Music/Rec", while "/storage/x/Music/Rec" is kept as is.
                String current_dir = location_path.substring(location_path.lastIndexOf("/") + 1);
                if (!current_dir.equals(record_to)) {
                    location_path = location_path + "/" + record_to;
                }
                // The new location is also handed to RecorderService through its static temporary
                // path.
                RecorderService.pathLocationTemp = location_path;
                String oldPath_1 = SoundRecorderPreferenceActivity.getPathOld_1(context);
                String oldPath_2 = SoundRecorderPreferenceActivity.getPathOld_2(context);
                String oldPath_3 = SoundRecorderPreferenceActivity.getPathOld_3(context);
                String pathExtSd = RecorderService.pathExtSDCard;
                String pathDefault = SoundRecorderPreferenceActivity.getPathDefault(context);
                // Known locations: the new choice, the three remembered old paths, the SD card
                // path (null when none is found) and the default path. The outgoing save path is
                // remembered only if it equals none of them.
                List<String> listPath = Arrays.asList(location_path, oldPath_1, oldPath_2, oldPath_3, pathExtSd, pathDefault);
                ArrayList<String> arrayPaths = new ArrayList<>(listPath);
                tvLocationPath.setText(location_path);
                // A path containing the primary storage root is shown as internal, and anything
                // else as SD card. This test is looser than the exact-match test used in onCreate.
                if (location_path.contains(externalStoragePath)) {
                    ivStorage.setBackgroundResource(R.drawable.bg_storage_internal);
                    tvNote.setText(UtilsFun.noteStorage(this, false));
                } else {
                    ivStorage.setBackgroundResource(R.drawable.bg_storage_sdcard);
                    tvNote.setText(UtilsFun.noteStorage(this, true));
                }

                String currentSavePath = SoundRecorderPreferenceActivity.getChangSavePath(this);
                boolean status = true;

                for (int i = 0; i < arrayPaths.size(); i++) {
                    if (currentSavePath.equals(arrayPaths.get(i))) {
                        status = false;
                    }
                }
                if (status) {
                    // Rotate through the three old-path slots
                    int numberOldPath = SoundRecorderPreferenceActivity.getTurnPathOld(context);
                    if (numberOldPath == 1) numberOldPath = 2;
                    else if (numberOldPath == 2) numberOldPath = 3;
                    else if (numberOldPath == 3) numberOldPath = 1;
                    SoundRecorderPreferenceActivity.setPathRecorderOld(this, currentSavePath, numberOldPath);
                }
                // The new location becomes the current save path only after the old one has been
                // checked and possibly remembered, so the comparison above sees the previous
                // value.
                SoundRecorderPreferenceActivity.setChangSavePath(this, location_path);
            }
        }
        if (requestCode == 9999) {
            if (resultCode == RESULT_OK) {
                String prefix = data.getStringExtra("prefix_name");
                // The prefix flag is read again here, so the label shows the prefix only if the
                // prefix screen left prefixing on. Otherwise it shows the timestamp name again.
                if (SoundRecorderPreferenceActivity.getIsPrefix(context)) {
                    tvPrefixSettings.setText(getString(R.string.s_tv_prefix) + " " + prefix);
                } else {
                    tvPrefixSettings.setText(defaultFileName);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not simply finish this activity. It returns to the recording screen, and the
        // clear-top and single-top flags reuse an existing instance and close the screens above
        // it.
        Intent i = new Intent(context, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    private void showTrashSizeDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_size_trash_file);
        RadioGroup g = (RadioGroup) dialog.findViewById(R.id.rad_group_size_trash);
        // The saved limit picks the checked button, and any value other than 10, 20 or 30 shows 20
        // as selected. The check happens before the listener is attached, so opening the dialog
        // saves nothing.
        int size = SoundRecorderPreferenceActivity.getSizeFileTrash(context);
        RadioButton count_1 = (RadioButton) dialog.findViewById(R.id.rad_button_10_file);
        count_1.setText("10 " + getString(R.string.st_files));
        RadioButton count_2 = (RadioButton) dialog.findViewById(R.id.rad_button_20_file);
        count_2.setText("20 " + getString(R.string.st_files));
        RadioButton count_3 = (RadioButton) dialog.findViewById(R.id.rad_button_30_file);
        count_3.setText("30 " + getString(R.string.st_files));
        if (size == 10) {
            g.check(R.id.rad_button_10_file);
        } else if (size == 20) {
            g.check(R.id.rad_button_20_file);
        } else if (size == 30) {
            g.check(R.id.rad_button_30_file);
        } else {
            g.check(R.id.rad_button_20_file);
        }

        g.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rad_button_10_file) {
                    SoundRecorderPreferenceActivity.setSizeFileTrash(context, 10);
                }
                if (checkedId == R.id.rad_button_20_file) {
                    SoundRecorderPreferenceActivity.setSizeFileTrash(context, 20);
                }
                if (checkedId == R.id.rad_button_30_file) {
                    SoundRecorderPreferenceActivity.setSizeFileTrash(context, 30);
                }
                if (checkedId == R.id.rad_button_20_file) {
                    SoundRecorderPreferenceActivity.setSizeFileTrash(context, 20);
                }
                // The label is refreshed from the stored value rather than from the clicked
                // button, so it always shows what was actually saved.
                tvSizeTrash.setText(SoundRecorderPreferenceActivity.getSizeFileTrash(context) + " " + getString(R.string.st_files));
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
