/*
 * Exercises the recordings list screen end to end: listing, search, sorting, the per-row options
 * dialog, multi-select and navigation. Each test writes WAV or MP3 files into the save folder, the
 * trash or an SD-card folder under one storage root, which storage() wipes first. It then reaches
 * the list through the main screen with open(). The helpers idle the main looper after every tap,
 * so adapters, dialogs and started intents have settled before they are read. RecorderService's
 * static recording flag, file path and SD-card path are shared with the code under test, so they
 * are reset before and after each test.
 */
package com.fenletia.audiomusic.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.fenletia.audiomusic.editor.maker.RingtoneEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;
import unnamed.FileItem;
import unnamed.FileItemList;
import unnamed.FileListAdapter;
import unnamed.FileOperations;

/** The recordings list, from the list tab, on recordings made here. */
@RunWith(RobolectricTestRunner.class)
public class ListFileTest {
    /**
     * Robolectric's application; its shadow records started activities, which nextStarted() drains
     * one at a time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Root of all files a test makes: the parent of the trash folder, emptied before each test.
     */
    private File storage;
    /**
     * The recordings save folder that the app's preferences give, under the storage root.
     */
    private File folder;
    /**
     * Recycle bin folder; delete options move files here while the trash is on.
     */
    private File trash;
    /**
     * Folder handed to RecorderService as the SD card's path; it exists only once a test writes to
     * it.
     */
    private File sdCard;

    @Before
    public void storage() {
        // FileOperations.trashDir is fixed at its first use in this JVM, so the storage goes under it.
        trash = new File(FileOperations.trashDir);
        // Taking the root from the trash path keeps the trash inside what deleteTree clears, so
        // old trash from a previous test cannot leak in.
        storage = trash.getParentFile();
        deleteTree(storage);
        // Pointing external storage at the root must come before the save path is read on the next
        // line, which may depend on it.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        folder = new File(SoundRecorderPreferenceActivity.getChangSavePath(app));
        sdCard = new File(storage, "sdcard/Recorders");
        // A previous test may have left a recording marked as running, which hides that file from
        // the list and blocks renaming it.
        RecorderService.setRecording(false);
        RecorderService.setFilePath("");
    }

    @After
    public void stopRecording() {
        RecorderService.setRecording(false);
        // The SD-card path is static, so leaving it set would offer the move-to-card option in
        // later tests.
        RecorderService.pathExtSDCard = null;
    }

    /** From the start to the list tab, with the SD card's folder at sdCard (null: no card). */
    private ListFileActivity open(File card) throws Exception {
        Activity main = ScreensTest.startMain();
        // Set after the main screen starts and before the list tab opens.
        RecorderService.pathExtSDCard = card == null ? null : card.getPath();
        return (ListFileActivity) ScreensTest.tap(main, R.id.tab_file_list);
    }

    private ListFileActivity open() throws Exception {
        return open(null);
    }

    private static File wav(File dir, String name, int seconds, long modified) throws IOException {
        // Recordings.wav sizes the file by length; the tests below rely on 1 s giving 16044 bytes
        // and 2 s giving 32044 bytes.
        File file = Recordings.wav(new File(dir, name), seconds);
        // The modification time drives the default newest-first order, so tests pass descending
        // times to fix the row order.
        file.setLastModified(modified);
        return file;
    }

    /** An MPEG-1 layer III file of silent 64 kbps mono frames at 44.1 kHz. */
    private static File mp3(File dir, String name, int seconds, long modified) throws IOException {
        File file = new File(dir, name);
        byte[] frame = new byte[208];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x50;
        frame[3] = (byte) 0xC0;
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Integer division sets the frame count: 3 s gives 132300 / 1152 = 114 frames of 208
            // bytes, 23712 bytes in all, which places this file between the 1 s and 2 s WAVs when
            // sorting by size.
            for (int i = 0; i < seconds * 44100 / 1152; i++) {
                out.write(frame);
            }
        }
        // Registers the duration in milliseconds alongside the file, so the app can read 3 s
        // without decoding the frames.
        Recordings.register(file, seconds * 1000);
        file.setLastModified(modified);
        return file;
    }

    private static void idle() {
        AppHost.idle(Duration.ofMillis(500));
    }

    /** The names that the list holds, in its order. */
    private static List<String> rows(Activity list) {
        // Idling first lets a pending list reload finish, so the adapter is current.
        idle();
        ListView view = list.findViewById(R.id.listview_file);
        List<String> names = new ArrayList<>();
        // Reads the adapter rather than the views, so rows scrolled off screen still count.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            names.add(((FileItem) view.getAdapter().getItem(i)).getFile().getName());
        }
        return names;
    }

    /** The row on screen that shows the name. */
    private static View row(Activity list, String name) {
        idle();
        // In select mode a second list takes over the screen, and its rows have the check boxes,
        // so the one shown is searched.
        ListView view = list.findViewById(list.findViewById(R.id.listview_file_select).isShown()
                ? R.id.listview_file_select : R.id.listview_file);
        // Only laid-out children are searched, so a name scrolled off screen raises the error
        // below even if the adapter holds it.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (text(view.getChildAt(i), R.id.tv_file_name).equals(name)) {
                return view.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not on screen");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The resource name is the failure message, so a hidden target names itself instead of the
        // click silently doing nothing.
        assertTrue(activity.getResources().getResourceEntryName(id), view.isShown());
        view.performClick();
        idle();
    }

    private static Dialog tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
        // Returns the newest dialog, which is a new one when the click opened another dialog and
        // the same one when it stayed open.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the row's "more" button and then the option. */
    private static Dialog option(Activity list, String name, int optionId) {
        row(list, name).findViewById(R.id.btn_more).performClick();
        // The options dialog must be built before its option can be found.
        idle();
        return tap(ShadowDialog.getLatestDialog(), optionId);
    }

    private Intent nextStarted() {
        // Removes the intent from the queue, so each call returns the next activity the app
        // started.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void deleteTree(File file) {
        // listFiles() returns null for a plain file or a missing path, which ends the recursion
        // there.
        File[] inner = file.listFiles();
        if (inner != null) {
            for (File f : inner) {
                deleteTree(f);
            }
        }
        // Children go first because a folder only deletes once empty; a failed delete is ignored.
        file.delete();
    }

    @Test
    public void listShowsTheRecordingsOfEverySaveFolder() throws Exception {
        long now = System.currentTimeMillis();
        wav(folder, "take.wav", 2, now);
        mp3(folder, "memo.mp3", 3, now - 60_000);
        // A non-audio file in the same folder must not become a row.
        new File(folder, "notes.txt").createNewFile();
        File old = new File(storage, "Old");
        wav(old, "old.wav", 1, now - 120_000);
        // Adds a second folder to list from, as the folder recordings were saved in before.
        SoundRecorderPreferenceActivity.setPathRecorderOld(app, old.getPath(), 1);
        wav(sdCard, "card.wav", 1, now - 180_000);
        // The file being recorded is left out of the list even though it is the newest.
        File recording = wav(folder, "now.wav", 1, now + 60_000);
        RecorderService.setRecording(true);
        RecorderService.setFilePath(recording.getPath());

        ListFileActivity list = open(sdCard);
        // Newest first across all three folders: now, now minus 1, 2 and 3 minutes.
        assertEquals(Arrays.asList("take.wav", "memo.mp3", "old.wav", "card.wav"), rows(list));
        View take = row(list, "take.wav");
        assertEquals(new java.sql.Date(now).toString(), text(take, R.id.tv_time));
        assertEquals("00:02s -", text(take, R.id.tv_total_time).trim());
        // 32044 bytes / 1024 = 31.29, shown as 31.3 KB.
        assertEquals("31.3 KB", text(take, R.id.tv_kb));
        assertEquals("Recordings (4)", text(list.getWindow().getDecorView(), R.id.total_files));
        // Sums the four listed files (2 s WAV, the MP3, two 1 s WAVs), leaving out the text file
        // and the recording in progress.
        long total = 32044 + new File(folder, "memo.mp3").length() + 16044 + 16044;
        assertEquals("Total size: " + MainActivity.formatFileSize(total),
                text(list.getWindow().getDecorView(), R.id.total_sizes));
        assertFalse(list.findViewById(R.id.layout_empty_hint).isShown());
        // The search is offered from ten recordings on.
        assertFalse(list.findViewById(R.id.btn_search).isShown());
    }

    @Test
    public void aSaveFolderNotMadeYetLeavesTheFilesOfTheNextListed() throws Exception {
        wav(folder, "take.wav", 1, System.currentTimeMillis());
        ListFileActivity list = open();
        // The first folder passed does not exist; the files of the second must still come back
        // rather than an empty list.
        FileListAdapter adapter = new FileListAdapter(list, new File(storage, "New"), folder, null, null, null, null);
        assertEquals(1, adapter.getCount());
        assertEquals("take.wav", adapter.getFileItem(0).getFile().getName());
    }

    @Test
    public void anEmptyFolderShowsTheEmptyHint() throws Exception {
        folder.mkdirs();
        ListFileActivity list = open();
        assertTrue(rows(list).isEmpty());
        assertTrue(list.findViewById(R.id.layout_empty_hint).isShown());
    }

    @Test
    public void searchFiltersByNameAsYouTypeAndClearRestores() throws Exception {
        long now = System.currentTimeMillis();
        // Eleven files, enough to get the search button, which needs ten.
        for (int i = 0; i < 8; i++) {
            wav(folder, "take " + i + ".wav", 1, now - i * 1000);
        }
        for (int i = 0; i < 3; i++) {
            wav(folder, "Meeting " + i + ".wav", 1, now - 10_000 - i * 1000);
        }
        ListFileActivity list = open();
        tap(list, R.id.btn_search);
        EditText search = list.findViewById(R.id.edt_search);
        // Upper-case input still matches "Meeting", so the filter ignores case.
        search.setText("MEET");
        assertEquals(Arrays.asList("Meeting 0.wav", "Meeting 1.wav", "Meeting 2.wav"), rows(list));
        assertEquals("Recordings (3)", text(list.getWindow().getDecorView(), R.id.total_files));

        tap(list, R.id.btn_clear_search);
        assertEquals("", search.getText().toString());
        assertEquals("Recordings (11)", text(list.getWindow().getDecorView(), R.id.total_files));
        // The full list comes back in its newest-first order.
        assertEquals("take 0.wav", rows(list).get(0));
    }

    @Test
    public void sortByTypeFlipsOnTheCurrentOneAndIsKept() throws Exception {
        long now = System.currentTimeMillis();
        wav(folder, "b1.wav", 1, now);
        mp3(folder, "c3.mp3", 3, now - 60_000);
        wav(folder, "a2.wav", 2, now - 120_000);
        ListFileActivity list = open();
        assertEquals(Arrays.asList("b1.wav", "c3.mp3", "a2.wav"), rows(list));

        // Tapping the current type flips its direction; switching type keeps the direction: name
        // descending, name ascending, duration ascending, size ascending.
        int[][] steps = {{R.id.layout_sort_by_name}, {R.id.layout_sort_by_name},
                {R.id.layout_sort_by_duration}, {R.id.layout_sort_by_size}};
        List<List<String>> orders = Arrays.asList(Arrays.asList("c3.mp3", "b1.wav", "a2.wav"),
                Arrays.asList("a2.wav", "b1.wav", "c3.mp3"), Arrays.asList("b1.wav", "a2.wav", "c3.mp3"),
                Arrays.asList("b1.wav", "c3.mp3", "a2.wav"));
        for (int i = 0; i < steps.length; i++) {
            tap(list, R.id.btn_option_menu);
            tap(list, R.id.tv_sort);
            tap(list, steps[i][0]);
            assertEquals(orders.get(i), rows(list));
        }

        // A fresh list screen keeps the last sort, and the sort panel checks size and ascending.
        ListFileActivity again = (ListFileActivity) ScreensTest.tap(ScreensTest.startMain(), R.id.tab_file_list);
        assertEquals(orders.get(3), rows(again));
        tap(again, R.id.btn_option_menu);
        tap(again, R.id.tv_sort);
        assertTrue(again.findViewById(R.id.img_check_sort_size).isShown());
        assertTrue(again.findViewById(R.id.img_check_ascending).isShown());
        assertFalse(again.findViewById(R.id.img_check_sort_date).isShown());
    }

    @Test
    public void tapARowOpensThePlayerOnThatFileWithinTheList() throws Exception {
        long now = System.currentTimeMillis();
        wav(folder, "first.wav", 1, now);
        File second = wav(folder, "second.wav", 2, now - 60_000);
        wav(folder, "third.wav", 1, now - 120_000);
        ListFileActivity list = open();
        row(list, "second.wav").performClick();
        idle();
        // Peeking leaves the intent queued for AppHost.launchNext below.
        Intent started = shadowOf(app).peekNextStartedActivity();
        assertEquals(FilePlayActivity.class.getName(), started.getComponent().getClassName());
        FileItemList files = (FileItemList) started.getSerializableExtra(ListFileActivity.extraFileInfoKey);
        // The player gets the whole list and the tapped row's index, not just the file.
        int index = started.getIntExtra(ListFileActivity.extraFileInfoPostKey, -1);
        assertEquals(3, files.getItems().size());
        assertEquals(second, ((FileItem) files.getItems().get(index)).getFile());

        Activity player = AppHost.launchNext();
        assertEquals("second.wav", text(player.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void playOptionOpensThePlayerToo() throws Exception {
        wav(folder, "take.wav", 1, System.currentTimeMillis());
        ListFileActivity list = open();
        option(list, "take.wav", R.id.layout_opt_play);
        Activity player = AppHost.launchNext();
        assertEquals("take.wav", text(player.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void renameKeepsTheExtension() throws Exception {
        File take = wav(folder, "take.wav", 1, System.currentTimeMillis());
        ListFileActivity list = open();
        Dialog rename = option(list, "take.wav", R.id.layout_opt_rename);
        EditText name = rename.findViewById(R.id.edt_rename);
        // The edit field holds the name without its extension, and the extension is put back on
        // save.
        assertEquals("take", name.getText().toString());
        name.setText("interview");
        tap(rename, R.id.dialog_delete_audio_file_ok);
        assertFalse(take.exists());
        assertTrue(new File(folder, "interview.wav").exists());
        assertEquals(Arrays.asList("interview.wav"), rows(list));
    }

    @Test
    public void renameRefusesAnEmptyOrTakenNameAndTheFileBeingRecorded() throws Exception {
        long now = System.currentTimeMillis();
        File take = wav(folder, "take.wav", 1, now);
        File other = wav(folder, "other.wav", 1, now - 1000);
        ListFileActivity list = open();

        Dialog rename = option(list, "take.wav", R.id.layout_opt_rename);
        ((EditText) rename.findViewById(R.id.edt_rename)).setText("   ");
        tap(rename, R.id.dialog_delete_audio_file_ok);
        assertEquals(list.getString(R.string.can_not_rename), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        ((EditText) rename.findViewById(R.id.edt_rename)).setText("other");
        // A name already taken opens a new error dialog, returned here by tap.
        Dialog taken = tap(rename, R.id.dialog_delete_audio_file_ok);
        assertEquals(list.getString(R.string.error_file_was_not_be_rename),
                shadowOf((AlertDialog) taken).getMessage().toString());
        // Neither file may change; other.wav keeps its 1 s size of 16044 bytes.
        assertTrue(take.exists() && other.exists() && other.length() == 16044);
        assertEquals(Arrays.asList("take.wav", "other.wav"), rows(list));

        // Marking the row's own file as recording makes the rename option show a warning with no
        // edit field.
        RecorderService.setRecording(true);
        RecorderService.setFilePath(take.getPath());
        Dialog warning = option(list, "take.wav", R.id.layout_opt_rename);
        assertNull(warning.findViewById(R.id.edt_rename));
        assertEquals(list.getString(R.string.rename_warning_recording),
                shadowOf((AlertDialog) warning).getMessage().toString());
    }

    @Test
    public void deleteMovesTheRecordingToTheRecycleBin() throws Exception {
        File take = wav(folder, "take.wav", 1, System.currentTimeMillis());
        ListFileActivity list = open();
        Dialog confirm = option(list, "take.wav", R.id.layout_opt_delete);
        assertEquals("take.wav", text(confirm.getWindow().getDecorView(), R.id.name_file));
        tap(confirm, R.id.dialog_delete_audio_file_ok);
        assertFalse(take.exists());
        // The file keeps its name in the trash folder.
        assertTrue(new File(trash, "take.wav").exists());
        assertTrue(rows(list).isEmpty());
        assertEquals("Recordings (0)", text(list.getWindow().getDecorView(), R.id.total_files));
        assertTrue(list.findViewById(R.id.layout_empty_hint).isShown());
    }

    @Test
    public void deleteDropsTheOldestTrashBeyondItsSizeOrDeletesWithTheTrashOff() throws Exception {
        long now = System.currentTimeMillis();
        File take = wav(folder, "take.wav", 1, now);
        File keep = wav(folder, "keep.wav", 1, now - 1000);
        File older = wav(trash, "older.wav", 1, now - 60_000);
        File oldest = wav(trash, "oldest.wav", 1, now - 120_000);
        // A trash limit of two files, already reached by the two files placed there.
        SoundRecorderPreferenceActivity.setSizeFileTrash(app, 2);
        ListFileActivity list = open();
        tap(option(list, "take.wav", R.id.layout_opt_delete), R.id.dialog_delete_audio_file_ok);
        // Adding take.wav drops oldest.wav, the file with the oldest time, to stay within two.
        assertEquals(new HashSet<>(Arrays.asList("take.wav", "older.wav")), new HashSet<>(Arrays.asList(trash.list())));

        // With the trash off, deletion removes the file outright and leaves the trash as it was.
        SoundRecorderPreferenceActivity.setToggleTrash(app, false);
        tap(option(list, "keep.wav", R.id.layout_opt_delete), R.id.dialog_delete_audio_file_ok);
        assertFalse(keep.exists());
        assertEquals(2, trash.list().length);
        assertTrue(rows(list).isEmpty());
    }

    @Test
    public void detailsShowNameDateFolderSizeAndDuration() throws Exception {
        long now = System.currentTimeMillis();
        File take = mp3(folder, "take.mp3", 75, now);
        ListFileActivity list = open();
        View detail = option(list, "take.mp3", R.id.layout_opt_detail).getWindow().getDecorView();
        assertEquals("Name: take.mp3", text(detail, R.id.file_name_detail));
        assertEquals("Created: " + new java.sql.Date(now), text(detail, R.id.time_creation_detail));
        assertEquals("Location: [Internal storage] " + take.getPath(), text(detail, R.id.save_location_dialog));
        assertEquals("Size: " + MainActivity.formatFileSize(take.length()), text(detail, R.id.file_size_dialog));
        // 75 s shown as minutes and seconds, 01:15.
        assertEquals("Duration: 01:15", text(detail, R.id.duration_time));
    }

    @Test
    public void shareSendsAFileProviderUriOfTheFile() throws Exception {
        File take = wav(folder, "take.wav", 1, System.currentTimeMillis());
        ListFileActivity list = open();
        option(list, "take.wav", R.id.layout_opt_share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The type is audio/mpeg even for a WAV file.
        assertEquals("audio/mpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("myaudiorecorder.recording.audiomusic.voicerecorder.prox.provider", uri.getAuthority());
        // Resolving the URI through the app's file provider must give back the original file's
        // name and size.
        try (Cursor file = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("take.wav", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(take.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void cutOpensTheRingtoneEditorAndItsResultOpensInThePlayer() throws Exception {
        File take = wav(folder, "take.wav", 2, System.currentTimeMillis());
        ListFileActivity list = open();
        option(list, "take.wav", R.id.layout_opt_cut_ringtone);
        // The editor is started for a result, carrying the file path as its data.
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(take.getPath(), edit.getData().toString());
        assertTrue(AppHost.launchNext() instanceof RingtoneEditActivity);

        File cut = wav(folder, "take-cut.wav", 1, System.currentTimeMillis());
        // Feeding back a result path must open the player on that new file.
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("result", cut.getPath()));
        Intent play = shadowOf(app).peekNextStartedActivity();
        assertEquals(cut.getPath(), play.getStringExtra("extra_string_file_path"));
        Activity player = AppHost.launchNext();
        assertTrue(player instanceof FilePlayActivity);
        assertEquals(cut.getPath(), text(player.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void setAsRingtoneAsksForTheSettingsPermissionThenSetsIt() throws Exception {
        File take = wav(folder, "take.wav", 2, System.currentTimeMillis());
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // Denying the write-settings app op makes the app send the user to the system permission
        // screen instead of setting the ringtone.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        ListFileActivity list = open();
        option(list, "take.wav", R.id.layout_opt_set_default_ringtone);
        Intent ask = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.getAction());
        assertEquals("package:" + app.getPackageName(), ask.getDataString());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        // Registering this provider under the media store authority lets the test read what the
        // app inserts for the ringtone.
        MediaStoreProvider media = Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY).get();
        option(list, "take.wav", R.id.layout_opt_set_default_ringtone);
        // Exactly one row is inserted, marked as a ringtone, with the 2 s duration in
        // milliseconds.
        assertEquals(1, media.rows.size());
        assertEquals(take.getPath(), media.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(media.rows.get(0).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertEquals(2000, (int) media.rows.get(0).getAsInteger(MediaStore.Audio.Media.DURATION));
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        assertEquals(MediaStore.AUTHORITY, ringtone.getAuthority());
        // The first insert into the provider gets id 1, which the ringtone URI ends with.
        assertEquals("1", ringtone.getLastPathSegment());
        assertEquals(list.getString(R.string.default_ringtone_success_message), ShadowToast.getTextOfLatestToast());
    }

    /** The device's media store, as far as a ringtone needs it: rows added, and deleted by path. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Every inserted value set, in insert order; a row's id is its position counted from 1.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The values object is kept as passed, not copied.
            rows.add(values);
            // Ids come from the list size, so after a delete a new row can get an id already used.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Expects the file path as the first selection argument; returns 1 if any row with
            // that path was removed, even when several were, and 0 otherwise.
            return rows.removeIf(row -> args[0].equals(row.getAsString(MediaStore.MediaColumns.DATA))) ? 1 : 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Queries return no cursor, so callers find no existing row for the file.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void moveToTheSdCardMovesTheRecordingThere() throws Exception {
        File take = wav(folder, "take.wav", 1, System.currentTimeMillis());
        sdCard.mkdirs();
        ListFileActivity list = open(sdCard);
        option(list, "take.wav", R.id.layout_opt_move_sdcard);
        File moved = new File(sdCard, "take.wav");
        // The move finishes later than the tap, so the test polls until the notification dialog
        // with the new path is up.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text_notification) != null);
        assertFalse(take.exists());
        assertEquals(16044, moved.length());
        assertEquals(list.getString(R.string.new_path) + " " + moved.getPath(),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text_notification));
        // The moved file stays listed because the SD-card folder is listed too.
        assertEquals(Arrays.asList("take.wav"), rows(list));
    }

    @Test
    public void moveToTheSdCardOfAFileGoneFromTheStorageWarns() throws Exception {
        File take = wav(folder, "take.wav", 1, System.currentTimeMillis());
        sdCard.mkdirs();
        ListFileActivity list = open(sdCard);
        // The file disappears after the list loaded it, so its row still offers the move.
        take.delete();
        option(list, "take.wav", R.id.layout_opt_move_sdcard);
        // ProgressDialog extends AlertDialog, so the second check skips the progress dialog and
        // waits for the warning.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals(list.getString(R.string.title_warning_file_exist),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertFalse(new File(sdCard, "take.wav").exists());
    }

    @Test
    public void moveToTheSdCardIsOfferedOnlyWithACardForFilesOffIt() throws Exception {
        long now = System.currentTimeMillis();
        wav(folder, "take.wav", 1, now);
        wav(sdCard, "card.wav", 1, now - 1000);
        ListFileActivity list = open(sdCard);
        row(list, "card.wav").findViewById(R.id.btn_more).performClick();
        // A file already on the card does not get the move option.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.layout_opt_move_sdcard).isShown());
        row(list, "take.wav").findViewById(R.id.btn_more).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.layout_opt_move_sdcard).isShown());
        // Clearing the card path hides the option, which is checked again on the next menu
        // opening.
        RecorderService.pathExtSDCard = null;
        row(list, "take.wav").findViewById(R.id.btn_more).performClick();
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.layout_opt_move_sdcard).isShown());
    }

    @Test
    public void multiSelectSharesSeveral() throws Exception {
        long now = System.currentTimeMillis();
        File a = wav(folder, "a.wav", 1, now);
        wav(folder, "b.wav", 1, now - 1000);
        File c = wav(folder, "c.wav", 1, now - 2000);
        ListFileActivity list = open();
        tap(list, R.id.btn_option_menu);
        tap(list, R.id.tv_share);
        assertTrue(list.findViewById(R.id.listview_file_select).isShown());
        row(list, "a.wav").performClick();
        row(list, "c.wav").performClick();
        tap(list, R.id.tv_select_action);
        Intent send = nextStarted();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // Only the tapped rows are sent, in list order.
        assertTrue(uris.get(0).toString().startsWith("content://") && uris.get(0).getPath().endsWith("/a.wav"));
        assertTrue(uris.get(1).getPath().endsWith("/c.wav"));
    }

    @Test
    public void multiSelectDeletesSeveralAndCancelBringsTheBottomBarBack() throws Exception {
        long now = System.currentTimeMillis();
        wav(folder, "a.wav", 1, now);
        wav(folder, "b.wav", 1, now - 1000);
        wav(folder, "c.wav", 1, now - 2000);
        ListFileActivity list = open();
        tap(list, R.id.btn_select_mode);
        assertFalse(list.findViewById(R.id.layout_bottom).isShown());
        assertTrue(list.findViewById(R.id.listview_file_select).isShown());
        row(list, "a.wav").performClick();
        row(list, "b.wav").performClick();
        tap(list, R.id.tv_select_action);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation title ends in the number of selected files.
        assertTrue(text(confirm.getWindow().getDecorView(), R.id.title).endsWith(" 2"));
        tap(confirm, R.id.tv_ok);
        // Multi-delete uses the trash as single delete does.
        assertEquals(new HashSet<>(Arrays.asList("a.wav", "b.wav")), new HashSet<>(Arrays.asList(trash.list())));
        assertEquals(Arrays.asList("c.wav"), rows(list));

        tap(list, R.id.tv_select_cancel);
        assertFalse(list.findViewById(R.id.layout_bottom_list).isShown());
        assertTrue(list.findViewById(R.id.layout_bottom).isShown());
        // Leaving select mode hides the row check boxes.
        assertFalse(row(list, "c.wav").findViewById(R.id.cb_select).isShown());
    }

    @Test
    public void multiSelectWithNoneSelectedAsksForAFileAndLeavesWhenAllAreDeleted() throws Exception {
        wav(folder, "a.wav", 1, System.currentTimeMillis());
        ListFileActivity list = open();
        tap(list, R.id.btn_select_mode);
        tap(list, R.id.tv_select_action);
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose.isShowing());
        assertEquals(list.getString(R.string.label_files_choose_file),
                ((TextView) ((ViewGroup) choose.findViewById(R.id.tv_dialog_dismiss).getParent())
                        .getChildAt(0)).getText().toString());
        // Nothing is deleted when no file is selected.
        assertTrue(new File(folder, "a.wav").exists());

        tap(choose, R.id.tv_dialog_dismiss);
        row(list, "a.wav").performClick();
        tap(list, R.id.btn_delete_multi);
        tap(ShadowDialog.getLatestDialog(), R.id.tv_ok);
        // Deleting every file also leaves select mode, restoring the normal bottom bar.
        assertTrue(rows(list).isEmpty());
        assertTrue(list.findViewById(R.id.layout_empty_hint).isShown());
        assertFalse(list.findViewById(R.id.layout_bottom_list).isShown());
        assertTrue(list.findViewById(R.id.layout_bottom).isShown());
    }

    @Test
    public void menuTabsAndBackLeadToTheirScreens() throws Exception {
        folder.mkdirs();
        ListFileActivity list = open();
        tap(list, R.id.btn_select_mode);
        tap(list, R.id.btn_option_menu);
        tap(list, R.id.tv_recycle_bin);
        assertEquals(RecycleBinActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Select mode is left for the recycle bin, with the bottom bar back.
        assertFalse(list.findViewById(R.id.layout_bottom_list).isShown());
        tap(list, R.id.btn_option_menu);
        tap(list, R.id.tv_remove_ads);
        // Remove ads opens the store page of the paid edition by URL.
        assertEquals("https://play.google.com/store/apps/details?id=com.fenletia.audiomusic.editorpro",
                nextStarted().getDataString());
        tap(list, R.id.btn_tab_record);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(list, R.id.tab_setting);
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Back from the list goes to the main screen rather than just closing.
        list.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
