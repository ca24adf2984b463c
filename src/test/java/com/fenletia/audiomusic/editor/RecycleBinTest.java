/*
 * Drives the recycle bin through the app's own navigation: the main screen, the recordings tab,
 * its option menu and then the bin entry. Each test makes 12 s recordings in the save folder,
 * moves them to the trash with FileOperations.updateTrash, and then checks the bin's listing,
 * playback controls, restore, delete, details, delete-all, back navigation and the size limit. The
 * tests share static state: PlaybackController.state, FileListAdapter.files and the trash folder
 * on disk. The trash folder is emptied before each test.
 */
package com.fenletia.audiomusic.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.misoundrecorder.SoundRecorderPreferenceActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;
import unnamed.FileItem;
import unnamed.FileListAdapter;
import unnamed.FileOperations;
import unnamed.PlaybackController;

/** The recycle bin, opened from the recordings list's menu, on recordings made and put in the trash. */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest {
    /**
     * The folder path comes from a static field of FileOperations. The restore and delete
     * assertions look into this folder directly, not through the screen.
     */
    private final File trashDir = new File(FileOperations.trashDir);
    private Activity main;
    private Activity list;
    private File saveDir;

    @Before
    public void startWithAnEmptyTrash() throws Exception {
        // The main screen starts first because its context also gives the default save folder
        // below.
        main = ScreensTest.startMain();
        saveDir = new File(SoundRecorderPreferenceActivity.getPathDefault(main));
        // listFiles gives null when the folder does not exist yet, and that case is treated as an
        // empty trash. Only the entries directly inside the folder are deleted.
        File[] old = trashDir.listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
    }

    /** A 12 s recording in the save folder, last changed the given minutes ago. */
    private File record(String name, int minutesAgo) throws Exception {
        File file = Recordings.wav(new File(saveDir, name), 12);
        // The age sets the order in which the bin lists the item. The L suffix keeps the
        // minutes-to-milliseconds product in long arithmetic.
        file.setLastModified(System.currentTimeMillis() - minutesAgo * 60000L);
        return file;
    }

    /** Deletes the recordings with the trash on, as the list and player screens do. */
    private void trash(File... files) {
        // Passes the batch as a list and no single file. trashRulesAndAnUnplayableFile uses the
        // other form, a null list and one file.
        FileOperations.updateTrash(main, new ArrayList<>(Arrays.asList(files)), null);
        for (File file : files) {
            // Trashing gives each recording a new path. The shadows only know the old one, so
            // without this the bin could neither read a duration nor play the item. 12000 matches
            // the 12 s that record writes.
            Recordings.register(new File(trashDir, file.getName()), 12000);
        }
    }

    private Activity openBin() {
        list = ScreensTest.tap(main, R.id.tab_file_list);
        ScreensTest.tap(list, R.id.btn_option_menu);
        Activity bin = ScreensTest.tap(list, R.id.tv_recycle_bin);
        // Fails early if the menu entry opened some other screen.
        assertTrue(bin instanceof RecycleBinActivity);
        return bin;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListView rows(Activity bin) {
        return bin.findViewById(R.id.listview);
    }

    private static void click(View view, int ms) {
        view.performClick();
        // After the click, lets the given time pass on the app's clock, so that delayed work such
        // as dialogs and playback progress runs before the caller asserts.
        AppHost.idle(Duration.ofMillis(ms));
    }

    /** Opens a row's menu and taps the option, then OK in its confirmation when it asks one. */
    private static Dialog itemMenu(Activity bin, int row, int option) {
        // Every row has its own more button, which opens a dialog of options for that item.
        click(rows(bin).getChildAt(row).findViewById(R.id.btn_trash_more), 100);
        click(ShadowDialog.getLatestDialog().findViewById(option), 100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Restore and delete ask for confirmation with this OK button. The details dialog has no
        // such button, so here it comes back as is.
        View ok = dialog.findViewById(R.id.dialog_delete_audio_file_ok);
        if (ok != null) {
            click(ok, 300);
        }
        return dialog;
    }

    private static int icon(Activity bin) {
        ImageView button = bin.findViewById(R.id.play_pause_button);
        // Compares by the drawable's source resource, which tells the play icon from the pause
        // icon.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private static int progress(Activity bin) {
        // The seek bar counts in milliseconds: after 3 s of playback the tests expect about 3000.
        return ((SeekBar) bin.findViewById(R.id.progress_seekbar)).getProgress();
    }

    @Test
    public void listsTheTrashNewestFirstWithItsCountAndNote() throws Exception {
        // The oldest and newest files go into one batch and the middle one into a second. The
        // bin's order must therefore come from the modification times, not from the order of
        // trashing.
        trash(record("old.wav", 30), record("newest.wav", 1));
        trash(record("middle.wav", 10));

        Activity bin = openBin();
        // The header shows the count of items in the trash.
        assertEquals("Trash [3]", text(bin, R.id.total_files));
        ListView rows = rows(bin);
        assertEquals("newest.wav", ((FileItem) rows.getItemAtPosition(0)).getFile().getName());
        assertEquals("middle.wav", ((FileItem) rows.getItemAtPosition(1)).getFile().getName());
        assertEquals("old.wav", ((FileItem) rows.getItemAtPosition(2)).getFile().getName());
        // With the size setting untouched, the note names a limit of 20 files. The last test sets
        // 10 and sees 10.
        assertTrue(text(bin, R.id.tv_note), text(bin, R.id.tv_note).contains(" 20 files"));
        // The "trash off" note stays hidden while the trash is on.
        assertFalse(bin.findViewById(R.id.tv_note_off).isShown());
    }

    @Test
    public void playsAnItemWithPauseResumeStepsSeekAndStop() throws Exception {
        trash(record("take.wav", 1));
        Activity bin = openBin();

        // Tapping a row starts playing it and shows the control bar. After 3000 ms the position is
        // within 150 ms of 3000.
        click(rows(bin).getChildAt(0), 3000);
        assertTrue(bin.findViewById(R.id.layout_control).isShown());
        assertEquals("take.wav", text(bin, R.id.tv_name_song));
        // The total time comes from the 12000 ms registered for the trash path.
        assertEquals("00:12", text(bin, R.id.tv_time_2));
        assertEquals(PlaybackController.STATE_PLAYING, PlaybackController.state);
        assertEquals(R.drawable.ic_pause, icon(bin));
        assertEquals(3000, progress(bin), 150);

        // The play/pause button pauses playback, so the position stays at about 3000 through the
        // following second.
        click(bin.findViewById(R.id.play_pause_button), 1000);
        assertEquals(PlaybackController.STATE_PAUSED, PlaybackController.state);
        assertEquals(R.drawable.ic_play, icon(bin));
        assertEquals(3000, PlaybackController.getCurrentPosition(), 150);

        // The layout around the button also toggles playback. It resumes from 3000, so one more
        // second gives about 4000.
        click(bin.findViewById(R.id.rl_control_play_pause), 1000);
        assertEquals(PlaybackController.STATE_PLAYING, PlaybackController.state);
        assertEquals(4000, progress(bin), 150);
        // The elapsed time is shown as mm:ss of the progress. For example, 4000 ms reads "00:04".
        assertEquals(String.format("00:%02d", progress(bin) / 1000), text(bin, R.id.tv_time_1));

        // Forward jumps 5 s ahead, from 4000 to 9000, and rewind goes back 5 s to 4000.
        click(bin.findViewById(R.id.forward_button), 0);
        assertEquals(9000, PlaybackController.getCurrentPosition(), 150);
        click(bin.findViewById(R.id.rewind_button), 0);
        assertEquals(4000, PlaybackController.getCurrentPosition(), 150);
        SeekBar seekBar = bin.findViewById(R.id.progress_seekbar);
        // setProgress alone does not seek. The seek is taken when tracking stops, so the listener
        // is called directly as a lifted finger would call it.
        seekBar.setProgress(10000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        AppHost.idle(Duration.ZERO);
        assertEquals(10000, PlaybackController.getCurrentPosition(), 150);

        // Stop returns the player to the stopped state with the play icon, and the button stays
        // visible.
        click(bin.findViewById(R.id.stop_button), 300);
        assertEquals(PlaybackController.STATE_STOPPED, PlaybackController.state);
        assertEquals(R.drawable.ic_play, icon(bin));
        assertTrue(bin.findViewById(R.id.play_pause_button).isShown());

        // Play after stop starts again from 0, so after 500 ms the position is about 500.
        click(bin.findViewById(R.id.play_pause_button), 500);
        assertEquals(PlaybackController.STATE_PLAYING, PlaybackController.state);
        assertEquals(500, PlaybackController.getCurrentPosition(), 150);
        // Twelve more seconds run past the 12 s end. Completion must bring back the stopped state
        // and the play icon.
        AppHost.idle(Duration.ofSeconds(12));
        assertEquals(PlaybackController.STATE_STOPPED, PlaybackController.state);
        assertEquals(R.drawable.ic_play, icon(bin));
    }

    @Test
    public void thePausedButtonStopsBlinkingWhenTheBinIsLeft() throws Exception {
        trash(record("take.wav", 1));
        Activity bin = openBin();
        click(rows(bin).getChildAt(0), 1000);
        click(bin.findViewById(R.id.play_pause_button), 1000);
        assertEquals(PlaybackController.STATE_PAUSED, PlaybackController.state);

        // Destroys the bin while it is paused. If any repeating visibility toggle were still
        // posted, the 300 ms that follow would change the button's visibility.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(bin);
        View button = bin.findViewById(R.id.play_pause_button);
        int visibility = button.getVisibility();
        AppHost.idle(Duration.ofMillis(300));
        assertEquals(visibility, button.getVisibility());
    }

    @Test
    public void restoresToTheSaveFolderWithThePrefixWhenTheNameIsTaken() throws Exception {
        trash(record("take.wav", 5), record("memo.wav", 1));
        // A new take.wav in the save folder takes the name of the trashed one, so restoring it
        // must pick another name.
        record("take.wav", 0);
        Activity bin = openBin();

        // Row 0 is memo.wav, the newest. After it is restored, take.wav moves up to row 0, so the
        // second call restores that one.
        itemMenu(bin, 0, R.id.ln_restore);
        itemMenu(bin, 0, R.id.ln_restore);
        assertTrue(new File(saveDir, "memo.wav").exists());
        // The restored copy gets a "Recycle_1_" prefix, and the newer take.wav already in the
        // folder is kept.
        assertTrue(new File(saveDir, "Recycle_1_take.wav").exists());
        assertEquals(0, trashDir.list().length);
        assertEquals("Trash [0]", text(bin, R.id.total_files));
    }

    @Test
    public void deletesForeverTheItemBeingPlayed() throws Exception {
        trash(record("take.wav", 5), record("memo.wav", 1));
        Activity bin = openBin();
        // Starts playing row 0, memo.wav, before deleting it.
        click(rows(bin).getChildAt(0), 1000);

        // Deleting forever removes the file from both folders. It also stops the playback of that
        // file and hides the control bar.
        itemMenu(bin, 0, R.id.ln_delete);
        assertFalse(new File(trashDir, "memo.wav").exists());
        assertFalse(new File(saveDir, "memo.wav").exists());
        assertEquals(PlaybackController.STATE_STOPPED, PlaybackController.state);
        assertFalse(bin.findViewById(R.id.layout_control).isShown());
        assertEquals("Trash [1]", text(bin, R.id.total_files));
        assertEquals("take.wav", ((FileItem) rows(bin).getItemAtPosition(0)).getFile().getName());
    }

    @Test
    public void showsTheDetailsOfAnItem() throws Exception {
        trash(record("take.wav", 1));
        Activity bin = openBin();

        // The details option opens no confirmation, so itemMenu returns the details dialog itself.
        Dialog details = itemMenu(bin, 0, R.id.ln_detail);
        assertEquals("Name: take.wav", ((TextView) details.findViewById(R.id.file_name_detail)).getText().toString());
        assertEquals("Duration: 00:12", ((TextView) details.findViewById(R.id.duration_time)).getText().toString());
        String location = ((TextView) details.findViewById(R.id.save_location_dialog)).getText().toString();
        // Only the end is compared, as the text may start with a label before the path.
        assertTrue(location, location.endsWith(new File(trashDir, "take.wav").getPath()));
    }

    @Test
    public void deleteAllEmptiesTheBinAndItsFolder() throws Exception {
        trash(record("take.wav", 5), record("memo.wav", 1));
        Activity bin = openBin();

        // Delete-all asks first and states the number of items. Its OK button has a different id
        // from the one in a row's confirmation.
        click(bin.findViewById(R.id.delete_all), 100);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Delete files: 2", ((TextView) confirm.findViewById(R.id.dialog_delete_audio_file_message)).getText().toString());
        click(confirm.findViewById(R.id.tv_ok), 300);
        assertEquals(0, trashDir.list().length);
        assertEquals(0, rows(bin).getCount());
        assertEquals("Trash [0]", text(bin, R.id.total_files));
    }

    @Test
    public void backStopsPlaybackAndRefreshesTheList() throws Exception {
        trash(record("take.wav", 5), record("memo.wav", 1));
        Activity bin = openBin();
        // The list screen was opened after both recordings had been trashed, so its static file
        // list starts out empty.
        assertEquals(0, FileListAdapter.files.size());
        // Row 1 is take.wav, the older one, which goes back to the save folder. Row 0, memo.wav,
        // is then played.
        itemMenu(bin, 1, R.id.ln_restore);
        click(rows(bin).getChildAt(0), 1000);

        // Back must stop the playback, finish the bin and reload the list's static files, which
        // now hold only the restored take.wav.
        click(bin.findViewById(R.id.back_button), 100);
        assertEquals(PlaybackController.STATE_STOPPED, PlaybackController.state);
        assertTrue(bin.isFinishing());
        assertEquals(1, FileListAdapter.files.size());
        assertEquals("take.wav", FileListAdapter.files.get(0).getFile().getName());
    }

    /** The trash's rules and the bin's error path: trash off, the size limit, a file that won't play. */
    @Test
    public void trashRulesAndAnUnplayableFile() throws Exception {
        // Limits the trash to 10 files. The 11 recordings are trashed oldest first (take0 is 60
        // minutes old, take10 is 50), so the eleventh pushes out take0.
        SoundRecorderPreferenceActivity.setSizeFileTrash(main, 10);
        for (int i = 0; i < 11; i++) {
            // Trashed one at a time with the single-file form, and not through trash(), so the
            // shadows never learn of the trash paths.
            FileOperations.updateTrash(main, null, record("take" + i + ".wav", 60 - i));
        }
        assertEquals(10, trashDir.list().length);
        // The file pushed out of the trash is gone from both the trash and the save folder.
        assertFalse(new File(trashDir, "take0.wav").exists());
        assertFalse(new File(saveDir, "take0.wav").exists());

        // Switching the trash off still leaves its 10 items in the bin and shows the "trash off"
        // note.
        SoundRecorderPreferenceActivity.setToggleTrash(main, false);
        Activity bin = openBin();
        assertEquals("Trash [10]", text(bin, R.id.total_files));
        assertTrue(text(bin, R.id.tv_note).contains(" 10 files"));
        assertTrue(bin.findViewById(R.id.tv_note_off).isShown());

        // The media player was told only of the recordings' first paths, so it can't play this one.
        click(rows(bin).getChildAt(0), 300);
        // The failed start is reported with the app's play error toast, and the control bar stays
        // hidden.
        assertEquals(bin.getString(R.string.play_error), ShadowToast.getTextOfLatestToast());
        assertFalse(bin.findViewById(R.id.layout_control).isShown());
        assertEquals(PlaybackController.STATE_STOPPED, PlaybackController.state);
    }
}
