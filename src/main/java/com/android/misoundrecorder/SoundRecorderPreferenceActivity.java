/*
 * Keeps recorder, player, sort, ads and trash settings in one private SharedPreferences file named
 * by Preference_Recorder, through static getter and setter pairs that take the caller's Context.
 * Setters write with commit(), which saves to disk on the calling thread before returning.
 * Quality, mode and sample rate are stored as decimal strings and parsed back to int, while the
 * other settings use native boolean, int or float entries. Save paths are built from the external
 * storage root plus the file_path string resource. Earlier save paths go into three numbered
 * slots, and a stored turn value records which slot was last written.
 */
package com.android.misoundrecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.os.Environment;
import android.preference.EditTextPreference;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

public class SoundRecorderPreferenceActivity {

    /**
     * Name of the preferences file that every read and write here opens; renaming it would leave
     * all previously saved settings behind in the old file.
     */
    public static final String Preference_Recorder = "recorder_preference";
    public static String PREF_NULL_VALUE = "NULL_VALUE";

    @SuppressWarnings("unused")
    private static final String LOCALIZATION = "pref_key_localization";
    /**
     * Holds a boolean under this key; getIsWav reads it with false as default and setIsWav writes
     * it.
     */
    private static final String RECORD_TYPE = "pref_key_record_type";
    /**
     * MODE and SAMPLE_RATE are written as strings, so they must stay strings:
     * SharedPreferences.getString throws ClassCastException if an int is ever stored under the
     * same key.
     */
    private static final String MODE = "pref_key_mode";
    /**
     * Read as a numeric string by getBitrate; the value is parsed with Integer.parseInt, so a
     * non-numeric entry makes that call throw NumberFormatException.
     */
    private static final String QUALITY = "pref_key_quality";
    private static final String SAVE_LOCATION = "pref_key_save_location";

    /**
     * Stored as an int matching one of the SORT_TYPE_* constants below; getSortType falls back to
     * 1 when unset.
     */
    public static final String SORT_TYPE = "pref_soft_type";
    public static final String PREF_KEY_SORT_DIRECTION = "pref_key_sort_direction";
    private static final String SAVE_FOLDER_NAME = "pref_key_save_path";
    private static final String SAMPLE_RATE = "pref_key_sample_rate";
    private static final String PREFIX_FILE_RECORDER = "pref_key_prefix_file";

    private static final String KEY_VOLUME = "pref_key_volume_record";

    private static final String PLAY_AUTO_NEXT = "pref_key_auto_next";
    private static final String PLAY_AUTO_REPEAT = "pref_key_auto_repeat";
    private static final String SPEED_PLAY_MEDIA = "pref_key_speed_play_media";

    public static final String KEY_COUNT_SHOW_ADS = "pref_key_show_ads";
    private static final String KEY_COUNT_SHOW_ADS_LISTVIEW = "pref_key_show_ads_listview";
    public static final String PREF_KEEP_SCREEN_ALWAY_ON = "pref_keep_screen_alway_on";
    public static final String PREF_KEEP_NOTIFICATION = "pref_keep_notification";
    public static final String KEY_ASK_FOR_NEW_NAME = "pref_key_ask_new_name";
    private static final String COUNT_PREFIX_FILE = "pref_key_count_prefix_file";

    private static final String KEY_IS_PREFIX = "pref_key_is_prefix_file";

    /**
     * The three slots that setPathRecorderOld writes; it uses the same literal strings rather than
     * these constants, so a change to one must be mirrored in the other.
     */
    public static final String KEY_SAVE_PATH_OLD_1 = "path_recorder_old_1";
    public static final String KEY_SAVE_PATH_OLD_2 = "path_recorder_old_2";
    public static final String KEY_SAVE_PATH_OLD_3 = "path_recorder_old_3";
    public static final String KEY_LOCATION_RECORDER = "location_recoder";
    /**
     * Int recording which old-path slot was written last; setPathRecorderOld stores it before
     * storing the path.
     */
    public static final String KEY_TURN_PATH_OLD = "int_turn_path_old";
    public static final String KEY_SIZE_FILE_TRASH = "pref_size_file_trash";
    public static final String KEY_TOGGLE_TRASH_FUNCTION = "pref_toggle_trash_function";
    public static final String SORT_ASCENDING = "sort_ascending";

    private EditTextPreference edtPf;

    /**
     * Default sort used by getSortType when nothing is stored.
     */
    public static final int SORT_TYPE_DATE = 1;
    public static final int SORT_TYPE_NAME = 2;
    public static final int SORT_TYPE_DURATION = 3;
    public static final int SORT_TYPE_SIZE = 4;


    /**
     * Maps the stored quality index to a bitrate value; indices not listed in the switch keep the
     * initial 128.
     */
    public static int getBitrate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        // Default "2" gives 128; for example "7" gives 32 and "9" gives 16, while "3" falls
        // through every case and returns 128.
        int quality = Integer.parseInt(sp.getString(QUALITY, "2"));
        int v = 128;
        switch (quality) {
            case 0:
                v = 160;
                break;
            case 1:
            case 2:
                v = 128;
                break;
            case 5:
                v = 64;
                break;
            case 7:
                v = 32;
                break;
            case 9:
                v = 16;
                break;
        }
        return v;

    }

    public static boolean getIsWav(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return sp.getBoolean(RECORD_TYPE, false);
    }

    public static void setIsWav(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        sp.edit().putBoolean(RECORD_TYPE, value).commit();

    }

    /**
     * "0" is both the default and the only value getSavePath treats as the external storage root.
     */
    public static String getSaveLocation(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return sp.getString(SAVE_LOCATION, "0");
    }

    /**
     * With location "0" the result is the external storage root plus "/" plus the file_path
     * resource, e.g. root "/storage/x" and folder "Rec" give "/storage/x/Rec".
     */
    public static String getSavePath(Context context) {
        String path = null;
        if (getSaveLocation(context).equals("0")) {

            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        else {
            path = null;
        }

        String folder = context.getResources().getString(R.string.file_path);

        path = path + "/" + folder;
        return path;

    }

    /**
     * Appends the app folder only when the last path segment is not already that folder, so saving
     * the same path twice does not nest it. Example with folder "Rec": "/a/b" becomes "/a/b/Rec",
     * while "/a/Rec" is stored unchanged.
     */
    public static void setChangSavePath(Context context, String path) {
        String folder = context.getResources().getString(R.string.file_path);
        // lastIndexOf returns -1 for a path without "/", and adding one gives 0, so the whole
        // string is compared with the folder name.
        String pathFolder = path.substring(path.lastIndexOf("/") + 1);

        if (!pathFolder.equals(folder)) {
            path = path + "/" + folder;

        }

        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        sp.edit().putString(KEY_LOCATION_RECORDER, path).commit();

    }

    /**
     * Same composition as the "0" case of getSavePath, but using File.toString rather than
     * getAbsolutePath on the storage root.
     */
    public static String getPathDefault(Context context) {
        String pathDefault = Environment.getExternalStorageDirectory()
                .toString();
        String folder = context.getResources().getString(R.string.file_path);

        pathDefault = pathDefault + "/" + folder;
        return pathDefault;

    }

    /**
     * The default is rebuilt on each call and is not written back, so until setChangSavePath runs
     * this always reflects the current storage root.
     */
    public static String getChangSavePath(Context context) {
        String pathDefault = Environment.getExternalStorageDirectory()
                .toString();
        String folder = context.getResources().getString(R.string.file_path);
        pathDefault = pathDefault + "/" + folder;

        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return sp.getString(KEY_LOCATION_RECORDER, pathDefault);

    }

    /**
     * Stores the channel config as a string under MODE; getMode does not read this key.
     */
    public static void setChanelConfig(Context context, int chanelConfig) {

        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        sp.edit().putString(MODE, "" + chanelConfig).commit();
    }

    public static void setSampleRate(Context context, int sampleRate) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        sp.edit().putString(SAMPLE_RATE, "" + sampleRate).commit();

    }

    /**
     * Default is 44100; the stored string is parsed back with Integer.parseInt.
     */
    public static int getSampleRate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return Integer
                .parseInt(sp.getString(SAMPLE_RATE, "" + 44100));
    }

    /**
     * Returns AudioFormat.CHANNEL_IN_MONO without reading storage, so showQuality always begins
     * with "Mono".
     */
    public static int getMode(Context context) {
        return AudioFormat.CHANNEL_IN_MONO;
    }

    /**
     * Fixed value 5, not read from QUALITY; in getBitrate's table index 5 corresponds to 64.
     */
    public static int getQuality(Context context) {
        return 5;
    }

    public static int getSortType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return sp.getInt(SORT_TYPE, 1);
    }

    public static void setSortType(Context context, int mSortType) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        sp.edit().putInt(SORT_TYPE, mSortType).commit();
    }

    public static boolean getKeepScreenOn(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return sp.getBoolean(PREF_KEEP_SCREEN_ALWAY_ON, false);
    }

    public static void setKeepScreenOn(Context context, boolean key) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        sp.edit().putBoolean(PREF_KEEP_SCREEN_ALWAY_ON, key).commit();
    }

    public static boolean getKeepNotification(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return sp.getBoolean(PREF_KEEP_NOTIFICATION, false);
    }

    public static void setKeepNotification(Context context, boolean key) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        sp.edit().putBoolean(PREF_KEEP_NOTIFICATION, key).commit();
    }

    /**
     * Sort direction and sort ascending are two separate boolean keys, each defaulting to false;
     * writing one does not change the other.
     */
    public static void setSortDirection(Context context, boolean key) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        sp.edit().putBoolean(PREF_KEY_SORT_DIRECTION, key)
                .commit();
    }

    public static boolean getSortDirection(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return (sp.getBoolean(PREF_KEY_SORT_DIRECTION, false));
    }

    public static void setSortAscending(Context context, boolean key) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        sp.edit().putBoolean(SORT_ASCENDING, key).commit();
    }

    public static boolean getSortAscending(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return (sp.getBoolean(SORT_ASCENDING, false));
    }

    /**
     * Returns 1.0 without reading storage.
     */
    public static float getScale(Context context) {
        return 1.0F;
    }

    /**
     * Builds a label from the channel mode and sample rate. For example mono at 44100 gives "Mono,
     * 44 kHz", with two spaces after the comma. A rate outside 11025, 16000, 22050 and 44100, such
     * as 8000, adds nothing, leaving just "Mono".
     */
    public static String showQuality(Context context) {
        String encode = "";
        int mode = getMode(context);
        if (mode == AudioFormat.CHANNEL_IN_MONO) {
            encode = "Mono";
        }
        else if (mode == AudioFormat.CHANNEL_IN_STEREO) {
            encode = "Stereo";
        }
        int bit = getSampleRate(context);
        if (bit == 11025) {
            encode += ",  11 kHz";
        }
        else if (bit == 16000) {
            encode += ",  16 kHz";
        }
        else if (bit == 22050) {
            encode += ",  22 kHz";
        }
        else if (bit == 44100) {
            encode += ",  44 kHz";
        }

        return encode;
    }

    /**
     * Saves the turn first, then writes the path into the slot chosen by that turn: 1, 2 or 3
     * select path_recorder_old_1 through path_recorder_old_3.
     */
    public static void setPathRecorderOld(Context context, String path,
            int turn) {

        SharedPreferences sp;
        setTurnPathOld(context, turn);
        String address = "";
        if (turn == 1) {
            address = "path_recorder_old_1";
        }
        else if (turn == 2) {
            address = "path_recorder_old_2";
        }
        else if (turn == 3) {
            address = "path_recorder_old_3";
        }

        sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        sp.edit().putString(address, path).commit();
    }

    public static void setTurnPathOld(Context context, int turn) {

        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        sp.edit().putInt(KEY_TURN_PATH_OLD, turn).commit();

    }

    /**
     * Defaults to 1 when no slot has been written yet.
     */
    public static int getTurnPathOld(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return sp.getInt(KEY_TURN_PATH_OLD, 1);

    }

    /**
     * Returns a single space, not null or empty, when the slot was never written, so callers can
     * show it without a null check.
     */
    public static String getPathOld_1(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return sp.getString(KEY_SAVE_PATH_OLD_1, " ");
    }

    public static String getPathOld_2(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return sp.getString(KEY_SAVE_PATH_OLD_2, " ");
    }

    public static String getPathOld_3(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return sp.getString(KEY_SAVE_PATH_OLD_3, " ");
    }

    public static void setAutoNext(Context context, boolean value) {

        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        sp.edit().putBoolean(PLAY_AUTO_NEXT, value).commit();

    }

    public static boolean getAutoNext(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return sp.getBoolean(PLAY_AUTO_NEXT, false);

    }

    public static void setAutoRepeat(Context context, boolean value) {

        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        sp.edit().putBoolean(PLAY_AUTO_REPEAT, value).commit();

    }

    public static boolean getAutoRepeat(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return sp.getBoolean(PLAY_AUTO_REPEAT, false);

    }

    /**
     * Stored as a plain int; getVolume returns 0 when unset.
     */
    public static void setVolume(Context context, int value) {

        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        sp.edit().putInt(KEY_VOLUME, value).commit();

    }

    public static int getVolume(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return sp.getInt(KEY_VOLUME, 0);

    }

    public static void setSpeedPlay(Context context, float value) {

        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        sp.edit().putFloat(SPEED_PLAY_MEDIA, value).commit();

    }

    /**
     * Stored as a float, so setSpeedPlay must keep using putFloat; the default 1.0 is returned
     * when unset.
     */
    public static float getSpeedPlay(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return sp.getFloat(SPEED_PLAY_MEDIA, 1.0f);

    }

    public static void setPrefixFile(Context context, String value) {

        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        sp.edit().putString(PREFIX_FILE_RECORDER, value).commit();
    }

    /**
     * Without a stored prefix, falls back to the app_name string resource, resolved on each call
     * through the given Context.
     */
    public static String getPrefixFile(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return sp.getString(PREFIX_FILE_RECORDER, context.getString(R.string.app_name));
    }

    public static void setCountPrefixFile(Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        sp.edit().putInt(COUNT_PREFIX_FILE, value)
                .commit();
    }

    /**
     * Counter stored under its own key, defaulting to 1 when unset.
     */
    public static int getCountPrefixFile(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return sp.getInt(COUNT_PREFIX_FILE, 1);
    }

    public static void setIsPrefix(Context context, boolean isPrefix) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_IS_PREFIX, isPrefix).commit();
    }

    public static boolean getIsPrefix(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return (sp.getBoolean(KEY_IS_PREFIX, false));
    }

    /**
     * Counts above 10000 are replaced by 10 before storing, so the stored value stays bounded. For
     * example 10001 stores 10, while 10000 or any negative number is stored as given.
     */
    public static void setCountShowAds(Context context, int count) {
        int show;
        if (count > 10000) {
            show = 10;
        }
        else {
            show = count;
        }
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);

        sp.edit().putInt(KEY_COUNT_SHOW_ADS, show).commit();
    }

    /**
     * Returns 0 until setCountShowAds has run.
     */
    public static int getCountShowAds(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return (sp.getInt(KEY_COUNT_SHOW_ADS, 0));
    }

    /**
     * Unlike setCountShowAds, stores the count as given with no upper bound.
     */
    public static void setCountShowAdsListView(Context context, int count) {

        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);

        sp.edit().putInt(KEY_COUNT_SHOW_ADS_LISTVIEW, count).commit();
    }

    public static int getCountShowAdsListView(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return (sp.getInt(KEY_COUNT_SHOW_ADS_LISTVIEW, 0));
    }

    /**
     * Defaults to true, so the name prompt applies until it is switched off.
     */
    public static boolean getAskForNewName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_ASK_FOR_NEW_NAME, true);
    }

    public static void setAskForNewName(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_ASK_FOR_NEW_NAME, value).commit();
    }

    public static void setSizeFileTrash(Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        sp.edit().putInt(KEY_SIZE_FILE_TRASH, value).commit();
    }

    /**
     * Defaults to 20 when unset.
     */
    public static int getSizeFileTrash(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return sp.getInt(KEY_SIZE_FILE_TRASH, 20);
    }

    public static void setToggleTrash(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_TOGGLE_TRASH_FUNCTION, value).commit();
    }

    /**
     * Defaults to true, so the trash function counts as on until setToggleTrash(false) is saved.
     */
    public static boolean getToggleTrash(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_TOGGLE_TRASH_FUNCTION, true);
    }
}
