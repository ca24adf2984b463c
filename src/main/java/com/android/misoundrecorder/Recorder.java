package com.android.misoundrecorder;

import android.content.Context;

import java.io.File;

/*
 * The MP3 recorder of the main screen.
 */
public class Recorder {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;

    private final Context context;
    private int state = STATE_IDLE;
    private int error;
    private File sampleFile;

    public Recorder(Context context) {
        this.context = context;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setError(int error) {
        this.error = error;
    }

    public File sampleFile() {
        return sampleFile;
    }

    /** Starts recording <save folder>/<baseName><extension>; false when the recording cannot start. */
    public boolean startRecording(String baseName, String extension, long maxBytes, int channelMask, int sampleRate,
                                  int kbps, int quality, float amp, boolean append) {
        return false;
    }

    public void stopRecording() {
        state = STATE_IDLE;
    }

    public void stopTimerWav() {
    }
}
