/*
 * Each test starts the app's main screen and writes three WAV recordings with staggered
 * modification times. It opens FilePlayActivity by tapping a row in the file list, then clicks the
 * player's buttons and advances the main looper with AppHost.idle. Assertions read
 * MusicPlayerController.instance, on-screen texts, saved preferences, and the private speed field
 * of the bound SoundService. The static FileListAdapter.files and the path set on RecorderService
 * outlive a test, and the path is cleared after each one.
 */
package com.fenletia.audiomusic.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.falconware.prestissimo.SoundService;
import com.fenletia.audiomusic.editor.maker.RingtoneEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;
import unnamed.FileItem;
import unnamed.FileListAdapter;
import unnamed.FileOperations;
import unnamed.MusicPlayerController;

/** The player: FilePlayActivity on recordings made here, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class FilePlayTest {
    private Activity main;
    private File dir;

    /** The list shows c (3 s), b (6 s) and a (30 s), newest first. */
    @Before
    public void makeRecordings() throws Exception {
        // Starting main first creates the save directory that the recordings go into.
        main = ScreensTest.startMain();
        dir = new File(SoundRecorderPreferenceActivity.getChangSavePath(main));
        // The times are 30, 20 and 10 s in the past, so a is oldest and c newest.
        long now = System.currentTimeMillis();
        Recordings.wav(new File(dir, "a.wav"), 30).setLastModified(now - 30000);
        Recordings.wav(new File(dir, "b.wav"), 6).setLastModified(now - 20000);
        Recordings.wav(new File(dir, "c.wav"), 3).setLastModified(now - 10000);
    }

    @After
    public void forgetRecording() {
        // opensOnOnePathFromTheMainScreen sets a static path that would otherwise carry into later
        // tests.
        RecorderService.setFilePath(null);
    }

    /** Taps the list's row of the named recording and returns the player it opens. */
    private static Activity play(Activity list, String name) {
        // Relies on child i of the ListView being row i of FileListAdapter.files, so all rows must
        // be laid out from the top. If no name matches, nothing is clicked and launchNext returns
        // null.
        ListView rows = list.findViewById(R.id.listview_file);
        for (int i = 0; i < FileListAdapter.files.size(); i++) {
            if (FileListAdapter.files.get(i).getFile().getName().equals(name)) {
                rows.getChildAt(i).performClick();
            }
        }
        return AppHost.launchNext();
    }

    private Activity play(String name) {
        return play(ScreensTest.tap(main, R.id.tab_file_list), name);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // 100 ms lets the click's work run, and playing time advances by that much.
        AppHost.idle(Duration.ofMillis(100));
    }

    /** Clicks a view that seeks, and lets the seek land with no playing time passing. */
    private static void seek(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Duration.ZERO runs pending work without moving the clock, so a position check sees only
        // the seek.
        AppHost.idle(Duration.ZERO);
    }

    /** Drags the seek bar to the given time. */
    private static void seekBarTo(Activity activity, int ms) {
        SeekBar seekBar = activity.findViewById(R.id.progress_seekbar);
        // The bar's progress is in milliseconds; setProgress alone is not a finished drag, so
        // onStopTrackingTouch is called by hand.
        seekBar.setProgress(ms);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        AppHost.idle(Duration.ZERO);
    }

    private static void choose(int id) {
        // Acts on the most recent dialog, so the picker or confirmation must have just opened.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        AppHost.idle(Duration.ofMillis(100));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static MusicPlayerController player() {
        return MusicPlayerController.instance;
    }

    /** The speed that reached the playback service. */
    private static float serviceSpeed() throws Exception {
        // Read by reflection from the instance created by AppHost, which is the one the player
        // binds to.
        Field speed = SoundService.class.getDeclaredField("speed");
        speed.setAccessible(true);
        return speed.getFloat(AppHost.service(SoundService.class));
    }

    @Test
    public void opensOnTheTappedRecordingAtTheStoredSpeed() throws Exception {
        // The speed is stored before the player opens, so the player must read it on start.
        SoundRecorderPreferenceActivity.setSpeedPlay(main, 1.5f);
        Activity p = play("b.wav");
        assertEquals("b.wav", text(p, R.id.tv_title));
        assertEquals("00:06", text(p, R.id.tv_total_time));
        assertTrue(player().isPlaying());
        assertEquals(1.5f, serviceSpeed(), 0);
        AppHost.idle(Duration.ofSeconds(2));
        // Two seconds of looper time move the shown position from 00:00 to 00:02.
        assertEquals("00:02", text(p, R.id.tv_current_time));
        assertTrue(p.findViewById(R.id.btn_next).isEnabled() && p.findViewById(R.id.btn_previous).isEnabled());
    }

    @Test
    public void opensOnOnePathFromTheMainScreen() {
        SoundRecorderPreferenceActivity.setAutoNext(main, true);
        RecorderService.setFilePath(new File(dir, "b.wav").getPath());
        Activity p = ScreensTest.tap(main, R.id.btn_play_record);
        assertTrue(player().isPlaying());
        assertEquals("00:06", text(p, R.id.tv_total_time));
        for (int id : new int[]{R.id.btn_next, R.id.btn_previous, R.id.btn_repeat, R.id.btn_auto_next}) {
            assertFalse(p.findViewById(id).isEnabled());
        }
        assertFalse(SoundRecorderPreferenceActivity.getAutoNext(p));
    }

    @Test
    public void playPauseStopSkipAndSeek() {
        Activity p = play("a.wav");
        View playPause = p.findViewById(R.id.img_play_pause);
        click(p, R.id.img_play_pause);
        assertFalse(player().isPlaying());
        // Records the icon's visibility while paused; 300 ms later it must differ, which shows the
        // pause blink.
        int shown = playPause.getVisibility();
        AppHost.idle(Duration.ofMillis(300));
        assertNotEquals(shown, playPause.getVisibility());
        click(p, R.id.img_play_pause);
        assertTrue(player().isPlaying());

        int at = player().getPosition();
        seek(p, R.id.btn_forward);
        // For the 30 s file a forward or rewind step is 10000 ms.
        assertEquals(at + 10000, player().getPosition());
        seek(p, R.id.btn_rewind);
        assertEquals(at, player().getPosition());
        // A long click opens the panel with fixed 5 s steps.
        p.findViewById(R.id.btn_forward).performLongClick();
        AppHost.idle(Duration.ofMillis(100));
        assertTrue(p.findViewById(R.id.ln_change_timer).isShown());
        at = player().getPosition();
        seek(p, R.id.ln_forw_5);
        assertEquals(at + 5000, player().getPosition());
        seekBarTo(p, 20000);
        assertEquals(20000, player().getPosition());
        assertEquals("00:20", text(p, R.id.tv_current_time));

        click(p, R.id.btn_stop);
        assertFalse(player().isPlaying());
        assertEquals(0, player().getPosition());
        assertEquals("00:00", text(p, R.id.tv_current_time));
        // In newest-first order c, b, a, previous from a gives b and next from b gives a.
        click(p, R.id.btn_previous);
        assertEquals("b.wav", text(p, R.id.tv_title));
        assertTrue(player().isPlaying());
        click(p, R.id.btn_next);
        assertEquals("a.wav", text(p, R.id.tv_title));
        assertEquals("00:30", text(p, R.id.tv_total_time));
    }

    @Test
    public void repeatAndAutoNextAtTheEndOfAFile() {
        Activity p = play("b.wav");
        click(p, R.id.btn_auto_next);
        AppHost.idle(Duration.ofSeconds(6));
        assertEquals("a.wav", text(p, R.id.tv_title));
        assertTrue(player().isPlaying());
        click(p, R.id.btn_repeat);
        // With repeat on, 2 s from 29000 ms pass a's end and wrap to c, the first in the list.
        seekBarTo(p, 29000);
        AppHost.idle(Duration.ofSeconds(2));
        assertEquals("c.wav", text(p, R.id.tv_title));
        click(p, R.id.btn_auto_next);
        // With auto-next off and repeat on, c (3 s) ends within 4 s and restarts itself.
        AppHost.idle(Duration.ofSeconds(4));
        assertEquals("c.wav", text(p, R.id.tv_title));
        assertTrue(player().isPlaying());
        assertTrue(SoundRecorderPreferenceActivity.getAutoRepeat(p) && !SoundRecorderPreferenceActivity.getAutoNext(p));
        click(p, R.id.btn_repeat);
        // With both off, the end of c stops playback.
        AppHost.idle(Duration.ofSeconds(4));
        assertFalse(player().isPlaying());
    }

    @Test
    public void speedAppliesAtOnceAndHoldsWhilePaused() throws Exception {
        Activity p = play("a.wav");
        // 2.0 chosen while playing must reach the service at once.
        click(p, R.id.btn_speed);
        choose(R.id.img_speed_20);
        assertEquals(2.0f, serviceSpeed(), 0);
        // Pauses, chooses 0.5, then resumes; the service and the stored preference must both hold
        // 0.5.
        click(p, R.id.img_play_pause);
        click(p, R.id.btn_speed);
        choose(R.id.img_speed_05);
        click(p, R.id.img_play_pause);
        assertTrue(player().isPlaying());
        assertEquals(0.5f, serviceSpeed(), 0);
        assertEquals(0.5f, SoundRecorderPreferenceActivity.getSpeedPlay(p), 0);
    }

    @Test
    public void shareAndDetails() {
        Activity p = play("a.wav");
        click(p, R.id.btn_detail);
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) details.findViewById(R.id.file_name_detail)).getText().toString().endsWith("a.wav"));
        assertTrue(((TextView) details.findViewById(R.id.duration_time)).getText().toString().endsWith("00:30"));
        details.dismiss();

        click(p, R.id.btn_share);
        // Sharing pauses playback and starts a chooser wrapping an ACTION_SEND intent.
        assertFalse(player().isPlaying());
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/mpeg", send.getType());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void deleteMovesToTheTrashOrDeletesThenGoesBack() {
        Activity list = ScreensTest.tap(main, R.id.tab_file_list);
        // The list activity is kept so the second deletion uses its refreshed rows.
        Activity p = play(list, "b.wav");
        click(p, R.id.btn_delete);
        choose(R.id.dialog_delete_audio_file_ok);
        assertTrue(p.isFinishing());
        assertFalse(new File(dir, "b.wav").exists());
        assertTrue(new File(FileOperations.trashDir, "b.wav").exists());
        // Only a and c stay listed after b moves to the trash.
        assertEquals(2, FileListAdapter.files.size());

        SoundRecorderPreferenceActivity.setToggleTrash(main, false);
        // Lets the preference change be seen before the second deletion.
        AppHost.idle(Duration.ofMillis(500));
        p = play(list, "c.wav");
        click(p, R.id.btn_delete);
        choose(R.id.dialog_delete_audio_file_ok);
        assertFalse(new File(dir, "c.wav").exists());
        // With the trash off, c is removed outright, with no copy in the trash.
        assertFalse(new File(FileOperations.trashDir, "c.wav").exists());
    }

    @Test
    public void cutOpensTheEditorAndPlaysItsResult() throws Exception {
        Activity p = play("a.wav");
        click(p, R.id.btn_cut_ringtone);
        assertFalse(player().isPlaying());
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RingtoneEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // The edit intent carries the plain file path as its data.
        assertEquals(new File(dir, "a.wav").getPath(), edit.getData().toString());

        File cut = Recordings.wav(new File(dir, "a-cut.wav"), 2);
        // Returns an editor result whose "result" extra names a new 2 s file. The player switches
        // to that file, which is outside the list, so navigation is disabled.
        shadowOf(p).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("result", cut.getPath()));
        AppHost.idle(Duration.ofMillis(100));
        assertEquals("a-cut.wav", text(p, R.id.tv_title));
        assertEquals("00:02", text(p, R.id.tv_total_time));
        assertTrue(player().isPlaying());
        assertFalse(p.findViewById(R.id.btn_next).isEnabled() || p.findViewById(R.id.btn_auto_next).isEnabled());
    }

    @Test
    public void nowPlayingPagePlaysTheTappedFile() {
        Activity p = play("c.wav");
        ViewPagerFilePlay pager = p.findViewById(R.id.pager);
        // Page 1 of the pager lists the same three files; position 2 is a, the oldest.
        pager.setCurrentItem(1);
        AppHost.idle(Duration.ofMillis(100));
        ListView files = pager.findViewById(R.id.lv_fragment);
        assertEquals(3, files.getCount());
        assertEquals("a.wav", ((FileItem) files.getItemAtPosition(2)).getFile().getName());
        files.performItemClick(files.getChildAt(2), 2, files.getItemIdAtPosition(2));
        AppHost.idle(Duration.ofMillis(100));
        assertEquals("a.wav", text(p, R.id.tv_title));
        assertEquals("00:30", text(p, R.id.tv_total_time));
        assertTrue(player().isPlaying());
        // Playing a file picked from this page leaves next disabled.
        assertFalse(p.findViewById(R.id.btn_next).isEnabled());
    }

    @Test
    public void tabsAndBackStopPlayback() throws Exception {
        Activity list = ScreensTest.tap(main, R.id.tab_file_list);
        Activity p = play(list, "a.wav");
        // Leaving through a tab stops playback; each tab opens its screen.
        assertTrue(ScreensTest.tap(p, R.id.tab_setting) instanceof SettingActivity);
        assertFalse(player().isPlaying());
        assertTrue(ScreensTest.tap(p, R.id.btn_tab_record) instanceof MainActivity);
        assertTrue(ScreensTest.tap(p, R.id.tab_file_list) instanceof ListFileActivity);

        p = play(list, "a.wav");
        // Writing d.wav before going back checks that the list reloads to four entries.
        Recordings.wav(new File(dir, "d.wav"), 1);
        click(p, R.id.btn_player_back);
        assertFalse(player().isPlaying());
        assertTrue(p.isFinishing());
        assertEquals(4, FileListAdapter.files.size());
    }

    @Test
    public void skipStepsFollowTheLengthAndForwardPastTheEndAdvances() throws Exception {
        // long.wav is the oldest, so it comes after a. It is registered as 360000 ms, so the
        // player sees a 6-minute file.
        File longOne = Recordings.wav(new File(dir, "long.wav"), 1);
        longOne.setLastModified(System.currentTimeMillis() - 60000);
        Recordings.register(longOne, 360000);
        SoundRecorderPreferenceActivity.setAutoNext(main, true);
        Activity p = play("b.wav");
        int at = player().getPosition();
        seek(p, R.id.btn_forward);
        // The step follows the length: 5000 ms for b (6 s), 10000 ms for a (30 s), and 20000 ms
        // for the 6-minute file.
        assertEquals(at + 5000, player().getPosition());
        // A forward step past b's end moves to a because auto-next is on.
        click(p, R.id.btn_forward);
        assertEquals("a.wav", text(p, R.id.tv_title));
        assertTrue(player().isPlaying());

        click(p, R.id.btn_next);
        assertEquals("long.wav", text(p, R.id.tv_title));
        at = player().getPosition();
        seek(p, R.id.btn_forward);
        assertEquals(at + 20000, player().getPosition());
    }

    @Test
    public void anUnreadableFileAloneInALoopingListIsSkippedOnce() throws Exception {
        for (String name : new String[]{"a.wav", "b.wav", "c.wav"}) {
            new File(dir, name).delete();
        }
        // With the other recordings deleted, d.wav is 100 zero bytes and the only entry in the
        // list.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "d.wav"))) {
            out.write(new byte[100]);
        }
        SoundRecorderPreferenceActivity.setAutoNext(main, true);
        SoundRecorderPreferenceActivity.setAutoRepeat(main, true);
        Activity p = play("d.wav");
        assertEquals("d.wav", text(p, R.id.tv_title));
        // With auto-next and repeat both on, the player stays on d and does not play, instead of
        // cycling back to it.
        assertFalse(player().isPlaying());
    }

    @Test
    public void aTrackStartedBeforeTheServiceConnectsPlaysOnceItDoes() {
        // A fresh controller starts a track before its service binds; 100 ms of idling lets the
        // bind finish and playback begin.
        MusicPlayerController controller = new MusicPlayerController(RuntimeEnvironment.getApplication());
        controller.startTrack(new File(dir, "b.wav").getPath(), 1.0f);
        AppHost.idle(Duration.ofMillis(100));
        assertTrue(controller.isPlaying());
    }

    @Test
    public void leavingAPausedPlayerStopsItsBlink() throws Exception {
        ListView rows = ScreensTest.tap(main, R.id.tab_file_list).findViewById(R.id.listview_file);
        // Row 0 is c, the newest.
        rows.getChildAt(0).performClick();
        // A controller is kept for the activity so its lifecycle can be driven through destroy.
        ActivityController<FilePlayActivity> screen = Robolectric.buildActivity(FilePlayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        FilePlayActivity p = screen.get();
        // Pausing starts the blink that must end when the player is left.
        click(p, R.id.img_play_pause);
        click(p, R.id.btn_player_back);
        screen.pause().stop().destroy();
        Field handler = FilePlayActivity.class.getDeclaredField("blinkHandler");
        Field blink = FilePlayActivity.class.getDeclaredField("blinkRunnable");
        handler.setAccessible(true);
        blink.setAccessible(true);
        // Checks blinkHandler by reflection: no pending blinkRunnable may remain after destroy.
        assertFalse(((Handler) handler.get(p)).hasCallbacks((Runnable) blink.get(p)));
    }
}
