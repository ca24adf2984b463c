package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

/*
 * Mail and store links.
 */
public final class IntentHelper {
    private static final String STORE = "https://play.google.com/store/";

    /** Opens a mail to the given address with the subject, through the user's choice of app. */
    public static void sendEmail(Context context, String to, String subject) {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
        mail.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        mail.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(Intent.createChooser(mail, subject));
    }

    /**
     * Asked on each visit of the recordings list: the list never opens a mail by itself, so no mail
     * is sent and the answer is false.
     */
    public static boolean sendMail(Context context, int visit, String to, String subject) {
        return false;
    }

    /** The store page of the maker's apps. */
    public static void openMoreApps(Context context) {
        open(context, STORE + "search?c=apps&q=" + Uri.encode(context.getString(R.string.store_publisher)));
    }

    /** The store page of the maker's call recorder. */
    public static void openCallRecorder(Context context) {
        open(context, STORE + "apps/details?id=" + context.getString(R.string.call_recorder_package));
    }

    private static void open(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
