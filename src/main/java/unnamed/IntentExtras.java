package unnamed;

/*
 * The local broadcast that tells the main screen which file is being recorded.
 */
public final class IntentExtras {
    public static final String ACTION_UPDATE_FILE_PATH = "unnamed.action.UPDATE_FILE_PATH";
    public static final String EXTRA_FILE_PATH = "unnamed.extra.FILE_PATH";
}
