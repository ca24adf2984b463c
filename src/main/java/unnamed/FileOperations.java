/*
 * Static helpers for a voice recorder's files: duration text, renames, copy-then-delete moves, a
 * capped trash folder on external storage, restoring from it under a free name, simple dialogs,
 * shareable URIs and version-aware service starts. The trash path runs updateTrash, then
 * listRecordings and sortByLastModified, then moveToTrash for each file kept, while
 * restoreToSaveDir relies on findAvailableName. After each trash or restore rename,
 * UtilsFun.sendBroadcastFile is called for both the new and the old path.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.android.misoundrecorder.UtilsFun;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

public class FileOperations {
    public static boolean saveEnabled;
    public static boolean trashEnabled;
    public static int mode;
    public static String saveWhereKey = "save_where";

    /**
     * Picks "HH:mm:ss" from one hour up and "mm:ss" below, so 75 gives "01:15" and 3725 gives
     * "01:02:05".
     */
    public static String formatDuration(int seconds) {
        TimeZone utc = TimeZone.getTimeZone("UTC");
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
        if (seconds >= 3600) { // View as #00:00:00 if more than 1 hour
            sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
        } else { //View as #00:00
            sdf = new SimpleDateFormat("mm:ss", Locale.US);
        }
        // The seconds are formatted as an instant after the epoch, so UTC keeps the local zone
        // offset out of the hours.
        sdf.setTimeZone(utc);
        Date date = new Date(seconds * 1000);
        return sdf.format(date);
    }

    /**
     * Both names are resolved in the same directory, and failure comes back as false from
     * File.renameTo rather than as an exception.
     */
    public static boolean renameFile(String path, String oldName, String newName) {
        File dir = new File(path);
        File from = new File(dir, oldName);
        File to = new File(dir, newName);
        return from.renameTo(to);
    }

    /**
     * Splits toFile at its last "/", so "/sdcard/A/b.mp3" gives directory "/sdcard/A" and name
     * "b.mp3". Only that last directory level is created (mkdir, not mkdirs), and an existing
     * target makes it return false without touching anything.
     */
    public static boolean moveFile(Context context, String fromFile, String toFile) throws IOException {
        FileChannel source = null;
        FileChannel destination = null;
        File _fromFile = new File(fromFile);
        String nameFile = toFile.substring(toFile.lastIndexOf("/") + 1);
        String pathToDir = toFile.substring(0, toFile.lastIndexOf("/"));
        File dirTo = new File(pathToDir);
        if (!dirTo.exists()) {
            dirTo.mkdir();
        }
        File _toFile = new File(dirTo.getPath() + File.separator + nameFile);
        //if file existing, return false
        if (_toFile.exists()) {
            return false;
        }
        try {
            source = new FileInputStream(fromFile).getChannel();
            destination = new FileOutputStream(_toFile).getChannel();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Reached when either stream fails to open, so an already opened source channel is
            // closed here.
            if (source != null) source.close();
            return false;
        }
        try {
            source.transferTo(0, source.size(), destination);
        } finally {
            if (source != null) source.close();
            if (destination != null) destination.close();
        }
        // The source is deleted only after the transfer finished without throwing, and true is
        // returned whatever delete reports.
        _fromFile.delete();
        return true;
    }

    //path of the trash folder
    public static final String trashDir = Environment.getExternalStorageDirectory().toString()
            + File.separator + "RecordersRecycle";


    /**
     * Untitled dialog with a transparent window background, so only the layout's own drawing
     * shows. It is shown at once and returned so the caller can keep or dismiss it.
     */
    public static Dialog showChooseFileDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_choose_file);

        TextView tvOk = (TextView) dialog.findViewById(R.id.tv_dialog_dismiss);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Same setup as showChooseFileDialog, with the given text placed in the layout's notification
     * view.
     */
    public static Dialog showRemoveFileDialog(Context context, String text) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_notification_remove_file);

        TextView tvOk = (TextView) dialog.findViewById(R.id.tv_dialog_dismiss);
        TextView textView = (TextView) dialog.findViewById(R.id.text_notification);
        textView.setText(text);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    public void showErrorDialog(Context context, String title, String message) {
        // The context must be an Activity for this cast, and nothing is shown once it is
        // finishing, since its window is going away.
        if (!((Activity) context).isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setNegativeButton(context.getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // nothing to do, the dialog just closes
                        }
                    });
            AlertDialog alert = builder.show();
            alert.show();
        }

    }


    /**
     * Moves the file into trashDir under its own name, creating the folder first if needed.
     * Returns false if that name is taken or the rename fails.
     */
    public static boolean moveToTrash(Context context, File file) {
        File folderForTrash = new File(trashDir);
        if (!folderForTrash.exists()) {
            folderForTrash.mkdirs();
        }
        try {
            String newName = folderForTrash.getPath() + File.separator + file.getName();
            boolean targetIsFree = false;
            // The target counts as free when opening it for reading throws, so a missing file and
            // an unreadable one are both treated as free.
            try {
                RandomAccessFile randomAccessFile = new RandomAccessFile(new File(newName), "r");
                randomAccessFile.close();
            } catch (Exception e) {
                targetIsFree = true;
            }
            if (targetIsFree) {
                // renameTo fails when source and trash are on different filesystems, and that case
                // ends in the false return below.
                if (file.renameTo(new File(newName))) {
                    UtilsFun.sendBroadcastFile(context, newName);
                    UtilsFun.sendBroadcastFile(context, file.getPath());
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Moves a trashed file back to the default save directory under the first name
     * findAvailableName finds.
     */
    public static boolean restoreToSaveDir(Context context, File file) {
        File saveDir = new File(SoundRecorderPreferenceActivity.getPathDefault(context));
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        String newName = findAvailableName(context, file);
        if (!newName.isEmpty() && file.renameTo(new File(newName))) {
            UtilsFun.sendBroadcastFile(context, newName);
            UtilsFun.sendBroadcastFile(context, file.getPath());
            return true;
        }
        return false;
    }


    /**
     * Tries "name", then "Recycle_1_name" up to "Recycle_1000_name" in the default save path. It
     * returns the first candidate that cannot be opened for reading. If all 1001 exist, the last,
     * occupied candidate is returned.
     */
    public static String findAvailableName(Context context, File file) {
        String candidate = "";
        String pathDefault = SoundRecorderPreferenceActivity.getPathDefault(context);
        for (int i = 0; i <= 1000; i++) {
            if (i > 0) {
                candidate = pathDefault + "/Recycle_" + i + "_" + file.getName();
            } else {
                candidate = pathDefault + "/" + file.getName();
            }
            try {
                RandomAccessFile randomAccessFile = new RandomAccessFile(new File(candidate), "r");
                randomAccessFile.close();
                continue;

            } catch (Exception e) {
                return candidate;
            }
        }

        return candidate;
    }


    //method update object File trash
    public static boolean updateTrash(Context context, ArrayList<File> listTrash, File file) {
        // Starts from the current trash listing, and if listing throws, the work continues with an
        // empty list.
        ArrayList<File> oldListTrash = new ArrayList<>();
        try {
            oldListTrash = listRecordings(new File(trashDir));
        } catch (Exception e) {

            e.printStackTrace();
        }
        // check list new trash.
        //check obj file have that old list
        if (file != null) {
            // Iterates over a copy so entries can be removed from oldListTrash without a
            // ConcurrentModificationException. A trash file with the incoming name is deleted from
            // disk so moveToTrash can later take that name.
            for (File old : new ArrayList<File>(oldListTrash)) {
                if (old.getName().equals(file.getName())) {
                    oldListTrash.remove(old);
                    old.delete();
                    UtilsFun.sendBroadcastFile(context, old.getPath());
                }
            }
            // The added file still sits at its original location and is moved only in the loops
            // below.
            oldListTrash.add(file);
        } else if (listTrash != null) {
            //check listTrash if have old list
            for (File old : new ArrayList<File>(oldListTrash)) {
                for (File _file : new ArrayList<File>(listTrash)) {
                    if (old.getName().equals(_file.getName())) {
                        oldListTrash.remove(old);
                        old.delete();
                        UtilsFun.sendBroadcastFile(context, old.getPath());
                    }
                }
            }
            // Same replacement as above, once for each incoming file, matched by name against
            // every existing trash entry.
            oldListTrash.addAll(listTrash);
        }
        // Newest first, so the size limit keeps the most recently modified files.
        sortByLastModified(oldListTrash);
        int maxSizePreferencesForDeleteFile = SoundRecorderPreferenceActivity.getSizeFileTrash(context);
        // With a limit of 10 and 12 entries, indices 10 and 11 are deleted and indices 0 to 9 are
        // kept. Both lists are views backed by oldListTrash.
        if (oldListTrash.size() > maxSizePreferencesForDeleteFile) {
            List<File> outTrash = oldListTrash.subList(maxSizePreferencesForDeleteFile, oldListTrash.size());
            List<File> inTrash = oldListTrash.subList(0, maxSizePreferencesForDeleteFile);

            //delete out trash;
            for (File file1 : outTrash) {
                file1.delete();
                UtilsFun.sendBroadcastFile(context, file1.getPath());
            }
            //move file  move to Trash
            for (File file1 : inTrash) {
                // Files whose path contains trashDir are already in the trash. Only the others are
                // moved, and the result of moveToTrash is ignored.
                if (!file1.getPath().contains(trashDir)) {
                    moveToTrash(context, file1);
                }
            }
        } else {
            for (File file1 : oldListTrash) {
                if (!file1.getPath().contains(trashDir)) {
                    moveToTrash(context, file1);
                }
            }
        }
        return true;
    }

    /**
     * Descending order by lastModified, compared as boxed Long values through a raw Comparator.
     */
    private static void sortByLastModified(ArrayList<File> array) {
        Collections.sort(array, new Comparator() {

            public int compare(Object o1, Object o2) {
                Long time1 = ((File) o1).lastModified();
                Long time2 = ((File) o2).lastModified();
                return time2.compareTo(time1);
            }
        });
    }

    /**
     * Lists .mp3 and .wav files in dir. The file RecorderService is currently recording and any
     * path in HiddenFileRegistry's map are left out. listFiles returns null for a missing
     * directory, so found.length then throws, which updateTrash catches.
     */
    private static ArrayList<File> listRecordings(File dir) {
        FileFilter fileFilter = new FileFilter() {
            public boolean accept(File pathname) {
                String name = pathname.getName();
                boolean check;
                if (RecorderService.isRecording() && pathname.getPath().equals(RecorderService.getFilePath())) {
                    check = false;
                } else {
                    check = (name.endsWith(".mp3") || name.endsWith(".wav"));
                    if (HiddenFileRegistry.getHiddenFileMap().size() > 0 &&
                            HiddenFileRegistry.getHiddenFileMap().containsKey(pathname.getPath())) {
                        check = false;
                    }
                }
                return !pathname.isDirectory()
                        && check;
            }
        };
        ArrayList<File> recordings = new ArrayList<>();
        File[] found = dir.listFiles(fileFilter);
        // Adds the entries in the reverse of the order listFiles returned them.
        for (int i = found.length - 1; i >= 0; i--) {
            recordings.add(found[i]);
        }
        return recordings;
    }




    public static Uri getFileUri(Context context, File file) {
        // A null or missing file is reported as NullPointerException before any URI is built.
        if (file == null || (file != null && !file.exists()))
            throw new NullPointerException();
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(context, "myaudiorecorder.recording.audiomusic.voicerecorder.prox.provider", file);
            } catch (Exception e) {
                // Newlines and tabs are stripped from the stack trace so the report fits on one
                // line. It is sent asynchronously, and the code pauses two seconds before
                // rethrowing the original exception.
                String msg = Log.getStackTraceString(e).replaceAll("[\n\t]", "").trim();
                if (context != null) {
                    CrashReporter.sendIssueWithDumpAsync(context, "File:" + file.getPath().trim() + "-" +
                            "MESSAGE:" + msg);
                }
                try {
                    Thread.sleep(2000);
                } catch (Exception e1) {

                }
                throw e;
            }
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static void startServiceCompat(Context context, Intent service) {
        if (context != null && service != null) {
            // From API 26 on, a background start needs startForegroundService, and the started
            // service must then call startForeground. A null context or intent does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(service);
            } else {
                context.startService(service);
            }
        }
    }
}
