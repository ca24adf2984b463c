/*
 * Robolectric tests that drive the settings screen and its sub-screens from the main screen. They
 * check both the values stored through SoundRecorderPreferenceActivity and what each screen
 * displays. Activities are never started automatically. click lets the app run and leaves any
 * started intent queued, nextStarted takes these intents one at a time, and returnResult passes a
 * finished screen's result back to its caller. Each test must consume started intents in the order
 * they were queued, or a later assertion reads the wrong intent. ScreensTest supplies the app
 * start-up and the screen-opening taps.
 */
package com.fenletia.audiomusic.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.fenletia.audiomusic.editor.treeview.TreeViewActivity;
import com.fenletia.audiomusic.editor.wav.RecordServiceWAV;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

/** Settings, the prefix name, the microphone volume, the folder picker and Info, from the start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Prefix of a store detail page address; the tests append a package name to it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Test
    public void settingsStoreAndShowTheirChoices() throws Exception {
        Activity main = ScreensTest.startMain();
        Activity settings = ScreensTest.tap(main, R.id.tab_setting);

        click(settings.findViewById(R.id.layout_file_type));
        click(dialog().findViewById(R.id.rad_button_file_type_wav));
        assertTrue(SoundRecorderPreferenceActivity.getIsWav(settings));
        ImageView fileType = settings.findViewById(R.id.img_file_type);
        // The shadow reports which drawable resource was set, so the icon check does not depend on
        // image contents.
        assertEquals(R.drawable.ic_file_type_wav, shadowOf(fileType.getDrawable()).getCreatedFromResId());
        click(settings.findViewById(R.id.layout_rec_quality));
        click(dialog().findViewById(R.id.rad_button_frame_rate_16kHz));
        assertEquals(16000, SoundRecorderPreferenceActivity.getSampleRate(settings));
        // The label is built with two spaces after the comma, and the assertion matches that
        // exactly.
        assertEquals("Mono,  16 kHz", text(settings, R.id.tv_show_quality));

        // Turning trash off hides the trash size row. The second click turns trash back on so that
        // the row can be clicked.
        click(settings.findViewById(R.id.ln_toggle_trash));
        assertFalse(SoundRecorderPreferenceActivity.getToggleTrash(settings));
        assertFalse(settings.findViewById(R.id.layout_trash_file).isShown());
        click(settings.findViewById(R.id.ln_toggle_trash));
        click(settings.findViewById(R.id.layout_trash_file));
        click(dialog().findViewById(R.id.rad_button_10_file));
        assertEquals(10, SoundRecorderPreferenceActivity.getSizeFileTrash(settings));
        assertEquals("10 files", text(settings, R.id.tv_size_trash));

        click(settings.findViewById(R.id.layout_keep_screen_on));
        assertTrue(SoundRecorderPreferenceActivity.getKeepScreenOn(settings));
        Activity record = ScreensTest.tap(settings, R.id.btn_tab_record);
        assertTrue(record instanceof MainActivity);
        // The main screen reached from the settings tab must have FLAG_KEEP_SCREEN_ON set on its
        // window.
        assertTrue(keepsScreenOn(record));
        // The file gives the list a row to open, which is the only way this test reaches the
        // player screen.
        Recordings.wav(new File(SoundRecorderPreferenceActivity.getChangSavePath(main), "take.wav"), 2);
        ListView files = ScreensTest.tap(settings, R.id.tab_file_list).findViewById(R.id.listview_file);
        files.getChildAt(0).performClick();
        Activity player = AppHost.launchNext();
        assertTrue(player instanceof FilePlayActivity);
        assertTrue(keepsScreenOn(player));
        click(settings.findViewById(R.id.layout_keep_screen_on));
        // After the setting is turned off, the flag clears only when each screen resumes, so
        // onResume is driven directly on both screens.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(record);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(player);
        assertFalse(keepsScreenOn(record) || keepsScreenOn(player));

        click(settings.findViewById(R.id.ln_feed_back));
        // The started intent is a wrapper whose EXTRA_INTENT holds the mail intent, so the mail
        // intent is unpacked before it is checked.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());
        click(settings.findViewById(R.id.layout_call_recorder));
        assertEquals(STORE + "com.fenletia.audiomusic.callrecorder", nextStarted().getDataString());
        click(settings.findViewById(R.id.layout_remove_ads));
        assertEquals(STORE + "com.fenletia.audiomusic.editorpro", nextStarted().getDataString());

        settings.onBackPressed();
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flags must equal exactly clear-top plus single-top. Any extra flag fails the
        // assertion.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
    }

    @Test
    public void hiddenNotificationAppliesToRecordingAndIsRefusedWhileRecording() throws Exception {
        Activity main = ScreensTest.startMain();
        // The WAV setting makes the record button run RecordServiceWAV, whose foreground
        // notification is inspected below.
        SoundRecorderPreferenceActivity.setIsWav(main, true);
        Activity settings = ScreensTest.tap(main, R.id.tab_setting);
        ToggleButton hide = settings.findViewById(R.id.toggle_keep_notification);
        click(settings.findViewById(R.id.layout_keep_notificaction));
        assertTrue(hide.isChecked());

        // The main screen stays alive behind settings, so its record button can still start a
        // recording.
        click(main.findViewById(R.id.btn_record));
        assertTrue(RecorderService.isRecording());
        Notification shown = shadowOf(AppHost.service(RecordServiceWAV.class)).getLastForegroundNotification();
        // With the notification hidden, the foreground notification carries no title but still
        // uses this channel id.
        assertNull(shown.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals("id_chanel_recorder_v3_new", shown.getChannelId());
        // While a recording runs, neither clicking the row nor the toggle itself turns the setting
        // off. Both the checked state and the stored value stay on.
        click(settings.findViewById(R.id.layout_keep_notificaction));
        hide.performClick();
        assertTrue(hide.isChecked());
        assertTrue(SoundRecorderPreferenceActivity.getKeepNotification(settings));
        // A second press stops the recording.
        click(main.findViewById(R.id.btn_record));
        assertFalse(RecorderService.isRecording());
    }

    @Test
    public void prefixNamesTheNextRecording() throws Exception {
        Activity main = ScreensTest.startMain();
        SoundRecorderPreferenceActivity.setIsWav(main, true);
        // The counter is set to 5, yet the first recording after a new prefix is saved is named
        // Lecture_1.
        SoundRecorderPreferenceActivity.setCountPrefixFile(main, 5);
        Activity settings = ScreensTest.tap(main, R.id.tab_setting);
        Activity prefix = ScreensTest.tap(settings, R.id.layout_prefix_file);
        assertTrue(prefix instanceof PrefixNameActivity);

        // Turning off the name prompt lets record() finish without a naming dialog.
        click(prefix.findViewById(R.id.tv_ask_file_name));
        assertFalse(SoundRecorderPreferenceActivity.getAskForNewName(prefix));
        click(prefix.findViewById(R.id.rad_button_prefix));
        Dialog edit = dialog();
        EditText name = edit.findViewById(R.id.edt_prefix_name);
        // A name of spaces alone is rejected with a toast, and the prefix screen stays open.
        name.setText("  ");
        click(edit.findViewById(R.id.dialog_delete_audio_file_ok));
        assertEquals("The name cannot be empty.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefix.isFinishing());
        name.setText("Lecture");
        click(edit.findViewById(R.id.dialog_delete_audio_file_ok));
        // The prefix screen finished with a result. It must be handed back to settings before the
        // settings label updates.
        returnResult(settings, prefix);
        assertEquals("File name: Lecture", text(settings, R.id.tv_prefix_settings));

        File take = record(main);
        assertEquals(new File(SoundRecorderPreferenceActivity.getChangSavePath(main), "Lecture_1.wav"), take);
        assertTrue(take.isFile());
        assertEquals("File " + take + " was saved", ShadowToast.getTextOfLatestToast());

        prefix = ScreensTest.tap(settings, R.id.layout_prefix_file);
        click(prefix.findViewById(R.id.rad_button_default));
        // The default option returns "Example: " plus the timestamp that settings passed in as
        // value_timer. The settings label then shows the bare timestamp.
        String stamp = prefix.getIntent().getStringExtra("value_timer");
        assertEquals("Example: " + stamp, shadowOf(prefix).getResultIntent().getStringExtra("prefix_name"));
        returnResult(settings, prefix);
        assertEquals(stamp, text(settings, R.id.tv_prefix_settings));
        assertFalse(SoundRecorderPreferenceActivity.getIsPrefix(settings));
    }

    @Test
    public void microphoneVolumeIsStoredForTheRecorders() throws Exception {
        Activity main = ScreensTest.startMain();
        Activity settings = ScreensTest.tap(main, R.id.tab_setting);
        Activity micro = ScreensTest.tap(settings, R.id.layout_micro_audjust);
        SeekBar level = micro.findViewById(R.id.progress_seekbar_micro_audjust);
        // The seek bar is enabled only in manual mode. Moving it stores the level at once, with no
        // confirm step.
        assertFalse(level.isEnabled());
        click(micro.findViewById(R.id.rad_button_handle));
        level.setProgress(7);
        assertEquals(7, SoundRecorderPreferenceActivity.getVolume(micro));
        click(micro.findViewById(R.id.layout_back_micro_audjust));
        assertTrue(micro.isFinishing());

        micro = ScreensTest.tap(settings, R.id.layout_micro_audjust);
        level = micro.findViewById(R.id.progress_seekbar_micro_audjust);
        assertTrue(level.isEnabled());
        assertEquals(7, level.getProgress());
        // On reopening, the screen restores both the mode and the level on a 0 to 10 scale.
        assertEquals(10, level.getMax());
        click(micro.findViewById(R.id.rad_button_auto));
        // Switching back to automatic stores 0 and disables the bar again.
        assertEquals(0, SoundRecorderPreferenceActivity.getVolume(micro));
        assertFalse(level.isEnabled());
    }

    @Test
    public void folderPickerChangesWhereRecordingsGo() throws Exception {
        Activity main = ScreensTest.startMain();
        SoundRecorderPreferenceActivity.setIsWav(main, true);
        File ext = Environment.getExternalStorageDirectory();
        // The subfolder is created beforehand so that the tree shows it beneath Music.
        new File(ext, "Music/Talks").mkdirs();
        Activity settings = ScreensTest.tap(main, R.id.tab_setting);

        File music = pickFolder(settings, "Music");
        // The picker does not use the chosen folder itself; it creates Recorders inside it. For
        // example, choosing Music gives ext/Music/Recorders.
        assertEquals(new File(ext, "Music/Recorders"), music);
        assertEquals(music.getPath(), text(settings, R.id.location_path));
        assertEquals(music, record(main).getParentFile());

        File talks = pickFolder(settings, "Music", "Talks");
        assertEquals(talks.getPath(), text(settings, R.id.location_path));
        assertEquals(talks, record(main).getParentFile());
        Activity list = ScreensTest.tap(settings, R.id.tab_file_list);
        // The list counts recordings from both folders used, one in Music/Recorders and one in
        // Music/Talks/Recorders, for two rows.
        assertEquals(2, ((ListView) list.findViewById(R.id.listview_file)).getAdapter().getCount());

        Activity tree = ScreensTest.tap(settings, R.id.location_recording);
        click(tree.findViewById(R.id.btn_default_folder));
        returnResult(settings, tree);
        // The default-folder button resets the location to Recorders directly under external
        // storage.
        assertEquals(new File(ext, "Recorders").getPath(), text(settings, R.id.location_path));
        assertEquals(new File(ext, "Recorders").getPath(), SoundRecorderPreferenceActivity.getChangSavePath(settings));
    }

    /** The list reads the three old paths: they hold the last three locations left, never the default. */
    @Test
    public void oldPathsKeepTheLastThreeLocations() throws Exception {
        Activity main = ScreensTest.startMain();
        Activity settings = ScreensTest.tap(main, R.id.tab_setting);
        // Each pick is fed to settings as a picker result. A path without a trailing Recorders
        // gains one, so "/a" becomes "/a/Recorders", while "/e/Recorders" is kept unchanged. The
        // locations left are the default, then /a, /b, /c and /d. Only the last three survive, and
        // the assertion fixes which slot holds each.
        for (String folder : new String[]{"/a", "/b", "/c", "/d", "/e/Recorders"}) {
            click(settings.findViewById(R.id.location_recording));
            // nextStarted consumes the picker intent that the click queued, so the result matches
            // the request settings made.
            shadowOf(settings).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("location path", folder));
        }
        assertEquals("/e/Recorders", SoundRecorderPreferenceActivity.getChangSavePath(settings));
        assertEquals(Arrays.asList("/c/Recorders", "/d/Recorders", "/b/Recorders"),
                Arrays.asList(SoundRecorderPreferenceActivity.getPathOld_1(settings),
                        SoundRecorderPreferenceActivity.getPathOld_2(settings),
                        SoundRecorderPreferenceActivity.getPathOld_3(settings)));
    }

    @Test
    public void infoOpensMailShareAndStorePages() throws Exception {
        Activity main = ScreensTest.startMain();
        Activity info = ScreensTest.tap(main, R.id.btn_warning);
        assertTrue(info instanceof InfoActivity);

        click(info.findViewById(R.id.layout_rate_app));
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Rate and feedback both open mail to the same address, and rate also sets a subject line.
        assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Voice Recorder feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        click(info.findViewById(R.id.tv_feedback));
        mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        click(info.findViewById(R.id.layout_share_app));
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the store page of this app's own package.
        assertEquals(STORE + info.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        click(info.findViewById(R.id.layout_more_app));
        assertEquals("https://play.google.com/store/search?c=apps&q=com.fenletia.audiomusic", nextStarted().getDataString());
        click(info.findViewById(R.id.layout_remove_ads));
        assertEquals(STORE + "com.fenletia.audiomusic.editorpro", nextStarted().getDataString());

        // This intent is built only to register a resolver for the same address as the privacy
        // policy row.
        Intent policy = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy"));
        click(info.findViewById(R.id.layout_privacy_policy));
        // While no activity resolves the policy address, tapping the row starts nothing. Once a
        // resolver is registered, the same tap starts a view intent for that address.
        assertNull(nextStarted());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(policy, browser);
        click(info.findViewById(R.id.layout_privacy_policy));
        assertEquals(policy.getData(), nextStarted().getData());

        click(info.findViewById(R.id.layout_back_info));
        assertTrue(info.isFinishing());
    }

    /** Settings → folder picker: opens the internal storage and the given folders, OK, confirm. */
    private static File pickFolder(Activity settings, String... folders) {
        // The picker opens with the storage root collapsed. Each name is clicked in turn to expand
        // it, and OK creates Recorders under the path shown in the status bar. The confirm
        // dialog's change-location button then finishes the picker.
        Activity tree = ScreensTest.tap(settings, R.id.location_recording);
        assertTrue(tree instanceof TreeViewActivity);
        ViewGroup container = tree.findViewById(R.id.container);
        click(node(container, "Internal storage"));
        for (String folder : folders) {
            click(node(container, folder));
        }
        click(tree.findViewById(R.id.btn_ok_folder));
        File made = new File(text(tree, R.id.status_bar), "Recorders");
        assertTrue(made.isDirectory());
        click(dialog().findViewById(R.id.btn_change_loc));
        returnResult(settings, tree);
        return made;
    }

    /** The clickable row of the tree node whose name starts with the given text. */
    private static View node(ViewGroup group, String name) {
        // Depth-first search in child order. The first text view with the node-name id whose text
        // starts with the given name wins, so a shorter name matches any longer name sharing its
        // start.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() == R.id.tv_node_name && ((TextView) child).getText().toString().startsWith(name)) {
                View row = child;
                // The clickable part is an ancestor of the label, so parents are climbed until one
                // has a click listener.
                while (!row.hasOnClickListeners()) {
                    row = (View) row.getParent();
                }
                return row;
            }
            if (child instanceof ViewGroup) {
                View found = node((ViewGroup) child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no node in this subtree matches. The recursive caller uses this to continue
        // with the next sibling.
        return null;
    }

    /** Records a second of WAV from the main screen ("ask for a name" off) and returns its file. */
    private static File record(Activity main) {
        View button = main.findViewById(R.id.btn_record);
        // The first click starts recording and the second stops it, with a second of idle time
        // after each. The file path is read from RecorderService only after the recording has
        // stopped.
        click(button);
        AppHost.idle(Duration.ofSeconds(1));
        click(button);
        AppHost.idle(Duration.ofSeconds(1));
        assertFalse(RecorderService.isRecording());
        return new File(RecorderService.getFilePath());
    }

    /** Clicks a view and lets the app run; what it starts stays queued. */
    private static void click(View view) {
        // Clicking a disabled view would silently do nothing, so the assertion makes such a step
        // fail.
        assertTrue(view.isEnabled());
        view.performClick();
        AppHost.idle(Duration.ofMillis(500));
    }

    private static Dialog dialog() {
        // The latest dialog must still be showing. This catches a step that closed it or never
        // opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static Intent nextStarted() {
        // Removes the next queued started intent and returns it, or null when none is queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Hands the finished screen's result back to the screen that asked for it. */
    private static void returnResult(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        // The callee's own starting intent identifies the request, so the caller receives the
        // result for the request it made.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
        AppHost.idle(Duration.ofMillis(500));
    }

    private static boolean keepsScreenOn(Activity activity) {
        // Reads the live window flags. The value reflects only changes the activity has already
        // applied.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
