/*
 * Runs WAV recording in a foreground service driven by start intents. The static helpers put an
 * action code and the recording settings into an intent, and onStartCommand reads them back to
 * start, pause, resume or stop a WavRecorder. Recording state is shared through static fields and
 * through RecorderService's recording flag, which ensureForeground reads. The foreground
 * notification is swapped between a recording form and a stopped form under the same notification
 * id. Bound clients reach the running instance through RecordBinder.
 */
package com.fenletia.audiomusic.editor.wav;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.fenletia.audiomusic.editor.MainActivity;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

import unnamed.CrashReporter;
import unnamed.FileOperations;
import unnamed.WavRecorder;

public class RecordServiceWAV extends Service {
    /**
     * Extra key for the action code; onStartCommand handles 1, 3 and 4 explicitly and treats any
     * other value, ACTION_STOP included, as stop.
     */
    public static String actionKey = "action";
    public static boolean isRecording;
    public static int ACTION_START = 1;
    public static int ACTION_STOP = 2;
    public static int ACTION_RESUME = 3;
    public static int ACTION_PAUSE = 4;
    /**
     * These defaults are overwritten on every ACTION_START. Because they are static, getFileName
     * still returns the last name after the service object is gone.
     */
    private static int sampleRate = 44100;
    private static int channelMask = AudioFormat.CHANNEL_IN_MONO;
    private static String fileName;
    /**
     * Set on every onStartCommand, so it stays null until the first start intent arrives.
     */
    private static RecordServiceWAV instance;
    /**
     * Registered for call-state changes in onCreate and unregistered in onDestroy.
     */
    private final PhoneStateListener phoneListener =
            new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {

                }
            };
    /**
     * Assigned in onCreate; it is the context given to WavRecorder and to the keep-notification
     * preference lookups.
     */
    Context context;
    private WavRecorder recorder;
    private RecordBinder binder = new RecordBinder();
    private NotificationManager notificationManager;
    private TelephonyManager telephonyManager;

    /**
     * If RecorderService already reports recording and the manager exists, the full recording
     * notification is reused. Otherwise, on API 26 and above, it creates the channel and enters
     * the foreground with a bare notification. Below API 26 with nothing recording, it does
     * nothing.
     */
    public void ensureForeground() {
        if (RecorderService.isRecording() && notificationManager != null) {
            showRecordingNotification();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            String channelIDApp = "id_chanel_recorder_v3_new";
            NotificationChannel channel =
                    new NotificationChannel(
                            channelIDApp,
                            channelIDApp,
                            NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelIDApp);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);

            Notification notification = new Notification.Builder(this, channelIDApp).build();

            // Same id as every later notification, so each one replaces this placeholder instead
            // of stacking.
            startForeground(RecorderService.NOTIFICATION_ID, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before notificationManager is assigned, so inside this call the
        // recording-notification branch of ensureForeground is never taken.
        ensureForeground();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        context = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Re-entered on every command so the service is foreground again before any action runs.
        ensureForeground();
        Bundle bundle = null;

        // A null intent is what a START_STICKY restart delivers; the notification is cancelled and
        // no action is dispatched.
        if (intent != null) {
            bundle = intent.getExtras();
        } else {
            cancelNotification();
        }
        instance = this;
        if ((bundle != null) && bundle.containsKey(actionKey)) {
            int action = bundle.getInt(actionKey, 0);

            if (action == ACTION_START) {
                // Keys must match those written by the static startRecording; for example "take1"
                // becomes "take1.wav".
                channelMask = bundle.getInt("chanel");
                sampleRate = bundle.getInt("sample_rate");
                fileName = bundle.getString("file_name");
                fileName += ".wav";
                // A fresh recorder is built for each start, and the channel, sample rate and file
                // name must all be set before start.
                setRecorder(new WavRecorder(context));

                getRecorder().setFileName(fileName);
                getRecorder().setChannel(channelMask);
                getRecorder().setSampleRate(sampleRate);
                getRecorder().start();

                // Both flags are set only after the recorder has started; startRecording then sets
                // RecorderService's flag, which ensureForeground checks.
                isRecording = true;
                startRecording();
            } else if (action == ACTION_PAUSE) {
                // Pause and resume use the recorder from an earlier ACTION_START in this process;
                // without one, getRecorder returns null.
                getRecorder().pause();
            } else if (action == ACTION_RESUME) {
                getRecorder().resume();
            } else {
                stopRecording(this);
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, which leads to
        // the null-intent path above.
        return Service.START_STICKY;
    }

    /**
     * The shared flag is set before the notification so that later ensureForeground calls keep the
     * recording notification.
     */
    private void startRecording() {
        RecorderService.setRecording(true);
        showRecordingNotification();
    }

    /**
     * Stops the recorder, clears both recording flags and then switches to the stopped
     * notification; the context parameter is not read.
     */
    private void stopRecording(Context context) {
        getRecorder().stop();
        isRecording = false;
        RecorderService.setRecording(false);
        showStoppedNotification();
    }

    @Override
    public void onDestroy() {
        // The call-state listener is removed first so it is detached even if stopping the recorder
        // throws.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        try {
            // Stops only a recorder that holds an AudioRecord and is recording or paused; an idle
            // or already stopped recorder is left alone.
            if (getRecorder() != null && getRecorder().audioRecord != null && (getRecorder().getState() == WavRecorder.STATE_RECORDING || getRecorder().getState() == WavRecorder.STATE_PAUSED))
                getRecorder().stop();
        } catch (Exception e) {
            // On failure it reports a crash when a context exists, waits two seconds and rethrows,
            // so super.onDestroy is not reached in that case.
            if (context != null)
                CrashReporter.report(context);
            try {
                Thread.sleep(2000);
            } catch (Exception ex) {
            }
            throw e;
        }
        super.onDestroy();
    }

    /**
     * Builds the ACTION_START intent; the extra keys here are the ones onStartCommand reads back.
     */
    public static void startRecording(Context context, String fileName, int channelMask, int sampleRate) {
        Intent intent = new Intent(context, RecordServiceWAV.class);
        intent.putExtra(actionKey, ACTION_START);
        intent.putExtra("file_name", fileName);
        intent.putExtra("chanel", channelMask);
        intent.putExtra("sample_rate", sampleRate);
        FileOperations.startServiceCompat(context, intent);
    }

    public static void requestStop(Context context) {
        Intent intent = new Intent(context, RecordServiceWAV.class);
        intent.putExtra(actionKey, ACTION_STOP);
        FileOperations.startServiceCompat(context, intent);
    }

    public static void pauseRecording(Context context) {
        Intent intent = new Intent(context, RecordServiceWAV.class);
        intent.putExtra(actionKey, ACTION_PAUSE);
        FileOperations.startServiceCompat(context, intent);
    }

    public static void resumeRecording(Context context) {
        Intent intent = new Intent(context, RecordServiceWAV.class);
        intent.putExtra(actionKey, ACTION_RESUME);
        FileOperations.startServiceCompat(context, intent);
    }

    public static RecordServiceWAV getInstance() {
        return instance;
    }

    /**
     * Chooses one of three notifications: a full ongoing one when getKeepNotification is false,
     * built for either API 26+ or older, or a minimal one when it is true. Every path ends in
     * startForeground with the shared id.
     */
    private void showRecordingNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "id_chanel_recorder_v3_new");
        Notification notification;
        if (!SoundRecorderPreferenceActivity.getKeepNotification(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Removes the channel without the "_new" suffix; the builder and the channel
                // created below both use the "_new" id.
                notificationManager.deleteNotificationChannel("id_chanel_recorder_v3");
                notification =
                        builder
                                .setContentIntent(contentIntent)
                                .setPriority(4)
                                .setSmallIcon(R.drawable.recordhot_48)
                                .setTicker(getString(R.string.notification_recording))
                                .setWhen(System.currentTimeMillis())
                                .setOngoing(true)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(getString(R.string.notification_recording))
                                .build();
                // Assigning flags replaces the builder's flags with ongoing plus no-clear, so the
                // user cannot swipe this notification away.
                notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;


                // The high-importance channel must exist before startForeground posts the
                // notification below.
                NotificationChannel channel = new NotificationChannel("id_chanel_recorder_v3_new", getString(R.string.notification_recording), NotificationManager.IMPORTANCE_HIGH);
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            } else {
                notification =
                        builder
                                .setContentIntent(contentIntent)
                                .setSmallIcon(R.drawable.recordhot_48)
                                .setTicker(getString(R.string.notification_recording))
                                .setWhen(System.currentTimeMillis())
                                .setOngoing(true)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(getString(R.string.notification_recording))
                                .build();
                notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(this, "id_chanel_recorder_v3_new").build();
        } else {
            // The pre-26 minimal notification uses minimum priority and a transparent small icon.
            notification = builder.setContentIntent(contentIntent).setPriority(Notification.PRIORITY_MIN)
                    .setSmallIcon(android.R.color.transparent, 0)
                    .build();
        }
        startForeground(RecorderService.NOTIFICATION_ID, notification);
    }

    // Replaces the foreground notification with a dismissable "stopped" notification.
    private void showStoppedNotification() {
        // Leaves the foreground and removes the recording notification before the optional stopped
        // one is posted.
        cancelNotification();
        Notification notification;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "id_chanel_recorder_v3_new");
        if (!SoundRecorderPreferenceActivity.getKeepNotification(context)) {
            notification =
                    builder
                            .setSmallIcon(R.drawable.recordhot_48)
                            .setTicker(getString(R.string.notification_stopped))
                            .setWhen(System.currentTimeMillis())
                            .setOngoing(true)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(getString(R.string.notification_stopped))
                            .build();
            // Assigning flags drops the ongoing flag that setOngoing(true) set, so this stopped
            // notice can be dismissed.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            // Posted with notify rather than startForeground, so the service is no longer
            // foreground after a stop.
            notificationManager.notify(RecorderService.NOTIFICATION_ID, notification);
        }
    }


    public WavRecorder getRecorder() {
        return recorder;
    }

    public void setRecorder(WavRecorder recorder) {
        this.recorder = recorder;
    }

    public static String getFileName() {
        return fileName;
    }

    public static void setFileName(String fileName) {
        RecordServiceWAV.fileName = fileName;
    }

    /**
     * Needs notificationManager, which is only set in onCreate; stopForeground(true) also removes
     * the foreground notification.
     */
    public void cancelNotification() {
        notificationManager.cancel(RecorderService.NOTIFICATION_ID);
        stopForeground(true);
    }

    /**
     * Returned from onBind so bound clients get the running service instance itself.
     */
    public class RecordBinder extends Binder {
        public RecordServiceWAV getService() {
            return RecordServiceWAV.this;
        }
    }
}
