/*
 * Shows the app's recorded audio files from several storage folders in one list, and lets the user
 * search, sort, share or delete several files at once, and open a per-file menu to play, rename,
 * delete, move to the SD card, inspect, share, cut or set a file as the ringtone. onCreate builds
 * a FileListAdapter in initFileManager and binds it to two ListViews, a plain one and a selectable
 * one; select mode switches which of the two is visible. The sort type and direction live in
 * SoundRecorderPreferenceActivity preferences, and sortBy reapplies them after every reload or
 * filter, while updateTotals refreshes the file count and total size. Ad loading and showing run
 * only under AppFlags.TEST_MODE, and interstitials are shown only when ShowTimeStore.isDelShowDue
 * allows it.
 */
package com.fenletia.audiomusic.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.android.misoundrecorder.UtilsFun;
import com.fenletia.audiomusic.editor.maker.RingtoneEditActivity;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;
import com.google.android.gms.ads.AdListener;
import unnamed.AdRequestFactory;
import unnamed.AppFlags;
import unnamed.FileItemList;
import unnamed.FileListAdapter;
import unnamed.FileOperations;
import unnamed.InterstitialHolder;
import unnamed.IntentHelper;
import unnamed.MusicPlayerController;
import unnamed.ShowTimeStore;

public class ListFileActivity extends Activity {

    /**
     * Plain list of files; it shares fileAdapter with selectFileListView, and at most one of the
     * two is made visible by the select-mode handlers.
     */
    private ListView fileListView;
    LinearLayout bottomListLayout;
    TextView cancelText;
    /**
     * Selectable version of the same list, shown while the adapter is in select mode so items can
     * be checked for sharing or deleting.
     */
    private ListView selectFileListView;
    /**
     * Path of the file whose options dialog was opened last, set in showFileOptionsDialog and read
     * later by the detail, move-to-SD-card and ringtone actions and by ExportToSdTask.
     */
    String selectedFilePath;
    /**
     * Non-cancelable spinner created in onCreate and shown by ExportToSdTask while a file is
     * moved.
     */
    ProgressDialog progressDialog;
    ImageView selectModeButton;
    ImageView searchButton;
    RelativeLayout searchLayout;
    LinearLayout optionMenuLayout;
    private EditText searchEdit;
    private ImageView clearSearchButton;
    private LinearLayout emptyHintLayout;
    private LinearLayout sortOptionLayout;
    private LinearLayout sortByDateLayout;
    private LinearLayout sortByNameLayout;
    private LinearLayout sortByDurationLayout;
    private LinearLayout sortBySizeLayout;
    private ImageView dateCheckIcon;
    private ImageView nameCheckIcon;
    private ImageView durationCheckIcon;
    private ImageView sizeCheckIcon;
    private ImageView ascendingIcon;
    private ImageView descendingIcon;
    ImageView closeAdButton;
    private LinearLayout sortAscendingLayout;
    private LinearLayout sortDescendingLayout;
    private ImageView homeButton;
    private TextView totalFilesText;
    private TextView totalSizeText;
    private ImageView deleteMultiButton;
    private ImageView shareButton;

    /**
     * Decides what the select bar's action text does when items are checked: true sends them to
     * the multi-delete dialog, false shares them. deleteModeListener sets it and
     * selectModeListener clears it.
     */
    private boolean deleteMode;
    /**
     * Bundle key under which the open action passes the whole file list to FilePlayActivity.
     */
    public static String extraFileInfoKey = "EXTRACT_FILE_INFO";
    /**
     * Bundle key for the position of the tapped file within that list.
     */
    public static String extraFileInfoPostKey = "EXTRACT_FILE_INFO_POST";

    /**
     * Set to this in onCreate before anything uses it, so anonymous listeners and dialogs can
     * reach the activity as a Context.
     */
    private ListFileActivity activityRef;

    private ProgressBar loadingBar;

    /**
     * Written by ExportToSdTask on its background thread and read in onPostExecute on the UI
     * thread to choose the success or warning dialog.
     */
    boolean exportSucceeded = false;

    /**
     * Position passed to the most recent startRenameAt call.
     */
    int pendingPosition = 0;

    /**
     * Number of fallback banner units tried after failures, from 0 to 2; reset on a successful
     * load or after the third failure.
     */
    private int bannerRetryCount = 0;

    /**
     * Set at the end of onCreate, so getInstance returns null until the first instance has
     * finished creating its views.
     */
    private static ListFileActivity instance;

    /**
     * Check marks of the sort menu in the fixed order date, name, duration, size, which
     * updateSortIndicators relies on by index.
     */
    private ImageView[] sortCheckIcons = new ImageView[4];

    public static ListFileActivity getInstance() {
        return instance;
    }

    /**
     * The focus of the search field decides the direction of the toggle. Closing clears the text,
     * which through the TextWatcher resets the filter, hides the keyboard and the search bar;
     * opening focuses the field and asks for the keyboard.
     */
    View.OnClickListener searchToggleListener = new OnClickListener() {
        public void onClick(View v) {
            if (searchEdit.isFocused()) {
                searchEdit.clearFocus();
                searchEdit.setText("");
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                searchLayout.setVisibility(View.GONE);
                searchButton.setImageResource(R.drawable.ic_search);
            } else {
                searchEdit.requestFocus();
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
                searchLayout.setVisibility(View.VISIBLE);
                searchButton.setImageResource(R.drawable.ic_search_close);
            }
        }
    };

    LinearLayout removeAdsLayout;

    /**
     * Opens a store page through ACTION_VIEW; any exception, such as no app able to handle the
     * link, is caught and printed so the tap does nothing.
     */
    View.OnClickListener removeAdsListener = new OnClickListener() {
        public void onClick(View v) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.fenletia.audiomusic.editorpro"));
                startActivity(browserIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Enters select mode for sharing: the action text becomes the send label and deleteMode is
     * cleared, so actionListener shares the checked files.
     */
    View.OnClickListener selectModeListener = new OnClickListener() {
        public void onClick(View v) {
            selectModeButton.setImageResource(R.drawable.ic_select_mode_off);
            optionMenuLayout.setVisibility(View.GONE);
            actionText.setText(getResources().getString(R.string.btn_send));
            bottomListLayout.setVisibility(View.VISIBLE);
            deleteMode = false;
            fileAdapter.setSelectMode(true);
            // The adapter was just switched to select mode, so this check holds and the selectable
            // list replaces the plain one.
            if (fileAdapter.isSelectMode() == true) {
                fileListView.setVisibility(View.GONE);
                selectFileListView.setVisibility(View.VISIBLE);
            }
        }
    };
    TextView actionText;
    LinearLayout bottomLayout;

    /**
     * Hides the option menu and toggles the sort panel; its width is measured from the longest
     * label each time it opens.
     */
    View.OnClickListener sortMenuListener = new OnClickListener() {
        public void onClick(View v) {
            optionMenuLayout.setVisibility(View.GONE);
            if (sortOptionLayout.getVisibility() == View.VISIBLE) {
                sortOptionLayout.setVisibility(View.GONE);
            } else {
                sortOptionLayout.getLayoutParams().width = measureSortMenuWidth();
                sortOptionLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Opens the option menu only when neither popup is showing; any tap while one of them is open
     * closes both instead.
     */
    View.OnClickListener optionMenuListener = new OnClickListener() {
        public void onClick(View v) {
            if (!optionMenuLayout.isShown() && !sortOptionLayout.isShown()) {
                optionMenuLayout.getLayoutParams().width = measureOptionMenuWidth();
                optionMenuLayout.setVisibility(View.VISIBLE);
            } else {
                optionMenuLayout.setVisibility(View.GONE);
                sortOptionLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Routes the toolbar back button through onBackPressed, which starts MainActivity rather than
     * finishing.
     */
    View.OnClickListener backListener = new OnClickListener() {
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Enters select mode for deleting: the action text becomes the delete label, the bottom tab
     * bar gives way to the select bar, and deleteMode is set.
     */
    View.OnClickListener deleteModeListener = new OnClickListener() {
        public void onClick(View v) {
            selectModeButton.setImageResource(R.drawable.ic_select_mode_on);
            actionText.setText(getResources().getString(R.string.dialog_delete));
            bottomListLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            deleteMode = true;
            fileAdapter.setSelectMode(true);
            if (fileAdapter.isSelectMode() == true) {
                fileListView.setVisibility(View.GONE);
                selectFileListView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Counts the checked items first. With none checked it shows
     * FileOperations.showChooseFileDialog; otherwise deleteMode picks the multi-delete dialog or
     * sharing.
     */
    View.OnClickListener actionListener = new OnClickListener() {
        public void onClick(View v) {
            int count = 0;
            for (int i = 0; i < fileAdapter.getFiles().size(); i++) {
                if (fileAdapter.getFiles().get(i).isChecked() == true)
                    count++;
            }
            if (count > 0) {
                if (deleteMode) {
                    showDeleteMultiDialog();
                } else
                    shareSelectedFiles();
            } else {
                FileOperations.showChooseFileDialog(activityRef);
            }
        }
    };

    /**
     * Toggles select mode: leaving it restores the plain list, and otherwise the selectable list
     * is shown. Only a tap on the cancel text swaps the select bar for the bottom bar.
     */
    View.OnClickListener cancelListener = new OnClickListener() {
        public void onClick(View v) {
            if (v == cancelText) {
                bottomListLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
            }

            // Hides the keyboard if the search field still has focus, so leaving select mode does
            // not leave it open.
            if (searchEdit.isFocused()) {
                searchEdit.clearFocus();
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
            if (fileAdapter.isSelectMode() == true) {
                fileAdapter.setSelectMode(false);
                fileListView.setVisibility(View.VISIBLE);
                selectFileListView.setVisibility(View.GONE);
                selectModeButton.setImageResource(R.drawable.ic_select_mode_off);
            } else {
                fileAdapter.setSelectMode(true);
                fileListView.setVisibility(View.GONE);
                selectFileListView.setVisibility(View.VISIBLE);
            }
            // The sort panel is closed on every cancel tap.
            sortOptionLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Opens MainActivity; also attached to the loading bar in onCreate.
     */
    View.OnClickListener homeListener = new OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(activityRef, MainActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener settingsListener = new OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(activityRef, SettingActivity.class);
            startActivity(intent);
        }
    };

    public FileListAdapter fileAdapter;

    /**
     * Order matters here: activityRef must be set before the ProgressDialog and initFileManager
     * use it, and fileAdapter must exist before the lists, the TextWatcher, updateTotals and
     * updateSortIndicators touch it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.showAdFeatureSlide();
        // A new MusicPlayerController is built only when there is no instance or the instance has
        // no player service.
        if (MusicPlayerController.instance == null || MusicPlayerController.instance.playerService == null) {
            new MusicPlayerController(getApplicationContext());
        }
        // Android requires window features to be requested before setContentView, so this call has
        // to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_list_file);
        activityRef = this;

        ImageView backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(backListener);

        ImageView menuButton = (ImageView) findViewById(R.id.btn_option_menu);
        menuButton.setOnClickListener(optionMenuListener);

        LinearLayout sortLayout = (LinearLayout) findViewById(R.id.tv_sort);
        sortLayout.setOnClickListener(sortMenuListener);

        LinearLayout shareLayout = (LinearLayout) findViewById(R.id.tv_share);
        shareLayout.setOnClickListener(selectModeListener);


        removeAdsLayout = (LinearLayout) findViewById(R.id.tv_remove_ads);
        removeAdsLayout.setOnClickListener(removeAdsListener);

        recycleBinLayout = (LinearLayout) findViewById(R.id.tv_recycle_bin);
        recycleBinLayout.setOnClickListener(recycleBinListener);

        searchButton = (ImageView) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(searchToggleListener);

        searchLayout = (RelativeLayout) findViewById(R.id.layout_search);
        optionMenuLayout = (LinearLayout) findViewById(R.id.layout_menu_option);

        fileListView = (ListView) findViewById(R.id.listview_file);
        selectFileListView = (ListView) findViewById(R.id.listview_file_select);

        searchEdit = (EditText) findViewById(R.id.edt_search);
        if (searchEdit != null) {
            searchEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
        // Hides the keyboard whenever the search field loses focus, whatever took the focus away.
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View arg0, boolean arg1) {
                if (arg1 == false) {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
            }
        });
        clearSearchButton = (ImageView) findViewById(R.id.btn_clear_search);
        emptyHintLayout = (LinearLayout) findViewById(R.id.layout_empty_hint);

        // Indeterminate, non-cancelable spinner that ExportToSdTask shows while a file is moved.
        progressDialog = new ProgressDialog(activityRef);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(R.string.save_load);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        bottomListLayout = (LinearLayout) findViewById(R.id.layout_bottom_list);
        cancelText = (TextView) findViewById(R.id.tv_select_cancel);
        actionText = (TextView) findViewById(R.id.tv_select_action);

        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        selectModeButton = (ImageView) findViewById(R.id.btn_select_mode);

        // The select-mode button in the toolbar enters delete mode, while the share item in the
        // option menu enters share mode.
        selectModeButton.setOnClickListener(deleteModeListener);
        cancelText.setOnClickListener(cancelListener);
        actionText.setOnClickListener(actionListener);

        sortOptionLayout = (LinearLayout) findViewById(R.id.layout_sort_option);
        sortByDateLayout = (LinearLayout) findViewById(R.id.layout_sort_by_date);
        sortByNameLayout = (LinearLayout) findViewById(R.id.layout_sort_by_name);
        sortByDurationLayout = (LinearLayout) findViewById(R.id.layout_sort_by_duration);
        sortAscendingLayout = (LinearLayout) findViewById(R.id.layout_sort_ascending);
        sortDescendingLayout = (LinearLayout) findViewById(R.id.layout_sort_descending);
        sortBySizeLayout = (LinearLayout) findViewById(R.id.layout_sort_by_size);

        dateCheckIcon = (ImageView) findViewById(R.id.img_check_sort_date);
        nameCheckIcon = (ImageView) findViewById(R.id.img_check_sort_name);
        durationCheckIcon = (ImageView) findViewById(R.id.img_check_sort_duration);
        sizeCheckIcon = (ImageView) findViewById(R.id.img_check_sort_size);
        ascendingIcon = (ImageView) findViewById(R.id.img_check_ascending);
        descendingIcon = (ImageView) findViewById(R.id.img_check_descending);
        deleteMultiButton = (ImageView) findViewById(R.id.btn_delete_multi);

        shareButton = (ImageView) findViewById(R.id.btn_share_multi);
        shareButton.setOnClickListener(shareListener);

        // Fills the check-mark array in the index order that updateSortIndicators expects.
        sortCheckIcons[0] = dateCheckIcon;
        sortCheckIcons[1] = nameCheckIcon;
        sortCheckIcons[2] = durationCheckIcon;
        sortCheckIcons[3] = sizeCheckIcon;

        homeButton = (ImageView) findViewById(R.id.btn_tab_record);
        homeButton.setOnClickListener(homeListener);

        LinearLayout settingsTab = (LinearLayout) findViewById(R.id.tab_setting);
        settingsTab.setOnClickListener(settingsListener);

        loadingBar = (ProgressBar) findViewById(R.id.progress_tab_recording);
        loadingBar.setOnClickListener(homeListener);
        totalFilesText = (TextView) findViewById(R.id.total_files);
        totalSizeText = (TextView) findViewById(R.id.total_sizes);

        // Shows the stored sort direction before the list is built.
        updateSortDirectionIcon(SoundRecorderPreferenceActivity.getSortAscending(activityRef));

        // Must run before any line below that uses fileAdapter.
        initFileManager();

        // The search button is hidden for short lists; for example 9 files hide it and 10 keep it.
        if (fileAdapter.getCount() < 10)
            searchButton.setVisibility(View.GONE);

        // Both lists share one adapter, so checks, filtering and sort order are the same whichever
        // list is visible.
        selectFileListView.setAdapter(fileAdapter);
        fileListView.setAdapter(fileAdapter);

        // On every text change the adapter is filtered, then sorted again with the stored type so
        // the filtered items come out in the chosen order, then redrawn, and the totals are
        // recomputed for the filtered items. The clear button is shown only while the text is not
        // empty.
        searchEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
                fileAdapter.filter(s.toString());
                sortBy(SoundRecorderPreferenceActivity.getSortType(activityRef));
                fileAdapter.notifyDataSetChanged();
                updateTotals();
                if (s.toString().equals("")) {
                    clearSearchButton.setVisibility(View.GONE);
                } else {
                    clearSearchButton.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(final CharSequence s,
                                          final int start, final int count, final int after) {

            }

            public void afterTextChanged(final Editable s) {

            }
        });

        // Tapping into the search field closes the sort panel.
        searchEdit.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                sortOptionLayout.setVisibility(View.GONE);
            }
        });

        // Clearing the text goes through the TextWatcher, which restores the unfiltered list.
        clearSearchButton.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                searchEdit.setText("");
            }
        });

        // Tapping the already active sort type flips the direction; tapping another type switches
        // to it and keeps the current direction. Example: sorted by date ascending, a tap on date
        // gives date descending, and a tap on name then gives name descending.
        sortByDateLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                if (SoundRecorderPreferenceActivity.getSortType(activityRef) == SoundRecorderPreferenceActivity.SORT_TYPE_DATE) {
                    SoundRecorderPreferenceActivity.setSortDirection(activityRef, !SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                    SoundRecorderPreferenceActivity.setSortAscending(activityRef, !SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                } else {
                    SoundRecorderPreferenceActivity.setSortType(activityRef, SoundRecorderPreferenceActivity.SORT_TYPE_DATE);
                }

                // The stored flag is read again after the flip, so the sort uses the new
                // direction. updateSortIndicators below sorts once more by the same type.
                fileAdapter.sortByDate(SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                fileAdapter.notifyDataSetChanged();
                sortOptionLayout.setVisibility(View.GONE);
                updateSortDirectionIcon(SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                updateSortIndicators(SoundRecorderPreferenceActivity.getSortType(activityRef));
            }
        });

        // Same toggle rule as the date option, applied to names.
        sortByNameLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                if (SoundRecorderPreferenceActivity.getSortType(activityRef) == SoundRecorderPreferenceActivity.SORT_TYPE_NAME) {
                    SoundRecorderPreferenceActivity.setSortDirection(activityRef, !SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                    SoundRecorderPreferenceActivity.setSortAscending(activityRef, !SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                } else {
                    SoundRecorderPreferenceActivity.setSortType(activityRef, SoundRecorderPreferenceActivity.SORT_TYPE_NAME);
                }
                fileAdapter.sortByName(SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                fileAdapter.notifyDataSetChanged();
                sortOptionLayout.setVisibility(View.GONE);
                updateSortDirectionIcon(SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                updateSortIndicators(SoundRecorderPreferenceActivity.getSortType(activityRef));
            }
        });

        // Same toggle rule as the date option, applied to durations.
        sortByDurationLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                if (SoundRecorderPreferenceActivity.getSortType(activityRef) == SoundRecorderPreferenceActivity.SORT_TYPE_DURATION) {
                    SoundRecorderPreferenceActivity.setSortDirection(activityRef, !SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                    SoundRecorderPreferenceActivity.setSortAscending(activityRef, !SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                } else {
                    SoundRecorderPreferenceActivity.setSortType(activityRef, SoundRecorderPreferenceActivity.SORT_TYPE_DURATION);
                }
                fileAdapter.sortByDuration(SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                fileAdapter.notifyDataSetChanged();
                sortOptionLayout.setVisibility(View.GONE);
                updateSortDirectionIcon(SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                updateSortIndicators(SoundRecorderPreferenceActivity.getSortType(activityRef));
            }
        });

        // Same toggle rule as the date option, applied to sizes.
        sortBySizeLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                if (SoundRecorderPreferenceActivity.getSortType(activityRef) == SoundRecorderPreferenceActivity.SORT_TYPE_SIZE) {
                    SoundRecorderPreferenceActivity.setSortDirection(activityRef, !SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                    SoundRecorderPreferenceActivity.setSortAscending(activityRef, !SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                } else {
                    SoundRecorderPreferenceActivity.setSortType(activityRef, SoundRecorderPreferenceActivity.SORT_TYPE_SIZE);
                }
                fileAdapter.sortBySize(SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                fileAdapter.notifyDataSetChanged();
                sortOptionLayout.setVisibility(View.GONE);
                updateSortDirectionIcon(SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                updateSortIndicators(SoundRecorderPreferenceActivity.getSortType(activityRef));
            }
        });

        // Acts only when the list is currently descending: it flips the flag to ascending and
        // sorts again by the stored type. When the list is already ascending the tap changes
        // nothing and the panel stays open.
        sortAscendingLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                if (SoundRecorderPreferenceActivity.getSortAscending(activityRef) == false) {
                    SoundRecorderPreferenceActivity.setSortAscending(activityRef, !SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                    if (SoundRecorderPreferenceActivity.getSortType(activityRef) == SoundRecorderPreferenceActivity.SORT_TYPE_SIZE) {
                        fileAdapter.sortBySize(SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                    } else if (SoundRecorderPreferenceActivity.getSortType(activityRef) == SoundRecorderPreferenceActivity.SORT_TYPE_DURATION) {
                        fileAdapter.sortByDuration(SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                    } else if (SoundRecorderPreferenceActivity.getSortType(activityRef) == SoundRecorderPreferenceActivity.SORT_TYPE_NAME) {
                        fileAdapter.sortByName(SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                    } else if (SoundRecorderPreferenceActivity.getSortType(activityRef) == SoundRecorderPreferenceActivity.SORT_TYPE_DATE) {
                        fileAdapter.sortByDate(SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                    }
                    fileAdapter.notifyDataSetChanged();
                    sortOptionLayout.setVisibility(View.GONE);
                    updateSortDirectionIcon(SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                    updateSortIndicators(SoundRecorderPreferenceActivity.getSortType(activityRef));
                }
            }
        });

        // Mirror of the ascending option: it acts only when the list is currently ascending.
        sortDescendingLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                if (SoundRecorderPreferenceActivity.getSortAscending(activityRef) == true) {
                    SoundRecorderPreferenceActivity.setSortAscending(activityRef, !SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                    if (SoundRecorderPreferenceActivity.getSortType(activityRef) == SoundRecorderPreferenceActivity.SORT_TYPE_SIZE) {
                        fileAdapter.sortBySize(SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                    } else if (SoundRecorderPreferenceActivity.getSortType(activityRef) == SoundRecorderPreferenceActivity.SORT_TYPE_DURATION) {
                        fileAdapter.sortByDuration(SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                    } else if (SoundRecorderPreferenceActivity.getSortType(activityRef) == SoundRecorderPreferenceActivity.SORT_TYPE_NAME) {
                        fileAdapter.sortByName(SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                    } else if (SoundRecorderPreferenceActivity.getSortType(activityRef) == SoundRecorderPreferenceActivity.SORT_TYPE_DATE) {
                        fileAdapter.sortByDate(SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                    }
                    fileAdapter.notifyDataSetChanged();
                    sortOptionLayout.setVisibility(View.GONE);
                    updateSortDirectionIcon(SoundRecorderPreferenceActivity.getSortAscending(activityRef));
                    updateSortIndicators(SoundRecorderPreferenceActivity.getSortType(activityRef));
                }
            }
        });

        // Opens the multi-delete confirmation directly, without counting checked items first; the
        // dialog title shows that count, which may be 0.
        deleteMultiButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                showDeleteMultiDialog();

            }
        });

        // Computes the initial count and size, and shows the empty hint when there are no files.
        updateTotals();

        // Marks the stored sort type and sorts the fresh adapter by it.
        updateSortIndicators(SoundRecorderPreferenceActivity.getSortType(this));

        instance = this;

        // Shows the interstitial if one is loaded, and hides this button in either case.
        closeAdButton = (ImageView) findViewById(R.id.btn_show_ad);
        closeAdButton.setOnClickListener(new OnClickListener() {
            public void onClick(final View v) {
                if (InterstitialHolder.interstitialAd != null && InterstitialHolder.interstitialAd.isLoaded()) {
                    InterstitialHolder.interstitialAd.show();
                }
                closeAdButton.setVisibility(View.GONE);
            }
        });

        // The Handler is created on the main thread, so the ad loading runs on that thread after
        // onCreate returns, at least 10 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadAdsDelayed();
            }
        }, 10);

        // updateAdCounter runs only when IntentHelper.sendMail returns false and TEST_MODE is on.
        boolean isSendMail = IntentHelper.sendMail(this, 1,
                "support@recorder.example",
                getResources().getString(R.string.title_mail));

        if (!isSendMail) {
            if (AppFlags.TEST_MODE) {
                updateAdCounter();
            }
        }

        // Remove leftover log files from the recordings folder
        File appFolder = new File(Environment
                .getExternalStorageDirectory().toString()
                + File.separator + "Recorders");
        // listFiles returns null when the folder does not exist or is not a directory, hence the
        // null check.
        File[] files = appFolder.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file != null && file.exists()) {
                    String name = file.getName().toLowerCase();
                    // The name is lower-cased first, so a name such as LOGS3_a.TXT is also
                    // removed.
                    if (name.startsWith("logs3") && name.endsWith(".txt")) {
                        file.delete();
                    }
                }
            }
        }

        // Shows the ad button only if an interstitial has already finished loading.
        updateCloseAdButton();
    }

    /**
     * Starts from the first banner and interstitial units; the load methods move on to the
     * fallback units on failure. Any exception is swallowed.
     */
    private void loadAdsDelayed() {
        if (AppFlags.TEST_MODE) {
            try {
                loadBannerAd(getString(R.string.banner_bottom_0));
                loadInterstitialAd(getString(R.string.inter_full_del_0));
            } catch (Exception e) {

            }
        }
    }

    public Context getActivityContext() {
        return this;
    }

    LinearLayout recycleBinLayout;

    /**
     * Leaves select mode and restores the plain list and the bottom bar before opening the recycle
     * bin, so the list is in normal mode on return.
     */
    View.OnClickListener recycleBinListener = new OnClickListener() {
        public void onClick(View v) {
            optionMenuLayout.setVisibility(View.GONE);

            fileAdapter.setSelectMode(false);
            fileListView.setVisibility(View.VISIBLE);
            selectFileListView.setVisibility(View.GONE);
            bottomListLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            selectModeButton.setImageResource(R.drawable.ic_select_mode_off);

            Intent intent = new Intent(activityRef, RecycleBinActivity.class);

            startActivity(intent);
        }
    };

    /**
     * Number of fallback interstitial units tried after failures, shared across all reloads.
     */
    int adRetryCount;

    private void loadInterstitialAd(String unitId) {
        if (AppFlags.TEST_MODE) {
            // Nothing is requested while ShowTimeStore.isDelShowDue is false.
            if (!ShowTimeStore.isDelShowDue(getActivityContext()))
                return;
            // The ad is stored in InterstitialHolder.pendingInterstitialAd, which the single and
            // multi delete dialogs show after a deletion.
            InterstitialHolder.pendingInterstitialAd = AdRequestFactory.createInterstitial(getActivityContext(), unitId, new AdListener() {
                public void onAdFailedToLoad(final int error) {
                    super.onAdFailedToLoad(error);
                    // Retries walk through the fallback units: the first failure loads unit 1 and
                    // the second loads unit 2. A third failure clears the pending ad and resets
                    // the counter to 0, so a later call starts again from the first unit.
                    if (adRetryCount < 2) {
                        adRetryCount++;
                        if (adRetryCount == 1) {

                            loadInterstitialAd(getString(R.string.inter_full_del_1));
                        } else if (adRetryCount == 2) {

                            loadInterstitialAd(getString(R.string.inter_full_del_2));
                        }
                    } else {
                        InterstitialHolder.pendingInterstitialAd = null;
                        adRetryCount = 0;
                    }
                }

                public void onAdOpened() {
                    super.onAdOpened();
                    // Records when an ad opened. isDelShowDue is checked before loading and again
                    // before showing.
                    ShowTimeStore.saveDelShowTime(getActivityContext(), System.currentTimeMillis());
                }

                public void onAdClosed() {
                    super.onAdClosed();
                }

                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        }
    }

    private void loadBannerAd(String unitId) {
        if (AppFlags.TEST_MODE) {
            getActivityContext();
            // Listener with the same retry pattern as the interstitial: the first failure tries
            // banner unit 1, the second tries unit 2, the third resets the counter, and a
            // successful load also resets it.
            new AdListener() {
                public void onAdFailedToLoad(int error) {
                    super.onAdFailedToLoad(error);
                    if (bannerRetryCount < 2) {
                        bannerRetryCount++;
                        if (bannerRetryCount == 1) {

                            loadBannerAd(getString(R.string.banner_bottom_1));
                        } else if (bannerRetryCount == 2) {

                            loadBannerAd(getString(R.string.banner_bottom_2));
                        }
                    } else {
                        bannerRetryCount = 0;
                    }
                }

                public void onAdLoaded() {
                    super.onAdLoaded();
                    bannerRetryCount = 0;
                    findAdBannerLayout();
                }
            };
        }
    }

    private void findAdBannerLayout() {
        LinearLayout adBannerLayout = (LinearLayout) findViewById(R.id.ll_ads_banner);
    }

    AlertDialog errorDialog;

    /**
     * The stored counter goes up by one while it is below 3; when it equals 3 clearAdState runs
     * and the counter becomes 4, after which calls change nothing. Starting from 0, the fourth
     * call is the one that reaches clearAdState.
     */
    private void updateAdCounter() {
        if (SoundRecorderPreferenceActivity.getCountShowAdsListView(activityRef) == 3) {
            clearAdState();
            SoundRecorderPreferenceActivity.setCountShowAdsListView(activityRef, SoundRecorderPreferenceActivity.getCountShowAdsListView(activityRef) + 1);
        } else if (SoundRecorderPreferenceActivity.getCountShowAdsListView(activityRef) < 3) {
            SoundRecorderPreferenceActivity.setCountShowAdsListView(activityRef, SoundRecorderPreferenceActivity.getCountShowAdsListView(activityRef) + 1);
        }
    }

    /**
     * Collects up to six candidate folders: the user-chosen save path, three earlier paths, the SD
     * card path and the default path.
     */
    private void initFileManager() {

        String pathUserSet = SoundRecorderPreferenceActivity.getChangSavePath(getApplicationContext());
        String pathOld1 = SoundRecorderPreferenceActivity.getPathOld_1(activityRef);
        String pathOld2 = SoundRecorderPreferenceActivity.getPathOld_2(activityRef);
        String pathOld3 = SoundRecorderPreferenceActivity.getPathOld_3(activityRef);
        String pathSdcard = RecorderService.pathExtSDCard;
        String pathDefault = SoundRecorderPreferenceActivity.getPathDefault(activityRef);

        List<String> list = new ArrayList<String>(Arrays.asList(pathUserSet, pathOld1, pathOld2, pathOld3, pathSdcard, pathDefault));
        // Passing through a HashSet removes duplicates, including repeated nulls, but its
        // iteration order is unspecified, so an index in the new list says nothing about which
        // source a path came from. Example: when the user path equals the default path, five
        // entries remain and file5 stays null.
        list = new ArrayList<String>(new HashSet<String>(list));

        File file0 = null;
        File file1 = null;
        File file2 = null;
        File file3 = null;
        File file4 = null;
        File file5 = null;

        // Each existing folder is put into the slot matching its index in the deduplicated list;
        // null entries and folders that do not exist leave their slot null.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                String path = list.get(i);
                File file = new File(path);
                if (file.exists()) {
                    switch (i) {
                        case 0:
                            file0 = file;
                            break;
                        case 1:
                            file1 = file;
                            break;
                        case 2:
                            file2 = file;
                            break;
                        case 3:
                            file3 = file;
                            break;
                        case 4:
                            file4 = file;
                            break;
                        case 5:
                            file5 = file;
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // The adapter receives six folders, any of which may be null.
        fileAdapter = new FileListAdapter(activityRef, file0, file1, file2, file3,
                file4, file5);
    }

    /**
     * The button is visible only while an interstitial is loaded; the null check covers a call
     * made before the button has been looked up.
     */
    private void updateCloseAdButton() {
        if (closeAdButton != null) {
            if (InterstitialHolder.interstitialAd != null && InterstitialHolder.interstitialAd.isLoaded())
                closeAdButton.setVisibility(View.VISIBLE);
            else
                closeAdButton.setVisibility(View.GONE);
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

    View.OnClickListener shareListener = new OnClickListener() {
        public void onClick(View v) {
            shareSelectedFiles();
        }
    };

    /**
     * Builds one ACTION_SEND_MULTIPLE intent holding a URI from FileOperations.getFileUri for each
     * checked item. The MIME type is audio/mpeg whatever the file extension, and the intent is
     * started directly rather than through a chooser.
     */
    public void shareSelectedFiles() {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files recording.");
        intent.setType("audio/mpeg");
        ArrayList<Uri> files = new ArrayList<Uri>();
        for (int i = 0; i < fileAdapter.getFiles().size(); i++) {
            if (fileAdapter.getFiles().get(i).isChecked() == true) {
                File file = new File(fileAdapter.getFileItem(i).getFile().getPath());
                Uri uri = FileOperations.getFileUri(activityRef, file);
                files.add(uri);
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(intent);
    }

    /**
     * Each return to the activity recomputes the totals and closes the sort panel before calling
     * super.
     */
    @Override
    protected void onResume() {
        updateTotals();
        sortOptionLayout.setVisibility(View.GONE);

        super.onResume();
    }

    /**
     * Forces the keyboard open for the rename field. The rename dialog does not block, so the
     * reload and sort below run right away, before the user confirms; the dialog's OK handler
     * reloads again after the actual rename.
     */
    private void startRenameAt(final int position) {
        ((InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                InputMethodManager.SHOW_FORCED, 0);

        renameFileAt(position);

        pendingPosition = position;

        fileAdapter.reloadFiles();
        sortBy(SoundRecorderPreferenceActivity.getSortType(activityRef));
        fileAdapter.notifyDataSetChanged();

    }

    boolean isRecordingFile = false;

    /**
     * A file whose path matches the recorder's current file, compared without case, cannot be
     * renamed while recording runs; when recording has stopped, the match only sets
     * isRecordingFile, which is passed to the dialog. Exceptions, for example from a bad position,
     * are printed and nothing is shown.
     */
    private void renameFileAt(final int position) {
        isRecordingFile = false;
        try {
            final String path = fileAdapter.getFileItem(position).getFile().getPath();
            final String currentRecordingFilePath = RecorderService.getFilePath();
            if (currentRecordingFilePath != null && path != null) {
                if (currentRecordingFilePath
                        .equalsIgnoreCase(path)) {
                    if (RecorderService.isRecording()) {
                        showWarning(getResources().getString(
                                R.string.rename_warning_recording));
                        return;
                    } else {
                        isRecordingFile = true;
                    }
                }
            }

            if (path == null || new File(path) == null) {
                showWarning("No file was selected!");
            } else {
                showRenameDialog(path, isRecordingFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is kept in errorDialog so its OK button can dismiss it; each call replaces the
     * field with the new dialog.
     */
    private void showWarning(String message) {
        errorDialog = new AlertDialog.Builder(this).setTitle(
                getString(R.string.title_warning)).setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(
                        "Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                errorDialog.dismiss();
                            }
                        }).create();
        errorDialog.show();
    }

    /**
     * Splits the file name at its last dot and pre-fills the field with the part before it, with
     * the cursor at the end. Example: for /x/rec 01.mp3 the parent is /x, the base is rec 01 and
     * the extension is .mp3. If the file no longer exists, the method returns without showing
     * anything.
     */
    private void showRenameDialog(final String filePath,
                                  final boolean isRecordingFile) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // A tap outside the dialog does not close it, so only OK or cancel end the rename.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_rename_file);

        LinearLayout llAdsContainer = (LinearLayout) dialog.findViewById(R.id.ll_ads_container_common);
        TextView ok = (TextView) dialog.findViewById(R.id.dialog_delete_audio_file_ok);
        TextView cancel = (TextView) dialog
                .findViewById(R.id.dialog_delete_audio_file_cancel);
        final EditText nameEdit = (EditText) dialog.findViewById(R.id.edt_rename);
        if (nameEdit != null) {
            nameEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
        File fileSelect = new File(filePath);
        if (!fileSelect.exists())
            return;

        final String parentPath = fileSelect.getParent();

        final String fileName = fileSelect.getName();
        final String extension = fileName.substring(fileName.lastIndexOf("."));
        final String baseName = fileName.substring(0, fileName.lastIndexOf("."));

        nameEdit.setText(baseName);
        nameEdit.setSelection(baseName.length());

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The typed name passes through UtilsFun.cutSpaceCharFirst; when
                // UtilsFun.isAllSpaces reports it, a toast is shown and the method returns before
                // dismiss, so the dialog stays open for another try.
                String newBaseName = nameEdit.getText().toString();
                newBaseName = UtilsFun.cutSpaceCharFirst(newBaseName);
                if (UtilsFun.isAllSpaces(newBaseName) == true) {
                    Toast.makeText(
                            activityRef,
                            getResources().getString(
                                    R.string.can_not_rename),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean isRename = UtilsFun.renameFileUtils(activityRef, null, parentPath, fileName,
                        newBaseName, extension);
                if (isRename == false) {
                    String msg = getResources().getString(
                            R.string.error_file_was_not_be_rename);
                    showWarning(msg);

                } else {
                    // The new path is rebuilt from the same parent and extension that were passed
                    // to renameFileUtils, so it matches the renamed file.
                    String newFilePath = parentPath + "/" + newBaseName
                            + extension;

                    // sendBroadcastFile is called for both the new and the old path.
                    UtilsFun.sendBroadcastFile(activityRef, newFilePath);

                    UtilsFun.sendBroadcastFile(activityRef, filePath);

                    // After reloading, sorting and redrawing, the list scrolls to the renamed
                    // file's new index as given by indexOfPath.
                    fileAdapter.reloadFiles();
                    sortBy(SoundRecorderPreferenceActivity.getSortType(activityRef));
                    updateTotals();
                    fileAdapter.notifyDataSetChanged();

                    fileListView.setSelection(fileAdapter.indexOfPath(newFilePath));
                }
                ((InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        nameEdit.getWindowToken(), 0);

                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        nameEdit.getWindowToken(), 0);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Static helper that shows a warning dialog with an OK button and returns it already showing.
     */
    public static AlertDialog showMessageDialog(final Context context,
                                                final String title, final String message) {
        AlertDialog dialog;
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(
                message).setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(context.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface inter, int arg1) {
                                inter.dismiss();
                            }
                        }).create();
        dialog.show();
        return dialog;
    }

    /**
     * A missing file produces a warning instead of a confirmation. Any exception, such as a
     * position past the end of the list, produces a generic delete error dialog.
     */
    private void confirmDeleteAt(final int position) {
        isRecordingFile = false;
        try {
            final String path = fileAdapter.getFileItem(position).getFile().getPath();
            if (path == null || new File(path).exists() == false) {
                showWarning(getResources().getString(
                        R.string.delete_file_no_file));
            } else {
                showDeleteDialog(
                        getResources().getString(R.string.delete_file_title),
                        getResources().getString(R.string.delete_file_message),
                        path, isRecordingFile, position);
            }
        } catch (Exception e) {
            final String warningTitle = getResources().getString(
                    R.string.title_warning);
            final String errorMessage = getResources().getString(
                    R.string.error_to_delete_file);
            showMessageDialog(activityRef, warningTitle, errorMessage);
            e.printStackTrace();
        }
    }

    /**
     * The displayed name is the text after the last slash; for example /a/b/c.mp3 shows c.mp3, and
     * a path with no slash is shown whole because lastIndexOf gives -1.
     */
    private Dialog showDeleteDialog(final String title, final String message,
                                    final String filePath, final boolean isRecordingFile, final int position) {
        String nameFile = filePath;
        nameFile = nameFile.substring(nameFile.lastIndexOf("/") + 1,
                nameFile.length());

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog
                .getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_delete_a_file);
        TextView nameTxt = (TextView) dialog.findViewById(R.id.name_file);
        nameTxt.setText(nameFile);

        TextView ok = (TextView) dialog.findViewById(R.id.dialog_delete_audio_file_ok);
        TextView cancel = (TextView) dialog
                .findViewById(R.id.dialog_delete_audio_file_cancel);

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With the trash preference on, the file goes through FileOperations.updateTrash
                // in its single-file form with a null list; otherwise it is deleted directly and
                // sendBroadcastFile is called for its path.
                boolean isFileInTrash = false;
                File file = new File(filePath);
                boolean isDelete = false;
                if (SoundRecorderPreferenceActivity.getToggleTrash(activityRef) == true) {
                    isFileInTrash = FileOperations.updateTrash(activityRef, null,
                            new File(filePath));
                    if (isFileInTrash == true)
                        isDelete = true;
                    else
                        isDelete = false;
                } else {
                    if (file.delete() == false)
                        isDelete = false;
                    else {
                        UtilsFun.sendBroadcastFile(activityRef, filePath);
                        isDelete = true;
                    }
                }

                if (isDelete) {
                    // The item is removed by position first, and the adapter's static selected
                    // position is pulled back if it now points past the end. Example: with 5 items
                    // and item 4 selected, deleting leaves size 4, so the selection becomes 3. The
                    // reload below then rebuilds the list from disk.
                    fileAdapter.getFiles().remove(position);
                    if (FileListAdapter.getSelectedPosition() >= fileAdapter.getFiles().size()) {
                        if (FileListAdapter.getSelectedPosition() != 0) {
                            FileListAdapter.setSelectedPosition(FileListAdapter.getSelectedPosition() - 1);
                        } else {
                            FileListAdapter.setSelectedPosition(0);
                        }
                    }
                    fileAdapter.reloadFiles();
                    sortBy(SoundRecorderPreferenceActivity.getSortType(activityRef));
                    fileAdapter.notifyDataSetChanged();

                    updateTotals();
                }

                dialog.dismiss();

                // The pending interstitial is shown only after the dialog is gone, and only when
                // it is due and loaded; the multi-delete dialog uses the same check.
                if (ShowTimeStore.isDelShowDue(activityRef) == true && InterstitialHolder.pendingInterstitialAd != null && InterstitialHolder.pendingInterstitialAd.isLoaded())
                    InterstitialHolder.pendingInterstitialAd.show();
            }

        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Hides each of the four check marks and shows the one for the given type; each pass hides
     * only its own index, so the loop ends with only the matching mark visible. An unknown type
     * leaves all four hidden. The list is then sorted by that type.
     */
    private void updateSortIndicators(int sortColumn) {
        for (int i = 0; i < 4; i++) {
            sortCheckIcons[i].setVisibility(View.INVISIBLE);
            if (sortColumn == SoundRecorderPreferenceActivity.SORT_TYPE_DATE) {
                sortCheckIcons[0].setVisibility(View.VISIBLE);
            } else if (sortColumn == SoundRecorderPreferenceActivity.SORT_TYPE_NAME) {
                sortCheckIcons[1].setVisibility(View.VISIBLE);
            } else if (sortColumn == SoundRecorderPreferenceActivity.SORT_TYPE_DURATION) {
                sortCheckIcons[2].setVisibility(View.VISIBLE);
            } else if (sortColumn == SoundRecorderPreferenceActivity.SORT_TYPE_SIZE) {
                sortCheckIcons[3].setVisibility(View.VISIBLE);
            }
        }

        sortBy(sortColumn);
    }

    /**
     * Sorts the adapter by the given type in the stored direction; a type that matches none of the
     * four leaves the order unchanged. Callers still have to call notifyDataSetChanged.
     */
    public void sortBy(int sortByColumn) {
        if (sortByColumn == SoundRecorderPreferenceActivity.SORT_TYPE_DATE)
            fileAdapter.sortByDate(SoundRecorderPreferenceActivity.getSortAscending(activityRef));
        else if (sortByColumn == SoundRecorderPreferenceActivity.SORT_TYPE_NAME)
            fileAdapter.sortByName(SoundRecorderPreferenceActivity.getSortAscending(activityRef));
        else if (sortByColumn == SoundRecorderPreferenceActivity.SORT_TYPE_DURATION)
            fileAdapter.sortByDuration(SoundRecorderPreferenceActivity.getSortAscending(activityRef));
        else if (sortByColumn == SoundRecorderPreferenceActivity.SORT_TYPE_SIZE)
            fileAdapter.sortBySize(SoundRecorderPreferenceActivity.getSortAscending(activityRef));
    }

    /**
     * The title appends the number of checked items to the confirmation text.
     */
    private void showDeleteMultiDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_delete_multi_file);
        TextView cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView ok = (TextView) dialog
                .findViewById(R.id.tv_ok);
        TextView message = (TextView) dialog.findViewById(R.id.dialog_delete_audio_file_message);
        TextView title = (TextView) dialog.findViewById(R.id.title);

        int count = 0;
        for (int i = 0; i < fileAdapter.getFiles().size(); i++) {
            if (fileAdapter.getFiles().get(i).isChecked() == true)
                count++;
        }

        title.setText(getString(R.string.confirm_delete_multi_file_title)
                + " " + count);
        message.setText(getString(R.string.confirm_delete_multi_file));

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ArrayList<File> listFile = new ArrayList<File>();
                // With the trash preference on, checked files are collected and handed to
                // updateTrash in one call; with it off, each checked file is deleted as the loop
                // reaches it.
                for (int i = 0; i < fileAdapter.getFiles().size(); i++) {
                    if (fileAdapter.getFiles().get(i).isChecked() == true) {
                        if (SoundRecorderPreferenceActivity.getToggleTrash(activityRef) == true) {
                            listFile.add(fileAdapter.getFileItem(i).getFile());
                        } else {
                            fileAdapter.getFileItem(i).getFile().delete();
                        }
                    }
                }

                if (SoundRecorderPreferenceActivity.getToggleTrash(activityRef) == true) {
                    FileOperations.updateTrash(activityRef, listFile,
                            null);
                }

                fileAdapter.reloadFiles();

                sortBy(SoundRecorderPreferenceActivity.getSortType(activityRef));

                fileAdapter.notifyDataSetChanged();

                // The empty-list and short-list handling runs only when no search text is set,
                // since an empty filtered result does not mean there are no files.
                if (searchEdit.getText().toString().equals("")) {

                    // With nothing left, the empty hint is shown and the select bar gives way to
                    // the bottom tab bar.
                    if (fileAdapter.getCount() == 0) {
                        emptyHintLayout.setVisibility(View.VISIBLE);
                        selectModeButton
                                .setImageResource(R.drawable.ic_select_mode_off);
                        bottomListLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }

                    if (fileAdapter.getCount() < 10) {
                        searchButton.setVisibility(View.GONE);
                    }
                    // With no files left the adapter leaves select mode and the plain list is
                    // shown again.
                    if (fileAdapter.getCount() <= 0) {
                        fileAdapter.setSelectMode(false);
                        fileListView.setVisibility(View.VISIBLE);
                        selectFileListView.setVisibility(View.GONE);
                        selectModeButton
                                .setImageResource(R.drawable.ic_select_mode_off);
                    }

                }

                updateTotals();

                dialog.dismiss();

                if (ShowTimeStore.isDelShowDue(activityRef) == true && InterstitialHolder.pendingInterstitialAd != null && InterstitialHolder.pendingInterstitialAd.isLoaded())
                    InterstitialHolder.pendingInterstitialAd.show();
            }
        });
        dialog.show();
    }

    /**
     * Counts and sums the sizes of the adapter's current items, which are the filtered ones during
     * a search. File.length gives 0 for a file that no longer exists, and the sum is a long, so
     * large totals do not overflow. An empty list outside a search shows the empty hint.
     */
    public void updateTotals() {
        emptyHintLayout.setVisibility(fileAdapter.getCount() == 0 && searchEdit.getText().length() == 0
                ? View.VISIBLE : View.GONE);
        totalFilesText.setText(getString(R.string.list) + " ("
                + fileAdapter.getFiles().size() + ")");
        long currentTotalSize = 0;
        for (int i = 0; i < fileAdapter.getFiles().size(); i++) {
            currentTotalSize += fileAdapter.getFiles().get(i).getFile().length();
        }
        totalSizeText.setText(getString(R.string.total_size) + " "
                + MainActivity.formatFileSize(currentTotalSize));

    }

    /**
     * Moves the file in selectedFilePath to the SD card folder. The progress dialog is shown on
     * the UI thread, the move runs in the background, and the list is reloaded and the result
     * reported back on the UI thread.
     */
    class ExportToSdTask extends AsyncTask {

        private ExportToSdTask() {
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            // execute is called with a Void[] array, so the varargs parameter arrives as that
            // array and the cast holds.
            return moveFileToSdCard((Void[]) arg0);
        }

        @Override
        protected void onPostExecute(Object arg0) {
            showExportResult((String) arg0);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created again if the field has been cleared.
            if (progressDialog == null)
                progressDialog = new ProgressDialog(activityRef);
            progressDialog.show();
        }

        /**
         * The target is the SD card path plus the file's name. Example:
         * /storage/emulated/0/Recorders/a.mp3 with an SD path of /sd gives /sd/a.mp3. The target
         * path is returned whether or not the move worked; the outcome is kept in exportSucceeded.
         */
        protected String moveFileToSdCard(Void... nothing) {
            final String sdFile = RecorderService.pathExtSDCard
                    + "/"
                    + selectedFilePath
                    .substring(selectedFilePath.lastIndexOf("/") + 1);

            // An IOException counts as a failed move.
            try {
                exportSucceeded = FileOperations.moveFile(
                        getApplicationContext(), selectedFilePath, sdFile);
            } catch (IOException e) {
                exportSucceeded = false;
            }

            return sdFile;
        }

        /**
         * The list is reloaded in both outcomes, since a move may have changed which folders hold
         * the file.
         */
        protected void showExportResult(String path) {
            fileAdapter.reloadFiles();
            sortBy(SoundRecorderPreferenceActivity.getSortType(activityRef));
            fileAdapter.notifyDataSetChanged();

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // On success the new path is shown through FileOperations.showRemoveFileDialog; on
            // failure a warning with the file-exists message is shown.
            if (exportSucceeded) {
                final String msg = getResources().getString(R.string.new_path)
                        + " " + path;
                FileOperations.showRemoveFileDialog(activityRef, msg);
            } else {
                final String warningTitle = getString(R.string.title_warning);
                final String errmessage = getString(R.string.title_warning_file_exist);
                showMessageDialog(activityRef, warningTitle, errmessage);
            }
        }
    }

    /**
     * Closes both the sort panel and the option menu.
     */
    public void hideMenus() {
        sortOptionLayout.setVisibility(View.GONE);
        optionMenuLayout.setVisibility(View.GONE);
    }

    /**
     * Keeps exactly one of the two direction marks visible.
     */
    public void updateSortDirectionIcon(boolean ascending) {
        if (ascending) {
            ascendingIcon.setVisibility(View.VISIBLE);
            descendingIcon.setVisibility(View.GONE);
        } else {
            ascendingIcon.setVisibility(View.GONE);
            descendingIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the label with the most characters, not the widest in pixels, and ties keep the
     * earlier label. It measures that label with a fresh TextView's default text size and adds 60
     * dp of padding. Example: at density 2, the padding is 120 px, so a label measuring 200 px
     * gives a width of 320.
     */
    public int measureOptionMenuWidth() {
        String[] optionTexts = {
                getString(R.string.tv_sort),
                getString(R.string.tv_share_mutilfile),
                getString(R.string.tv_remove_ads)
        };
        String longestText = optionTexts[0];
        for (int i = 0; i < optionTexts.length; i++) {
            if (longestText.length() < optionTexts[i].length())
                longestText = optionTexts[i];
        }
        float padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
                        .getDisplayMetrics());
        TextView text = new TextView(this);
        text.getTextSize();
        Paint paint = new Paint();
        paint.setTextSize(text.getTextSize());
        int width = (int) (paint.measureText(longestText, 0, longestText.length()) + padding);
        return width;
    }

    /**
     * Same measurement as the option menu, over the six sort labels.
     */
    public int measureSortMenuWidth() {
        String[] optionTexts = {
                getString(R.string.descending),
                getString(R.string.ascending),
                getString(R.string.sort_date),
                getString(R.string.sort_duration),
                getString(R.string.sort_name),
                getString(R.string.sort_size)
        };
        String longestText = optionTexts[0];
        for (int i = 0; i < optionTexts.length; i++) {
            if (longestText.length() < optionTexts[i].length())
                longestText = optionTexts[i];
        }
        float padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
                        .getDisplayMetrics());
        TextView text = new TextView(this);
        text.getTextSize();
        Paint paint = new Paint();
        paint.setTextSize(text.getTextSize());
        int width = (int) (paint.measureText(longestText, 0, longestText.length()) + padding);
        return width;
    }

    /**
     * Returns the length as mm:ss, or as hh:mm:ss from one hour on. Example: 125000 ms gives
     * "02:05", and 3725000 ms gives "01:02:05". Returns an empty string when the metadata cannot
     * be read, including a missing duration key, because parseLong then throws.
     */
    @SuppressLint("NewApi")
    private String getDurationText(String path) throws IOException {
        String duration = "";
        MediaMetadataRetriever mmr = null;
        try {
            // Below API 10 nothing is read and the empty string is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                mmr = new MediaMetadataRetriever();
                mmr.setDataSource(path);
                // Dividing by 1000 truncates, so 125999 ms counts as 125 seconds.
                long dur = Long
                        .parseLong(mmr
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
                if (dur >= 3600) {
                    duration = String.format(Locale.US, "%02d:%02d:%02d", dur / 3600,
                            (dur / 60) % 60, dur % 60);
                } else {
                    duration = String.format(Locale.US, "%02d:%02d", (dur / 60) % 60, dur % 60);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The retriever is released in finally, whether or not reading the metadata succeeded.
            if (mmr != null) {
                mmr.release();
            }
        }
        return duration;
    }

    /**
     * Starts MainActivity instead of calling super, so the back key does not finish this activity.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(activityRef,
                MainActivity.class);

        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used by the cut-ringtone action. On RESULT_OK, the path in the
        // "result" extra is opened in FilePlayActivity.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {

                String result = data.getStringExtra("result");

                Intent intent = new Intent(activityRef,
                        FilePlayActivity.class);

                intent.putExtra("extra_string_file_path", result);

                startActivity(intent);
            }
        }
    }

    private void clearAdState() {
    }

    /**
     * Opens the per-file menu for the item at position and stores that file's path in
     * selectedFilePath for the actions that read it. Each action closes this dialog.
     */
    public void showFileOptionsDialog(final int position) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog
                .getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_list_item_long_click);
        LinearLayout llAdsContainer = (LinearLayout) dialog.findViewById(R.id.ll_ads_container_common);

        LinearLayout moveToSdCard = (LinearLayout) dialog
                .findViewById(R.id.layout_opt_move_sdcard);
        selectedFilePath = fileAdapter.getFiles().get(position).getFile().getPath();
        // The move is offered only with an SD card, and not for a file already on it.
        if (RecorderService.pathExtSDCard == null || selectedFilePath.contains(RecorderService.pathExtSDCard)) {
            moveToSdCard.setVisibility(View.GONE);
        }

        moveToSdCard.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Passes an empty Void array, which moveFileToSdCard ignores.
                new ExportToSdTask().execute(new Void[0]);
            }
        });

        TextView fileName = (TextView) dialog.findViewById(R.id.tv_opt_file_name);
        LinearLayout rename = (LinearLayout) dialog
                .findViewById(R.id.layout_opt_rename);
        LinearLayout delete = (LinearLayout) dialog
                .findViewById(R.id.layout_opt_delete);

        fileName.setText(fileAdapter.getFiles().get(position).getFile().getName());

        rename.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Renaming starts before this dialog is dismissed; the rename dialog opens on top
                // of it.
                startRenameAt(position);
                dialog.dismiss();
            }
        });

        delete.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                confirmDeleteAt(position);
                dialog.dismiss();
            }
        });

        LinearLayout detail = (LinearLayout) dialog.findViewById(R.id.layout_opt_detail);
        detail.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

                // A new detail dialog is built under the same name, shadowing the options dialog
                // that was just dismissed.
                final Dialog dialog = new Dialog(activityRef);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog
                        .getWindow()
                        .setBackgroundDrawable(
                                new ColorDrawable(
                                        android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_detail);
                File fileSelect = new File(selectedFilePath);

                TextView name = (TextView) dialog.findViewById(R.id.file_name_detail);
                name.setText(getResources().getString(R.string.file_name_dialog) + ": "
                        + fileAdapter.getFileItem(position).getFile().getName());

                TextView creationTime = (TextView) dialog.findViewById(R.id.time_creation_detail);
                // java.sql.Date prints its value as year-month-day, so only the date of the last
                // modification is shown.
                creationTime.setText(getResources().getString(R.string.create_time) + " "
                        + new Date(fileSelect.lastModified()).toString());

                String externalStorageDirectory = Environment
                        .getExternalStorageDirectory().toString();
                String saveLocation = "";
                // A path containing the external storage root is labelled internal storage, and
                // any other path is labelled SD card, with the matching note from
                // UtilsFun.noteStorage.
                if (selectedFilePath.contains(externalStorageDirectory)) {
                    saveLocation = "["
                            + getResources().getString(R.string.internal_storage)
                            + "] ";
                    TextView note = (TextView) dialog
                            .findViewById(R.id.note_location);
                    note.setText(UtilsFun.noteStorage(activityRef,
                            false));
                } else {
                    saveLocation = "["
                            + getResources().getString(R.string.sd_card)
                            + "] ";
                    TextView note = (TextView) dialog
                            .findViewById(R.id.note_location);
                    note.setText(UtilsFun.noteStorage(activityRef,
                            true));
                }

                TextView location = (TextView) dialog
                        .findViewById(R.id.save_location_dialog);
                location.setText(getResources().getString(
                        R.string.save_location)
                        + ": "
                        + saveLocation
                        + fileSelect.getPath());

                TextView size = (TextView) dialog.findViewById(R.id.file_size_dialog);
                size.setText(getResources()
                        .getString(R.string.file_size_string)
                        + " "
                        + MainActivity.formatFileSize(fileSelect.length()));

                TextView duration = (TextView) dialog.findViewById(R.id.duration_time);

                // getDurationText declares IOException; any exception is printed and the duration
                // label is then left without text.
                try {
                    duration.setText(getResources().getString(
                            R.string.duration)
                            + " " + getDurationText(selectedFilePath));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialog.show();
            }
        });

        LinearLayout open = (LinearLayout) dialog
                .findViewById(R.id.layout_opt_play);
        open.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(activityRef, FilePlayActivity.class);
                Bundle bundle = new Bundle();
                // The whole static file list is wrapped in a serializable FileItemList and passed
                // with the position, so the player knows the tapped file and the list around it.
                FileItemList fileList = new FileItemList(FileListAdapter.files);
                bundle.putSerializable(extraFileInfoKey, fileList);
                bundle.putInt(extraFileInfoPostKey, position);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        LinearLayout share = (LinearLayout) dialog
                .findViewById(R.id.layout_opt_share);
        share.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    // Single-file share through a chooser, with one empty address in EXTRA_EMAIL
                    // and audio/mpeg as the type.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_EMAIL,
                            new String[]{""});
                    Uri uri = FileOperations.getFileUri(
                            activityRef,
                            fileAdapter.getFileItem(position).getFile());
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setType("audio/mpeg");
                    startActivity(Intent.createChooser(
                            shareIntent,
                            getResources().getString(
                                    R.string.common_share)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        LinearLayout cutRingtone = (LinearLayout) dialog
                .findViewById(R.id.layout_opt_cut_ringtone);
        cutRingtone.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // The raw path is parsed as the data Uri and the editor class in this package
                    // is named explicitly; request code 1 brings the result back to
                    // onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(selectedFilePath));
                    intent.setClassName(getPackageName(), RingtoneEditActivity.class.getName());
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        LinearLayout defaultRingtone = (LinearLayout) dialog
                .findViewById(R.id.layout_opt_set_default_ringtone);
        defaultRingtone.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // From API 23 on, writing the system ringtone needs the write-settings permission.
                // Without it the settings screen for this package is opened and the method
                // returns, so the user has to tap again after granting it. If that screen cannot
                // be found, execution falls through and the ringtone code below still runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System
                            .canWrite(getApplicationContext())) {
                        try {
                            Intent intent = new Intent(
                                    Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:"
                                    + getApplicationContext()
                                    .getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            return;
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }

                File ringtoneFile = new File(selectedFilePath);
                Uri fileUri = Uri.parse(ringtoneFile.getAbsolutePath());
                // The duration stays 0 when the metadata cannot be read or parsed.
                int duration = 0;
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(getApplicationContext(),
                            fileUri);
                    duration = Integer
                            .parseInt(retriever
                                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (Exception e) {
                    e.printStackTrace();
                    duration = 0;
                }
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA,
                        ringtoneFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE,
                        ringtoneFile.getName());
                values.put(MediaStore.MediaColumns.SIZE,
                        ringtoneFile.length());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                values.put(MediaStore.Audio.Media.ARTIST, "Recorders");
                values.put(MediaStore.Audio.Media.DURATION, duration);
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                Uri uri = MediaStore.Audio.Media
                        .getContentUriForPath(ringtoneFile.getAbsolutePath());

                // Any existing media row for the same file path is deleted before the insert, so
                // the file does not end up with two rows.
                getApplicationContext().getContentResolver().delete(
                        uri,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[]{ringtoneFile.getAbsolutePath()});
                Uri newUri = getApplicationContext().getContentResolver()
                        .insert(uri, values);
                // Sets the newly inserted row as the default ringtone; the success toast is shown
                // only when this call does not throw, and exceptions are ignored.
                try {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getApplicationContext(),
                            RingtoneManager.TYPE_RINGTONE, newUri);
                    Toast.makeText(
                            activityRef,
                            R.string.default_ringtone_success_message,
                            Toast.LENGTH_SHORT)
                            .show();
                } catch (Exception e) {
                }
                dialog.dismiss();
            }
        });

        // Exceptions from showing the menu are ignored, so the tap then does nothing.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

}
