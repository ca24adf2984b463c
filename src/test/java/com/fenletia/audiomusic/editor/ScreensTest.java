/*
 * Robolectric tests that go from the launcher to the main screen and then tap through every screen
 * reachable from it, checking which activity each tap starts. The helpers tap and startMain are
 * also used by SettingsTest. Started activities are not created automatically. Each tap lets
 * queued work run and then takes the next launched activity from AppHost. Taps must therefore
 * follow the order in which the screens start one another.
 */
package com.fenletia.audiomusic.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.fenletia.audiomusic.editor.maker.RingtoneEditActivity;
import com.fenletia.audiomusic.editor.treeview.TreeViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import galmenix.android.act.LauncherActivity;
import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Fails with the view's resource entry name if the id is not in the layout. It then clicks,
     * runs queued work for half a second and returns the activity AppHost launches next.
     */
    static Activity tap(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        assertNotNull(activity.getResources().getResourceEntryName(viewId), view);
        view.performClick();
        AppHost.idle(Duration.ofMillis(500));
        return AppHost.launchNext();
    }

    /** From the launcher, with the policy accepted earlier, to the main screen. */
    static Activity startMain() throws Exception {
        AppHost.setUpDevice();
        // The policy flag is committed synchronously before the launcher is built, so the launcher
        // finds the policy already accepted.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("spl_agree_policy", true).commit();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Six seconds of idle time lets the launcher's delayed work finish before the main screen
        // is taken from the started intents.
        AppHost.idle(Duration.ofSeconds(6));
        Activity main = AppHost.launchNext();
        assertTrue(main instanceof MainActivity);
        return main;
    }

    @Test
    public void eachScreenOpensFromTheStart() throws Exception {
        Activity main = startMain();
        // The WAV file is written into the save folder before the list opens, so the list shows
        // exactly one row.
        File recording = Recordings.wav(new File(SoundRecorderPreferenceActivity.getChangSavePath(main), "take.wav"), 2);

        Activity list = tap(main, R.id.tab_file_list);
        assertTrue(list instanceof ListFileActivity);
        ListView files = list.findViewById(R.id.listview_file);
        assertEquals(1, files.getAdapter().getCount());

        Activity settings = tap(main, R.id.tab_setting);
        assertTrue(settings instanceof SettingActivity);
        assertTrue(tap(settings, R.id.layout_prefix_file) instanceof PrefixNameActivity);
        assertTrue(tap(settings, R.id.layout_micro_audjust) instanceof MicroAudjustActivity);
        assertTrue(tap(settings, R.id.location_recording) instanceof TreeViewActivity);
        assertTrue(tap(main, R.id.btn_warning) instanceof InfoActivity);

        // The option menu is opened first so that the recycle bin entry can be reached. The
        // activity this tap returns is not used.
        tap(list, R.id.btn_option_menu);
        assertTrue(tap(list, R.id.tv_recycle_bin) instanceof RecycleBinActivity);

        // A list row is clicked directly rather than through tap, so the player it starts is
        // fetched with launchNext.
        files.getChildAt(0).performClick();
        Activity player = AppHost.launchNext();
        assertTrue(player instanceof FilePlayActivity);
        Activity editor = tap(player, R.id.btn_cut_ringtone);
        assertTrue(editor instanceof RingtoneEditActivity);
        // The editor receives the recording's file path as its intent data.
        assertEquals(recording.getPath(), editor.getIntent().getData().toString());

        // Back on the main screen shows an exit dialog. Its cancel button, looked up by name
        // rather than through R, must close the dialog and leave the main screen running.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(main.getResources().getIdentifier("cancel_action", "id", main.getPackageName())).performClick();
        assertTrue(!exit.isShowing() && !main.isFinishing());
    }
}
