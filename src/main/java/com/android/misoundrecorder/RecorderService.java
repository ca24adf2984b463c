/*
 * Screens and the Recorder share recording state through the static fields; the binder only hands
 * back the service. Every onStartCommand brings the service to the foreground again. The call
 * listener is registered only for action type 3, and it broadcasts locally when a call rings or is
 * active during a non-WAV recording. START_STICKY asks the system to restart the service after it
 * is killed, and the restart arrives with a null intent, which the null check allows for.
 */
package com.android.misoundrecorder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.fenletia.audiomusic.editor.MainActivity;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

/*
 * The MP3 recording's service, and the recording state that the screens share. While an MP3
 * recording runs it shows the recording notification (tap: the main screen) and tells the main
 * screen of an incoming call, which stops the recording. Action 3: a recording has started.
 */
public class RecorderService extends Service {
    public static final int STATE_START = 0;
    public static final int STATE_PAUSE = 1;
    public static final int STATE_STOP = 2;
    /**
     * Despite its constant-style name, this is mutable and starts at STATE_STOP.
     */
    public static int STATE_RECORDING = STATE_STOP;
    /**
     * Volatile because the encoder thread reads it in its loop while the screens write it.
     */
    public static volatile boolean FLAG_ON_PAUSE_STATE;
    // Seconds recorded, counted by the main screen's timer.
    public static int count;

    public static String pathExtSDCard;
    public static String pathLocationTemp;
    public static String storageMemory = "";
    public static String storageTime = "";
    public static String storageMemorySDCard = "";
    public static String storageTimeSDCard = "";
    public static boolean isCantCalFreeSpace;

    /**
     * Both notifications use this id, so either one replaces the other.
     */
    public static final int NOTIFICATION_ID = 62198738;
    /**
     * Android fixes a channel's sound and importance once it is created, so changing them means
     * changing this id.
     */
    static final String CHANNEL_ID = "id_chanel_recorder_v3_new";

    /**
     * Volatile so that a write made on one thread is seen by readers on others.
     */
    private static volatile boolean recording;
    private static volatile String filePath = "";
    private final Binder binder = new Binder();
    /**
     * Any non-idle state, whether ringing or off-hook, counts as a call.
     */
    private final PhoneStateListener callListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String number) {
            // WAV recordings are not reported here.
            if (state != TelephonyManager.CALL_STATE_IDLE && isRecording()
                    && !SoundRecorderPreferenceActivity.getIsWav(RecorderService.this)) {
                LocalBroadcastManager.getInstance(RecorderService.this)
                        .sendBroadcast(new Intent(Recorder.ACTION_STATE).putExtra("is_imcoming_call", true));
            }
        }
    };

    public static boolean isRecording() {
        return recording;
    }

    public static void setRecording(boolean isRecording) {
        recording = isRecording;
    }

    public static String getFilePath() {
        return filePath;
    }

    public static void setFilePath(String path) {
        filePath = path;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        enterForeground();
        if (intent != null && intent.getIntExtra("action_type", 0) == 3) {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        }
        return START_STICKY;
    }

    /** Foreground with the recording notification while recording (unless it is turned off), else a plain one. */
    public void enterForeground() {
        // Creating a channel that already exists has no effect, so repeating this on each start is
        // harmless. A null sound keeps the channel silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }
        // When nothing is recording, or getKeepNotification is true, the plain branch runs
        // instead.
        if (isRecording() && !SoundRecorderPreferenceActivity.getKeepNotification(this)) {
            // FLAG_IMMUTABLE is required for PendingIntents from Android 12 on.
            PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
                    PendingIntent.FLAG_IMMUTABLE);
            startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentIntent(open)
                    .setSmallIcon(R.drawable.recordhot_48)
                    .setTicker(getString(R.string.notification_recording))
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(true)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.notification_recording))
                    .build());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Before Android 8 this branch does nothing, so the service is not put in the
            // foreground there.
            startForeground(NOTIFICATION_ID, new Notification.Builder(this, CHANNEL_ID).build());
        }
    }

    public void leaveForeground() {
        // Passing true also removes the notification.
        stopForeground(true);
    }

    /**
     * Returns the service instance directly, which works only for clients in the same process.
     */
    public class Binder extends android.os.Binder {
        public RecorderService getService() {
            return RecorderService.this;
        }
    }
}
