/*
 * Tests the ringtone editor under Robolectric. A media-player shadow reports a pending seek as the
 * position, and every player the app creates is collected so the tests can inspect the latest. The
 * editor is opened either from the list and player screens, by replaying the intent they start for
 * a result, or directly by open. Either way the tests wait for the editor's loading threads and
 * then pump the main looper in 20 ms display frames, each of which redraws the waveform. They
 * check the info text, markers, zoom, scrolling, tap-to-play, preview modes, saving and naming,
 * the guide dialog and the load errors.
 */
package com.fenletia.audiomusic.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.fenletia.audiomusic.editor.maker.RingtoneEditActivity;
import com.fenletia.audiomusic.editor.maker.WaveformView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;
import unnamed.SoundFile;
import unnamed.SoundFileTest;

/**
 * The ringtone editor, on an MP3 (1001 frames of 1152 samples at 44.1 kHz, 417 bytes each,
 * 26.15 s) and a WAV (26 s at 8 kHz, frames of 1024 samples) made here, opened as the list and the
 * player open it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RingtoneEditTest.DevicePlayer.class)
public class RingtoneEditTest {
    /**
     * The byte offset of the first MP3 frame. Frame n starts at 527 + 417 n; for example, frame
     * 308 starts at byte 128963.
     */
    private static final int MP3_BYTES = 527;
    private static final int FRAME = 417;

    /** As on a device, a player reads the target of a seek in progress as its position. */
    @Implements(MediaPlayer.class)
    public static class DevicePlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected int getCurrentPosition() {
            // A negative pending seek means that no seek is under way, and the stock shadow's
            // position is used instead.
            return getPendingSeek() >= 0 ? getPendingSeek() : super.getCurrentPosition();
        }
    }

    /**
     * Filled by the create listener set in setUp. The last entry is the player now in use.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private File folder;
    /** The editor that open made last. */
    private ActivityController<RingtoneEditActivity> opened;

    @Before
    public void setUp() throws Exception {
        AppHost.setUpDevice();
        // The editor saves into this folder, and the test files are made there as well. mkdirs
        // makes sure it exists.
        folder = new File(SoundRecorderPreferenceActivity.getChangSavePath(RuntimeEnvironment.getApplication()));
        folder.mkdirs();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Byte ranges (fd, offset, length) are told apart by their offset; every source plays 26 s.
        DataSource.setFileDescriptorTransform((fd, offset) -> "range@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(26000, 0));
    }

    private File mp3(String name) throws Exception {
        return SoundFileTest.mpeg1(new File(folder, name), 1001);
    }

    /** Opens the editor on a file as the list and the player do, and waits for the load. */
    private Activity open(File file) throws Exception {
        // The data is the bare file path, not a file: URI, which is the form the list passes (the
        // first test compares getData() with the path).
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(file.getPath()))
                .setClassName(RuntimeEnvironment.getApplication(), RingtoneEditActivity.class.getName());
        // Kept so that a test can later drive the editor through pause, stop and destroy.
        opened = Robolectric.buildActivity(RingtoneEditActivity.class, intent);
        return loaded(opened.setup().get());
    }

    /** Joins the editor's loading threads and lets the screen take their results. */
    private static Activity loaded(Activity editor) throws Exception {
        // The editor's loading threads are found as Thread subclasses whose class name starts with
        // the editor's own class name. Joining them waits for the parse to finish. The 500 ms of
        // frames then let the results they posted reach the screen.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(RingtoneEditActivity.class.getName())) {
                thread.join();
            }
        }
        frames(editor, 500);
        return editor;
    }

    /** Lets time pass as the display does: a frame every 20 ms, each redrawing the waveform. */
    private static void frames(Activity editor, int ms) {
        View waveform = editor.findViewById(R.id.waveform);
        // An off-screen 320×200 canvas. Drawing onto it runs the waveform's draw code, which the
        // scrolling and play cursor tests depend on.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888));
        // Uptime only moves as idleFor advances it, so the loop runs ms / 20 frames. For 300 ms
        // that is 15.
        for (long end = SystemClock.uptimeMillis() + ms; SystemClock.uptimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            waveform.draw(canvas);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity editor, int id, String seconds) {
        TextView field = editor.findViewById(id);
        // The field takes focus and the new text, and then focus moves to the start marker, as a
        // user would move on after typing.
        field.requestFocus();
        field.setText(seconds);
        editor.findViewById(R.id.startmarker).requestFocus();
        frames(editor, 300);
    }

    private MediaPlayer player() {
        MediaPlayer last = players.get(players.size() - 1);
        // Fails if the latest player has already been released.
        assertTrue(shadowOf(last).getState() != ShadowMediaPlayer.State.END);
        return last;
    }

    private boolean playing() {
        return shadowOf(player()).getState() == ShadowMediaPlayer.State.STARTED;
    }

    private static void assertRange(MediaPlayer player, int frame) {
        // The data source name follows the transform set in setUp, so the frame number is mapped
        // to its byte offset.
        assertEquals(DataSource.toDataSource("range@" + (MP3_BYTES + frame * FRAME)), shadowOf(player).getDataSource());
    }

    /** Saves under the name as the kind (a radio button), and waits for the file. */
    private static void save(Activity editor, String name, int kind) throws Exception {
        editor.findViewById(R.id.save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edt_save_name)).setText(name);
        // Picks the kind's radio button before confirming.
        dialog.findViewById(kind).performClick();
        dialog.findViewById(R.id.btn_save_name_ok).performClick();
        // Polls for up to about 2.5 s of real time. The sleeps give the saving work real time, and
        // each idle runs what it posted to the main thread until the editor finishes.
        for (int i = 0; i < 500 && !editor.isFinishing(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The media store row that the last save asked for. */
    private static ContentValues row(Activity editor) {
        List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(editor.getContentResolver()).getInsertStatements();
        // The last insert is the row for the most recent save.
        return inserts.get(inserts.size() - 1).getContentValues();
    }

    /**
     * Presses, moves 400 ms a step, rests and lifts: no fling, and no tap (which the editor times
     * by the wall clock).
     */
    private static void drag(View view, float... xs) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xs[0], 10, 0));
        for (int i = 1; i <= xs.length; i++) {
            // The last x is sent twice: 100, 150, 200 gives moves to 150, 200 and then 200 again
            // 400 ms later. The final move covers no distance, so the lift carries no speed.
            float x = xs[Math.min(i, xs.length - 1)];
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 400 * i, MotionEvent.ACTION_MOVE, x, 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400 * xs.length));
        // Sleeping makes real time pass between press and lift as well, because uptime alone does
        // not advance the wall clock.
        Thread.sleep(300);
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 400 * xs.length + 10, MotionEvent.ACTION_UP,
                xs[xs.length - 1], 10, 0));
    }

    @Test
    public void theListOpensAnMp3AndPlaysItsTrimmedCut() throws Exception {
        Activity main = ScreensTest.startMain();
        File take = mp3("take.mp3");
        Activity list = ScreensTest.tap(main, R.id.tab_file_list);
        ListView files = list.findViewById(R.id.listview_file);
        files.getChildAt(0).findViewById(R.id.btn_more).performClick();
        // The list's menu option starts the editor for a result. That intent is replayed below to
        // build the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_opt_cut_ringtone).performClick();
        Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity editor = loaded(Robolectric.buildActivity(RingtoneEditActivity.class, request).setup().get());
        assertEquals(take.getPath(), editor.getIntent().getData().toString());

        // A progress dialog must have been shown during the load, and none may still be showing
        // once it is done.
        boolean progress = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            progress |= dialog instanceof ProgressDialog;
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
        assertTrue(progress);
        assertEquals("MP3, 44100 Hz, 128 kbps, 26.23 seconds", text(editor, R.id.info));
        assertEquals("take.mp3", text(editor, R.id.file_name));
        assertEquals("0.00", text(editor, R.id.starttext));
        // With nothing chosen, the selection runs from 0 to 15.05 s.
        assertEquals("15.05", text(editor, R.id.endtext));

        type(editor, R.id.starttext, "5");
        type(editor, R.id.endtext, "8");
        // The typed 5 and 8 land on frame times 5.02 and 8.05, so the selection lasts 3.03 s.
        assertEquals("3.03", text(editor, R.id.time_size_preview));
        save(editor, "cut", R.id.rad_save_kind_music);
        // 5.02 s to 8.05 s are frames 192 to 308.
        File cut = new File(folder, "cut.mp3");
        // 308 − 192 = 116 frames of 417 bytes each, with nothing added.
        assertEquals(116 * FRAME, cut.length());
        assertEquals(116, SoundFile.load(cut.getPath(), f -> true).getNumFrames());
        assertEquals(cut.getPath(), shadowOf(editor).getResultIntent().getStringExtra("result"));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("Saved.", ShadowToast.getTextOfLatestToast());

        // Hands the editor's result back to the list, which is expected to open the player on the
        // new file.
        shadowOf(list).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(FilePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(cut.getPath(), play.getStringExtra("extra_string_file_path"));
    }

    @Test
    public void thePlayerOpensAWavAndGetsItsCutWithoutTheSelection() throws Exception {
        Activity main = ScreensTest.startMain();
        File take = Recordings.wav(new File(folder, "take.wav"), 26);
        Activity list = ScreensTest.tap(main, R.id.tab_file_list);
        ((ListView) list.findViewById(R.id.listview_file)).getChildAt(0).performClick();
        // Tapping a row opens the player screen, and launchNext brings that screen up.
        Activity player = AppHost.launchNext();
        player.findViewById(R.id.btn_cut_ringtone).performClick();
        Intent request = shadowOf(player).getNextStartedActivityForResult().intent;
        Activity editor = loaded(Robolectric.buildActivity(RingtoneEditActivity.class, request).setup().get());
        assertEquals("WAV, 8000 Hz, 128 kbps, 26.11 seconds", text(editor, R.id.info));

        type(editor, R.id.starttext, "5");
        type(editor, R.id.endtext, "8");
        // This mode keeps what lies outside the selection.
        editor.findViewById(R.id.mode_end).performClick();
        assertEquals("23.04", text(editor, R.id.time_size_preview));
        save(editor, "take", R.id.rad_save_kind_alarm);
        // Frames 0 to 39 and 63 to the end (140 frames and 128 samples) after a 44-byte header.
        File cut = new File(folder, "take_1.wav");
        // The 40 frames before the cut and the 140 after it make 180 frames. That is 179 full
        // frames of 1024 samples (2048 bytes each) and one last frame of 128 samples (256 bytes).
        assertEquals(44 + 179 * 2048 + 256, cut.length());
        assertEquals(180, SoundFile.load(cut.getPath(), f -> true).getNumFrames());
        assertEquals("audio/x-wav", row(editor).getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // The row's duration is the 23 s that are kept.
        assertEquals(23000, (int) row(editor).getAsInteger(MediaStore.Audio.Media.DURATION));

        shadowOf(player).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The player switches to the new file, and the source keeps its full 44 + 416000 bytes.
        assertEquals("take_1.wav", text(player, R.id.tv_title));
        assertEquals(44 + 26 * 8000 * 2, take.length());
    }

    /**
     * Each pass saves under "tone" as the next kind, so the names come out as tone.mp3,
     * tone_1.mp3, tone_2.mp3 and tone_3.mp3.
     */
    @Test
    public void eachKindIsSavedUnderAFreeNameAndABlankNameIsRefused() throws Exception {
        File take = mp3("take.mp3");
        int[] kinds = {R.id.rad_save_kind_music, R.id.rad_save_kind_alarm, R.id.rad_save_kind_notification,
                R.id.rad_save_kind_ringtone};
        String[] flags = {MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.IS_ALARM,
                MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_RINGTONE};
        String[] names = {"tone.mp3", "tone_1.mp3", "tone_2.mp3", "tone_3.mp3"};
        for (int i = 0; i < kinds.length; i++) {
            Activity editor = open(take);
            // Only the first pass checks that the name starts as the file's base name, and that a
            // blank name keeps the dialog open with a toast.
            if (i == 0) {
                editor.findViewById(R.id.save).performClick();
                Dialog dialog = ShadowDialog.getLatestDialog();
                TextView name = dialog.findViewById(R.id.edt_save_name);
                assertEquals("take", name.getText().toString());
                name.setText("  ");
                dialog.findViewById(R.id.btn_save_name_ok).performClick();
                assertTrue(dialog.isShowing());
                assertEquals("The name cannot be empty.", ShadowToast.getTextOfLatestToast());
                dialog.dismiss();
            }
            save(editor, "tone", kinds[i]);
            File cut = new File(folder, names[i]);
            // 0 to 15.05 s: frames 0 to 576.
            assertEquals(576 * FRAME, cut.length());
            assertEquals(cut.getPath(), shadowOf(editor).getResultIntent().getStringExtra("result"));
            // Broadcasts are cleared at the end of each pass, so get(0) is this save's scan
            // request.
            Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
            assertEquals(Uri.fromFile(cut), scan.getData());
            ContentValues row = row(editor);
            assertEquals(cut.getPath(), row.getAsString(MediaStore.MediaColumns.DATA));
            // The default selection, from 0 to 15.05 s, is stored as 15000 ms.
            assertEquals(15000, (int) row.getAsInteger(MediaStore.Audio.Media.DURATION));
            for (int j = 0; j < flags.length; j++) {
                // Exactly one flag is true, the one for the chosen kind.
                assertEquals(i == j, row.getAsBoolean(flags[j]));
            }
            shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        }
    }

    @Test
    public void zoomKeepsTheSelectionUpToItsLimits() throws Exception {
        Activity editor = open(mp3("take.mp3"));
        WaveformView waveform = editor.findViewById(R.id.waveform);
        type(editor, R.id.starttext, "5");
        // The start position in pixels at the widest zoom.
        int start = waveform.getStart();
        for (int level = 1; level <= 4; level++) {
            editor.findViewById(R.id.zoom_in).performClick();
            frames(editor, 300);
            // Each level doubles the pixels, while the times stay the same.
            assertEquals(start << level, waveform.getStart());
            assertEquals("5.02", text(editor, R.id.starttext));
            assertEquals("15.05", text(editor, R.id.endtext));
        }
        // At the deepest level a frame takes 4 pixels, so the 1001 frames span 4004. The 251 at
        // the widest level is a sixteenth of that, rounded up.
        assertEquals(4004, waveform.maxPos());
        assertFalse(editor.findViewById(R.id.zoom_in).isEnabled());
        for (int level = 3; level >= 0; level--) {
            editor.findViewById(R.id.zoom_out).performClick();
            frames(editor, 300);
            assertEquals(start << level, waveform.getStart());
        }
        assertEquals(251, waveform.maxPos());
        // After four steps out, zoom out is disabled.
        assertFalse(editor.findViewById(R.id.zoom_out).isEnabled());
        assertEquals("5.02", text(editor, R.id.starttext));
    }

    @Test
    public void dragsAndFlingsScrollTheWaveform() throws Exception {
        Activity editor = open(mp3("take.mp3"));
        WaveformView waveform = editor.findViewById(R.id.waveform);
        editor.findViewById(R.id.zoom_in).performClick();
        // Gives the zoom time to settle before offsets are read.
        frames(editor, 1000);
        View end = editor.findViewById(R.id.endmarker);
        int offset = waveform.getOffset();
        int x = ((AbsoluteLayout.LayoutParams) end.getLayoutParams()).x;
        // The finger moves 100 pixels to the right, and the content follows it: the offset falls
        // by 100 and the end marker moves 100 pixels right on screen.
        drag(waveform, 100, 150, 200);
        frames(editor, 500);
        assertEquals(offset - 100, waveform.getOffset());
        assertEquals(x + 100, ((AbsoluteLayout.LayoutParams) end.getLayoutParams()).x);

        // A fling runs on past the 100 pixels that the finger moved.
        long down = SystemClock.uptimeMillis();
        // A move of 100 pixels to the left in 20 ms. After the drag the offset was 100 less than
        // at first, so only a fling that runs on can take it past the original offset plus 50.
        waveform.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 10, 0));
        waveform.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 250, 10, 0));
        waveform.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 200, 10, 0));
        frames(editor, 1000);
        assertTrue(waveform.getOffset() > offset + 50);
        // Scrolling alone does not start playback.
        assertFalse(playing());
    }

    @Test
    public void markersFollowDragsKeysTypedTimesAndStepButtons() throws Exception {
        Activity editor = open(mp3("take.mp3"));
        WaveformView waveform = editor.findViewById(R.id.waveform);
        for (int i = 0; i < 4; i++) {
            editor.findViewById(R.id.zoom_in).performClick();
        }
        // 4 pixels a frame: 153.1 pixels a second.
        type(editor, R.id.starttext, "2");
        type(editor, R.id.endtext, "4");
        // At 4 pixels a frame of 26.12 ms, 2 s is 306.25 pixels and 4 s is 612.5, which round to
        // 306 and 613.
        assertEquals(306, waveform.getStart());
        assertEquals(613, waveform.getEnd());
        assertEquals("2.00", text(editor, R.id.starttext));
        assertEquals("4.00", text(editor, R.id.endtext));

        editor.findViewById(R.id.start_time_ahead).performClick();
        editor.findViewById(R.id.end_time_back).performClick();
        frames(editor, 300);
        // Each step button moves its marker 2 pixels here, which is 0.01 s either way.
        assertEquals(308, waveform.getStart());
        assertEquals(611, waveform.getEnd());
        assertEquals("2.01", text(editor, R.id.starttext));
        assertEquals("3.99", text(editor, R.id.endtext));
        editor.findViewById(R.id.start_time_back).performClick();
        editor.findViewById(R.id.end_time_ahead).performClick();
        frames(editor, 300);
        assertEquals("2.00", text(editor, R.id.starttext));
        assertEquals("4.00", text(editor, R.id.endtext));

        // The start marker takes the end marker along; the end marker stops at the start marker.
        View startMarker = editor.findViewById(R.id.startmarker);
        int start = waveform.getStart();
        int end = waveform.getEnd();
        // Dragging the start marker 40 pixels to the right moves the end marker by the same 40.
        drag(startMarker, 100, 140);
        frames(editor, 300);
        assertEquals(start + 40, waveform.getStart());
        assertEquals(end + 40, waveform.getEnd());
        // Dragging the end marker far to the left stops it where the start marker is.
        drag(editor.findViewById(R.id.endmarker), 100, -900);
        frames(editor, 300);
        assertEquals(start + 40, waveform.getEnd());
        // With the markers together, one left key press moves the start marker a pixel, and the
        // end marker goes along.
        startMarker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        startMarker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        frames(editor, 300);
        assertEquals(start + 39, waveform.getStart());
        assertEquals(start + 39, waveform.getEnd());
    }

    @Test
    public void aTapPlaysToTheNextMarkerAndPlayRewindsAndForwardsInTheSelection() throws Exception {
        Activity editor = open(mp3("take.mp3"));
        WaveformView waveform = editor.findViewById(R.id.waveform);
        editor.findViewById(R.id.zoom_in).performClick();
        editor.findViewById(R.id.zoom_in).performClick();
        // A pixel a frame.
        type(editor, R.id.starttext, "5");
        type(editor, R.id.endtext, "8");
        // At a pixel a frame, 5.02 s is pixel 191 and 8.05 s is pixel 306 (306.25 rounded down).
        assertEquals(191, waveform.getStart());
        assertEquals(306, waveform.getEnd());
        frames(editor, 1000);

        long down = SystemClock.uptimeMillis();
        // A tap at x 100 in the view lands on the waveform at that position plus the scroll
        // offset. At a pixel a frame, that is the frame playback starts from.
        int tap = 100 + waveform.getOffset();
        waveform.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
        waveform.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 100, 10, 0));
        assertTrue(playing());
        assertRange(player(), tap);
        // Plays until the start marker at 191, at about 26 ms a frame, with 200 ms to spare.
        frames(editor, (191 - tap) * 26 + 200);
        assertFalse(playing());

        editor.findViewById(R.id.play).performClick();
        // Play starts from the start marker, at frame 191.
        assertRange(player(), 191);
        frames(editor, 1000);
        assertTrue(playing());
        editor.findViewById(R.id.rew).performClick();
        // Rewind goes back to the start of the range, which the player counts as position 0.
        assertEquals(0, player().getCurrentPosition());
        // Play toggles playback: it pauses here and starts again on the next press.
        editor.findViewById(R.id.play).performClick();
        assertFalse(playing());
        editor.findViewById(R.id.play).performClick();
        editor.findViewById(R.id.ffwd).performClick();
        // To the end marker: 7993 ms less the 4989 ms where the range starts.
        assertEquals(3004, player().getCurrentPosition());
        frames(editor, 100);
        // Reaching the end marker stops playback.
        assertFalse(playing());

        // Closed, the editor leaves nothing of its own to run.
        opened.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A looper with nothing scheduled reports Duration.ZERO as its next task time.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void eachModesPreviewPlaysWhatItSaves() throws Exception {
        // A WAV plays from the whole file: 4.99 s and 8.06 s at the markers.
        Activity editor = open(Recordings.wav(new File(folder, "take.wav"), 26));
        type(editor, R.id.starttext, "5");
        type(editor, R.id.endtext, "8");
        editor.findViewById(R.id.mode_start).performClick();
        // The start mode previews just the selection, from 4.99 s to 8.06 s.
        assertEquals("3.07", text(editor, R.id.time_size_preview));
        editor.findViewById(R.id.play_preview).performClick();
        // The seek is still pending here, and DevicePlayer reports its target as the position.
        assertEquals(4992, player().getCurrentPosition());
        frames(editor, 3200);
        assertFalse(playing());

        editor.findViewById(R.id.mode_end).performClick();
        assertEquals("23.04", text(editor, R.id.time_size_preview));
        editor.findViewById(R.id.play_preview).performClick();
        frames(editor, 5200);
        // The end mode plays up to the start marker and then jumps past the end marker, so after
        // 5.2 s the position is beyond 8064.
        assertTrue(player().getCurrentPosition() > 8064);
        // 21 s more is enough to play the rest of the file out.
        frames(editor, 21000);
        assertFalse(playing());
        // Play, pressed during a preview, stops it and plays the selection alone.
        editor.findViewById(R.id.play_preview).performClick();
        frames(editor, 1000);
        editor.findViewById(R.id.play).performClick();
        assertEquals(4992, player().getCurrentPosition());
        frames(editor, 3200);
        assertFalse(playing());

        editor.findViewById(R.id.mode_middle).performClick();
        assertEquals("29.18", text(editor, R.id.time_size_preview));
        editor.findViewById(R.id.play_preview).performClick();
        frames(editor, 8200);
        // In the middle mode, 8.2 s after the preview starts, the position lies inside the
        // selection.
        assertTrue(player().getCurrentPosition() < 8064);
        assertTrue(player().getCurrentPosition() > 4992);
        // Pressing the preview button again stops the preview.
        editor.findViewById(R.id.play_preview).performClick();
        assertFalse(playing());

        // An MP3 plays each part as a byte range, and the preview's timer counts on through both.
        editor = open(mp3("take.mp3"));
        type(editor, R.id.starttext, "5");
        type(editor, R.id.endtext, "8");
        editor.findViewById(R.id.mode_end).performClick();
        editor.findViewById(R.id.play_preview).performClick();
        // The first part starts at frame 0.
        assertRange(player(), 0);
        frames(editor, 6000);
        // After 6 s the second part plays from the end marker's frame, 308.
        assertRange(player(), 308);
        // The timer shows about 6 s, although a new range started along the way.
        assertEquals(6.0, Double.parseDouble(text(editor, R.id.timer_current_preview)), 0.1);
    }

    @Test
    public void theGuideOpensByItselfUntilRefusedHelpOpensItAndCloseCancels() throws Exception {
        File take = mp3("take.mp3");
        Activity editor = open(take);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // Refusing the guide is remembered, so opening the editor again shows no guide.
        guide.findViewById(R.id.btn_guide_dont_show).performClick();
        assertFalse(guide.isShowing());

        editor = open(take);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        editor.findViewById(R.id.help).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // When help opens the guide, the guide has no "don't show" button.
        assertFalse(help.findViewById(R.id.btn_guide_dont_show).isShown());
        help.findViewById(R.id.btn_guide_ok).performClick();
        editor.findViewById(R.id.btn_back).performClick();
        assertTrue(editor.isFinishing());
        // Back finishes the editor with a cancelled result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    @Test
    public void aFileWithNoOrAnUnknownExtensionOrNoFramesShowsItsError() throws Exception {
        File bad = new File(folder, "bad.mp3");
        // A file with an MP3 name but contents that hold no frames.
        Files.write(bad.toPath(), "no frames".getBytes());
        String[][] cases = {{"take", "The file name has no extension."},
                {"take.ogg", "This file type is not supported: ogg"}, {"bad.mp3", "The file cannot be read."}};
        for (String[] c : cases) {
            File file = new File(folder, c[0]);
            // The first two cases get a real 1 s WAV under their name, so only the name can cause
            // the error.
            if (!file.exists()) {
                Recordings.wav(file, 1);
            }
            Activity editor = open(file);
            AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(c[1], shadowOf(error).getMessage().toString());
            // The error's OK button finishes the editor, once the looper has run.
            error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(editor.isFinishing());
        }
    }
}
