/*
 * Static helpers for a voice recorder that clean up and apply file renames, format byte sizes and
 * durations, estimate how long recording can continue on the free storage, find storage roots and
 * an SD card folder, and drive a progress animation. State is shared mostly through static fields
 * on RecorderService: creatFolderExtSDCard writes RecorderService.pathExtSDCard, which noteStorage
 * and checkSpaceAndSaveValue later read. checkSpaceAndSaveValue chains the StatFs queries into
 * readableFileSize and caculateRemain or caculateRemainWAV, which end in getTimeHour. getFileSize
 * also updates this class's own isExists flag.
 */
package com.android.misoundrecorder;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenletia.audiomusic.editor.wav.RecordServiceWAV;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

import unnamed.FileOperations;

public class UtilsFun {

    public static void sendBroadcastFile(Context context, String file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file)));
        context.sendBroadcast(intent);
    }

    // Cut character Space on begin string

    public static String cutSpaceCharFirst(String renameString) {
        // check turns true at the first non-space character, so only leading spaces are dropped
        // and inner or trailing ones are kept, e.g. "  my song " becomes "my song ".
        // Character.isSpaceChar matches Unicode space separators, not tabs.
        boolean check = false;
        String cutString = "";
        for (int i = 0; i < renameString.length(); i++) {
            if (Character.isSpaceChar(renameString.charAt(i))) {
                if (check) {
                    cutString += renameString.charAt(i);
                }
            } else {
                check = true;
                cutString += renameString.charAt(i);
            }
        }
        // Trimming runs before separator removal, e.g. " /a/b" becomes "/a/b" and then "ab".
        return cutForwardSlashChar(cutString);
    }

    // Cut character "/" to rename file
    public static String cutForwardSlashChar(String cutForwardSlashChang) {
        // Drops every File.separatorChar, so the result stays a single path segment, e.g. "a/b"
        // becomes "ab".
        String cutString = "";
        for (int i = 0; i < cutForwardSlashChang.length(); i++) {
            if (cutForwardSlashChang.charAt(i) != File.separatorChar) {
                cutString += cutForwardSlashChang.charAt(i);
            }
        }
        return cutString;
    }

    /**
     * Returns true only when FileOperations.renameFile reports success. Every early exit returns
     * false: a blank name shows a toast, an unchanged name shows a toast and closes the dialog,
     * and an existing target shows a warning dialog.
     */
    public static boolean renameFileUtils(Context context,Dialog dialogRename, String strPathFile, String strOldName, String strNewName, String extensionFile) {
        boolean checkRename = false;
        String cutSpaceFirst = UtilsFun.cutSpaceCharFirst(strNewName);
        // After trimming, an empty string also counts as all spaces, because isAllSpaces returns
        // true for an empty string.
        if(UtilsFun.isAllSpaces(cutSpaceFirst)){
           Toast.makeText(context, context.getResources().getString(R.string.can_not_rename),Toast.LENGTH_SHORT).show();
           return checkRename;
        }
        // The separator is added here, so strPathFile is joined to it directly at the next step,
        // e.g. name " take1" with ".mp3" gives "/take1.mp3". strOldName only matches if it has the
        // same leading separator.
        final String saveFile = File.separator + cutSpaceFirst + extensionFile;
        // The same-name check runs only when a dialog is passed; without one, an unchanged name
        // falls through to the exists check and hits the warning.
        if(dialogRename != null){
            if (saveFile.equals(strOldName)) {
                Toast.makeText(context,
                        context.getString(R.string.file) + " " + strOldName + " " + context.getString(R.string.file_was_saved),
                        Toast.LENGTH_SHORT).show();
                dialogRename.dismiss();
                return checkRename;
            }
        }        
        File fileRename = new File(strPathFile + saveFile);
        // Loi (.mp3 hoac .ogg)
        if (saveFile.equalsIgnoreCase("/.mp3")
                || saveFile.equalsIgnoreCase("/.ogg")) {
            // Compared case-insensitively, a name that is only "/.mp3" or "/.ogg" returns false
            // with no message.
            checkRename = false;
        } else {
            if (fileRename.exists()) {
                dialogWarning(context,
                		context.getString(R.string.title_warning),
                        context.getString(R.string.title_warning_file_exist));
                return checkRename;
            } else {
                // The directory, the old name and the separator-prefixed new name are handed to
                // FileOperations, and its result becomes the return value.
                if (FileOperations.renameFile(strPathFile, strOldName, saveFile)) {
                    checkRename = true;
                } else {
                    checkRename = false;
                }
            }
        }
        return checkRename;
    }

    /**
     * The OK button only dismisses. The dialog is shown before it is returned, so callers get a
     * visible dialog they can close themselves.
     */
    public static AlertDialog dialogWarning(Context context, String title, String message) {
        final AlertDialog dialogWarning = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(context.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).create();
        dialogWarning.show();
        return dialogWarning;
    }

    public static boolean isCutFile;

    // convert chuoi sang (array) kieu du lieu char
    // true when the string contains only spaces (or is empty)
    @SuppressLint("UseValueOf")
    public static boolean isAllSpaces(String text) {
        // Only the plain space ' ' counts, so a tab or another Unicode space returns false. An
        // empty string skips the loop and returns true. Each char is boxed and turned into a
        // one-character String just to compare it with " ".
        int lenght = text.length();
        for (int i = 0; i < lenght; i++) {
            String dataChar = Character.toString(new Character(text.charAt(i)).charValue());
            if(!dataChar.equals(" ")){
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a location note that starts with "[" followed by a storage root and a localized
     * string. For the SD card it cuts pathExtSDCard before the first occurrence of the package
     * name, e.g. ".../Android/data/<package>/files/App" becomes ".../Android/data/". In that
     * branch pathExtSDCard must be non-null.
     */
    public static String noteStorage(Context context, boolean isExternalSDCard) {
        String pathInternalStorage = "";
        String nameApp = context.getPackageName();
        String pathDefaultInternalStorage = Environment.getExternalStorageDirectory().toString();

        if (isExternalSDCard) {

            int lastIndex;
            if (RecorderService.pathExtSDCard.contains(nameApp)) {
                lastIndex = RecorderService.pathExtSDCard.indexOf(nameApp);
                pathInternalStorage = RecorderService.pathExtSDCard.substring(0, lastIndex);
            } else {
                pathInternalStorage = RecorderService.pathExtSDCard;
            }
            return "[" + pathInternalStorage + context.getResources().getString(R.string.note_location_sdcard);
        } else {
            return "[" + pathDefaultInternalStorage + context.getResources().getString(R.string.note_location);
        }
    }

    /** readableFileSize
     * convert bytes to KB, MB, GB, TB,.... For instance
     * @param size
     * @return
     */
    public static String readableFileSize(long size) {
        // digitGroups is floor(log base 1024 of size), which selects the unit, e.g. 1536 gives
        // 1.058, then 1, then 1536/1024 = 1.5, so the result is "1.5 kB". Zero or negative sizes
        // return "0" with no unit.
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        if (size <= 0) { // size == 0
            return "0";
        }
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * getTime
     * @param timeRecord
     */
    public static String getTime(long timeRecord) {
        
        // Takes seconds. Minutes are wrapped modulo 60 only once they reach an hour, e.g. 3725
        // gives 1 hour, 62 minutes reduced to 2, and 5 seconds, so the result is "1:02:05", while
        // 125 gives "02:05". Hours are not zero-padded.
        int hours = (int) (timeRecord / 3600);
        int minutes = (int) (timeRecord / 60);
        if (minutes >= 60) {
            minutes = minutes % 60;
        }
        int seconds = (int) (timeRecord % 60);
        if (hours > 0) {
            return hours + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
        } else {
            return String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
        }
    }


    /**
     * Gives one rough unit in parentheses with a leading space so it can be appended to other
     * text, and every value is truncated. Examples: 5400 s gives hour 1.5, which prints as "1"; 90
     * s gives 1.5 minutes, which prints as "1"; 30 s gives 0.5 minutes, then 30 seconds.
     */
    public static String getTimeHour(Context context,long timeRecord) {
        String time = "";
        double hour, min;
        hour = (double) timeRecord / 3600;
        if (hour < 1) {
            min = hour * 60;
            if (min < 1) {
                min = min * 60;
                time = " (~ " + (int) min + " " + context.getResources().getString(R.string.seconds_infomation) + ")";
            } else {
                time = " (~ " + (int) min + " " + context.getResources().getString(R.string.minutes_infomation) + ")";

            }
        } else {
            time = " (~ " + timeRecord / 3600 + " " + context.getResources().getString(R.string.hour_infomation) + ")";

        }
        return time;
    }

    /**
     * caculateRemain : file size, bit rate
     * @param timeFreeSpace
     * @param iBitRate
     */
    public static String caculateRemain(Context context, long timeFreeSpace, int iBitRate ) {
        String timeString;
        // Bytes become KiB. byteRemain is the bit rate in kbit/s divided by 8, i.e. KB written per
        // second. Any bit rate not listed keeps the default of 16, the same as 128.
        timeFreeSpace = (timeFreeSpace / 1024);
        long byteRemain = 16;
        switch (iBitRate) {
        case 16:
            byteRemain = 2;
            break;
        case 32:
            byteRemain = 4;
            break;
        case 64:
            byteRemain = 8;
            break;
        case 128:
            byteRemain = 16;
            break;
        case 160:
            byteRemain = 20;
            break;
        }

        // Free KB divided by KB per second gives seconds, e.g. 1,048,576,000 bytes gives 1,024,000
        // KB, divided by 16 gives 64,000 s, which shows as about 17 hours.
        timeFreeSpace = timeFreeSpace / byteRemain;
        timeString = getTimeHour(context, timeFreeSpace);
        return timeString;
    }

    /**
     * Formats only the time of day (HH:mm:ss) in the default locale and time zone. It is an
     * instance method, unlike the rest of the class.
     */
    private String getDateFromMillis(long timeInMilliseconds) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return dateFormat.format(new Date(timeInMilliseconds));
    }

    /** getAvailableInternalMemorySize
     * get the free storage of device
     * @param pathRecordAudio
     * @return
     */
    public static long getAvailableInternalMemorySize(String pathRecordAudio) {
        // The directory is created first because StatFs needs a path that exists. The block
        // getters return int, but they are stored in long variables, so the product is computed in
        // long without int overflow.
        File path = new File(pathRecordAudio);
        if (!path.exists()) {
            path.mkdirs();
        }
        StatFs stat = new StatFs(pathRecordAudio);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * getTotalInternalMemorySize get the total of storage in device
     * 
     * @param pathRecordAudio
     * @return
     */
    public static long getTotalInternalMemorySize(String pathRecordAudio) {
        // Same pattern as the free-space query, but with the total block count, giving the full
        // capacity of the volume that holds the path.
        File path = new File(pathRecordAudio);
        if (!path.exists()) {
            path.mkdirs();
        }
        StatFs stat = new StatFs(pathRecordAudio);
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * getAvailableExternalMemorySize get free storage in external SD Card
     * 
     * @param pathRecordAudio
     * @return
     */
    public static long getAvailableExternalMemorySize(String pathRecordAudio) {

        // Works the same way as getAvailableInternalMemorySize. checkSpaceAndSaveValue calls it
        // with the parent of the SD card app folder.
        long availableSpace = 0;
        // First, create folder
        File file = new File(pathRecordAudio);
        if (!file.exists()) {
            file.mkdirs();
        }
        File pathTarget = new File(pathRecordAudio);
        StatFs stat = new StatFs(pathTarget.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        availableSpace = availableBlocks * blockSize;
        return availableSpace;
    }
    
    /**
     * Reports its result only through RecorderService.pathExtSDCard. On KitKat and later it checks
     * the app's external files directories. The first one whose path does not contain
     * pathInternalStorage, visited while the current root differs from it, gets a subfolder named
     * by R.string.file_path. If that folder exists after mkdirs, the path is stored and the method
     * returns. On older versions the storage root itself is used as the parent.
     */
    @SuppressLint("NewApi")
	public static void creatFolderExtSDCard(Context mContext, String pathInternalStorage) {
        String[] dir = getStorageDirectories(mContext);
        String nameApp = mContext.getResources().getString(R.string.file_path);

        for (int i = 0; i < dir.length; i++) {
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                File[] arrayfile = mContext.getExternalFilesDirs(null);
                for (File file : arrayfile) {
                    if (file != null) {
                        String pathSDCard = file.getAbsolutePath();
                        if (!pathInternalStorage.equals(dir[i])) {
                            if (!pathSDCard.contains(pathInternalStorage)) {
                                String path = file.getAbsolutePath() + "/" + nameApp;
                                // case SDCard level 4.4
                                File folder4 = new File(path);
                                if (!folder4.exists()) {
                                    folder4.mkdirs();
                                }
                                if (folder4.exists()) {
                                    RecorderService.pathExtSDCard = path;
                                    return;
                                }
                            }
                        }
                        // Reached for every non-null directory that did not produce a folder, so
                        // the field ends null unless a later candidate succeeds and returns.
                        RecorderService.pathExtSDCard = null;
                    }
                }
        	}else {

                if (!dir[i].equals(pathInternalStorage)) {
                    if (!dir[i].equals("")) {
                        String path = dir[i] + "/" + nameApp;
                        // case Sdcard
                        File folder4 = new File(path);
                        if (!folder4.exists()) {
                            folder4.mkdirs();
                        }
                        if (folder4.exists()) {
                            RecorderService.pathExtSDCard = path;
                            return;
                        }
                        // Before KitKat the field is cleared only when a candidate folder could
                        // not be created. If no root qualifies, the previous value stays.
                        RecorderService.pathExtSDCard = null;
                     }
                }
        	}
        }
    }

    /*
    * getStorageDirectories
    */
	@SuppressLint("NewApi")
	public static String[] getStorageDirectories(Context context) {
        // Collects candidate storage roots in a HashSet, so duplicates collapse. When
        // EMULATED_STORAGE_TARGET is unset, the roots come from the app's external files
        // directories (above Marshmallow), from EXTERNAL_STORAGE, or from a fixed list of paths.
        // When it is set, a numeric user id may be appended. SECONDARY_STORAGE entries are always
        // added.
        Set < String > availableDirectoriesSet = new HashSet < > ();
        String rawExternalStorage = System.getenv(ENV_EXTERNAL_STORAGE);
        String rawSecondaryStoragesStr = System.getenv(ENV_SECONDARY_STORAGE);
        String rawEmulatedStorageTarget = System.getenv(ENV_EMULATED_STORAGE_TARGET);
        if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                File[] arrayfile = context.getExternalFilesDirs(null);
                for (File file : arrayfile) {
                    if (file != null) {
                        String path = file.getAbsolutePath();
                        // Each directory must contain "Android/data". The cut keeps the root with
                        // its trailing slash, e.g.
                        // "/storage/emulated/0/Android/data/<package>/files" becomes
                        // "/storage/emulated/0/".
                        path = path.substring(0, path.indexOf(DIR_ANDROID_STORAGE));
                        availableDirectoriesSet.add(path);
                    }
                }
            } else {
                if (TextUtils.isEmpty(rawExternalStorage)) {
                    String[] temp = getPhysicalPaths();
                    availableDirectoriesSet.addAll(Arrays.asList(temp));
                } else {
                    availableDirectoriesSet.add(rawExternalStorage);
                }
                
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                final String rawUserId;
                final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                final String[] folders = DIR_SEPORATOR.split(path);
                final String lastFolder = folders[folders.length - 1];
                boolean isDigit = false;
                try {
                    // The parsed value is discarded; this only tests whether the last path segment
                    // is numeric, e.g. "/storage/emulated/0" gives user id "0", while a segment
                    // like "sdcard" gives "".
                    Integer.valueOf(lastFolder);
                    isDigit = true;
                } catch (NumberFormatException ignored) {}
                rawUserId = isDigit ? lastFolder : "";
                if (TextUtils.isEmpty(rawUserId)) {
                    availableDirectoriesSet.add(rawEmulatedStorageTarget);
                } else {
                    availableDirectoriesSet.add(rawEmulatedStorageTarget + File.separator + rawUserId);
                }
            } else {
                availableDirectoriesSet.add(rawEmulatedStorageTarget);
            }
        }
        if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
            // File.pathSeparator is ":" on Android, so a value such as "/a:/b" adds two roots.
            final String[] rawSecondaryStorages = rawSecondaryStoragesStr.split(File.pathSeparator);
            Collections.addAll(availableDirectoriesSet, rawSecondaryStorages);
        }

        // HashSet order is unspecified, so callers cannot rely on the position of any root in the
        // array.
        String[] strings = new String[availableDirectoriesSet.size()];
        availableDirectoriesSet.toArray(strings);
        return strings;
    }

    /**
     * A fixed list of candidate mount points, used on Marshmallow and below when no emulated
     * target or EXTERNAL_STORAGE value exists. Nothing here checks that the paths exist.
     */
    private static String[] getPhysicalPaths() {
        return new String[] {
                "/storage/sdcard0",
                "/storage/sdcard1",
                "/storage/extsdcard",
                "/storage/sdcard0/external_sdcard",
                "/mnt/extsdcard", "/mnt/sdcard/external_sd",
                "/mnt/external_sd",
                "/mnt/media_rw/sdcard1",
                "/removable/microsd",
                "/mnt/emmc", 
                "/storage/external_SD",
                "/storage/ext_sd", 
                "/storage/removable/sdcard1",
                "/data/sdext", 
                "/data/sdext2", 
                "/data/sdext3", 
                "/data/sdext4", 
                "/sdcard1",
                "/sdcard2",
                "/storage/microsd" 
        };
    }

    /**
     * Names of environment variables read by getStorageDirectories; their values come from the
     * device at runtime.
     */
    private static final String ENV_EXTERNAL_STORAGE = "EXTERNAL_STORAGE";
    private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";
    private static final String ENV_EMULATED_STORAGE_TARGET = "EMULATED_STORAGE_TARGET";
    private static final String DIR_ANDROID_STORAGE = "Android/data";
    /**
     * Used to split the external storage path into segments to find the last folder.
     */
    private static final Pattern DIR_SEPORATOR = Pattern.compile("/");
    
    /*
     * checkSpaceAndSaveValue
     */
    public static void checkSpaceAndSaveValue(Context context, String targetDirectory, int iBitRate) {
        // Fills the RecorderService fields for free space and remaining recording time. The
        // estimator is chosen by the WAV preference, and the SD card fields are filled only when
        // pathExtSDCard is set. Any exception sets isCantCalFreeSpace, and fields written before
        // the failure keep their new values.
        long availableSpacePhone;
        try {
            // check space internal storage
            availableSpacePhone = UtilsFun.getAvailableInternalMemorySize(targetDirectory);
            // convert bytes to a readable size
            RecorderService.storageMemory = readableFileSize(availableSpacePhone);
            if (SoundRecorderPreferenceActivity.getIsWav(context)) {
                RecorderService.storageTime = caculateRemainWAV(context, availableSpacePhone);
            } else {
                RecorderService.storageTime = caculateRemain(context, availableSpacePhone, iBitRate);
            }
            if (RecorderService.pathExtSDCard != null) {

                // Measures space at the parent of the SD card app folder by cutting at the last
                // "/", e.g. ".../files/App" becomes ".../files", a directory that already exists.
                long availableSpaceSD = UtilsFun
                        .getAvailableExternalMemorySize(RecorderService.pathExtSDCard.substring(0, RecorderService.pathExtSDCard.lastIndexOf("/")));
                RecorderService.storageMemorySDCard = readableFileSize(availableSpaceSD);
                if (SoundRecorderPreferenceActivity.getIsWav(context)) {
                    RecorderService.storageTimeSDCard = caculateRemainWAV(context, availableSpaceSD);
                } else {
                    RecorderService.storageTimeSDCard = caculateRemain(context, availableSpaceSD, iBitRate);
                }
            }

            RecorderService.isCantCalFreeSpace = false;

        } catch (Exception e) {
            RecorderService.isCantCalFreeSpace = true;
        }
    }

    /**
     * Starts from RecorderService's current recording path and switches to the WAV recorder's path
     * when WAV mode is on and that recorder exists. A null path returns 0 and leaves the flag
     * unchanged. A missing file clears the flag only when check is above 1; otherwise the flag is
     * set true and File.length reports 0.
     */
    public static long getFileSize(Context context, int check) {
        File file;
        String filePath;

        filePath = RecorderService.getFilePath();
        
        if (SoundRecorderPreferenceActivity.getIsWav(context)) {
            RecordServiceWAV serviceWAV = RecordServiceWAV.getInstance();
            if (serviceWAV != null && serviceWAV.getRecorder() != null) {
                filePath = RecordServiceWAV.getInstance().getRecorder().getFilePath();
            }
        }
        if (filePath == null) {
            return 0;
        }
        file = new File(filePath);
        if (check > 1 && !file.exists()) {
            setFolderIsExists(false);
            return 0;
        }
        setFolderIsExists(true);
        return file.length();
    }

    /**
     * Defaults to true. It is written only by getFileSize, directly or through setFolderIsExists,
     * and read through folderIsExists.
     */
    private static boolean isExists = true;

    public static boolean folderIsExists() {
        return isExists;
    }

    public static void setFolderIsExists(boolean isExists) {
        UtilsFun.isExists = isExists;
    }

    /**
     * Each divisor is KB per second of 2-byte samples: sampleRate × 2 × channels / 1024, rounded,
     * e.g. 44100 × 2 / 1024 ≈ 86 for mono and 172 for stereo. A sample rate or mode that is not
     * listed leaves the KB value undivided before it is formatted.
     */
    public static String caculateRemainWAV(Context context, long timeFreeSpace) {
        String timeString;
        timeFreeSpace = (timeFreeSpace / 1024);

        int sampleRate = SoundRecorderPreferenceActivity.getSampleRate(context);
        int mode = SoundRecorderPreferenceActivity.getMode(context);
        switch (sampleRate) {
        case 11025:
            if (mode == AudioFormat.CHANNEL_IN_STEREO) {
                timeFreeSpace = timeFreeSpace / 43;
            } else if (mode == AudioFormat.CHANNEL_IN_MONO) {
                timeFreeSpace = timeFreeSpace / 22;
            }

            break;
        case 16000:
            if (mode == AudioFormat.CHANNEL_IN_STEREO) {
                timeFreeSpace = timeFreeSpace / 62;
            } else if (mode == AudioFormat.CHANNEL_IN_MONO) {
                timeFreeSpace = timeFreeSpace / 31;
            }
            break;
        case 22050:
            if (mode == AudioFormat.CHANNEL_IN_STEREO) {
                timeFreeSpace = timeFreeSpace / 86;
            } else if (mode == AudioFormat.CHANNEL_IN_MONO) {
                timeFreeSpace = timeFreeSpace / 43;
            }
            break;
        case 44100:
            if (mode == AudioFormat.CHANNEL_IN_STEREO) {
                timeFreeSpace = timeFreeSpace / 172;
            } else if (mode == AudioFormat.CHANNEL_IN_MONO) {
                timeFreeSpace = timeFreeSpace / 86;
            }
            break;
        }

        // The value is now in seconds and is passed to getTimeHour to produce the rough label.
        timeString = getTimeHour(context, timeFreeSpace);
        return timeString;

    }

    /**
     * Sizes the bar as a square, the bitmap's width plus 5 pixels. This needs the drawable to be a
     * BitmapDrawable and replaces the bar's layout params with LinearLayout params. The bar is
     * then shown and animated from 0 to 100 every 3 seconds, repeating without end.
     */
    public static void setAnimationRecording(Context context, ProgressBar mCircleProgress) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.progress_recording);
        int width = ((BitmapDrawable) drawable).getBitmap().getWidth() + 5;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);

        mCircleProgress.setLayoutParams(layoutParams);

        mCircleProgress.setVisibility(View.VISIBLE);

        ValueAnimator progressAnimator = ValueAnimator.ofInt(0, 100);

        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields boxed Integer values, so the cast unboxes before setProgress.
                int progress = (Integer) animation.getAnimatedValue();
                mCircleProgress.setProgress(progress);
            }
        });

        progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        progressAnimator.setDuration(3000l);
        progressAnimator.start();
    }
}
