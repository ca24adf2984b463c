package com.android.misoundrecorder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/*
 * The MP3 recording's service, and the recording state that the screens share.
 */
public class RecorderService extends Service {
    public static final int STATE_START = 0;
    public static final int STATE_PAUSE = 1;
    public static final int STATE_STOP = 2;
    public static int STATE_RECORDING = STATE_STOP;
    public static boolean FLAG_ON_PAUSE_STATE;
    // Seconds recorded, counted by the main screen's timer.
    public static int count;

    public static String pathExtSDCard;
    public static String pathLocationTemp;
    public static String storageMemory = "";
    public static String storageTime = "";
    public static String storageMemorySDCard = "";
    public static String storageTimeSDCard = "";
    public static boolean isCantCalFreeSpace;

    static final int NOTIFICATION_ID = 62198738;
    static final String CHANNEL_ID = "id_chanel_recorder_v3_new";

    private static volatile boolean recording;
    private static volatile String filePath = "";
    private final Binder binder = new Binder();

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
        startFgr();
        return START_STICKY;
    }

    public void startFgr() {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
            startForeground(NOTIFICATION_ID, new Notification.Builder(this, CHANNEL_ID).build());
        }
    }

    public void stopFgr() {
        stopForeground(true);
    }

    public class Binder extends android.os.Binder {
        public RecorderService getService() {
            return RecorderService.this;
        }
    }
}
