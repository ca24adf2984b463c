/*
 * startRecording configures LAME for constant bitrate at the input sample rate, opens the output
 * file (appending when asked) and starts the microphone. It then spawns a worker thread that runs
 * encode until the static running flag is cleared. stopRecording clears that flag and joins the
 * thread, then stops and releases the shared AudioRecord, so the file is flushed and closed before
 * it returns. The microphone, the thread and the flag are static, so every Recorder instance
 * shares them. State changes go out as local broadcasts; endings found by the worker go out as
 * app-wide broadcasts from the main thread.
 */
package com.android.misoundrecorder;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.fenletia.audiomusic.editor.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.VbrMode;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import unnamed.IntentExtras;

/*
 * The MP3 recorder of the main screen: 16-bit PCM from the microphone, encoded by LAME (jump3r)
 * into <save folder>/<name><extension> while recording. Audio read while the recording is paused
 * (RecorderService.FLAG_ON_PAUSE_STATE) is dropped. When the microphone is lost the recording
 * ends and the main screen is told of the conflict; when the file cannot be written it ends too,
 * keeping what was written.
 */
public class Recorder {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    /**
     * Sent as the error_code extra of ACTION_STATE when writing the MP3 fails.
     */
    public static final int ERROR_WRITE = 1;
    /**
     * ACTION_STATE travels through LocalBroadcastManager. ACTION_ENDED and ACTION_CONFLICT go
     * through sendGlobal, limited to this package.
     */
    public static final String ACTION_STATE = "com.android.misoundrecorder.broadcast";
    public static final String ACTION_ENDED = "com.fenletia.audiomusic.editor.broadcast";
    public static final String ACTION_CONFLICT = "com.fenletia.audiomusic.editor.broadcast.conflict";

    private final Context context;
    /**
     * Lets the worker thread run stopRecording on the main thread. Calling it on the worker would
     * make the thread join itself and never return.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int state = STATE_IDLE;
    private int error;
    /**
     * Null until the first startRecording. After a stop it still names the last file.
     */
    private File sampleFile;
    // One microphone, one recording: a main screen made anew stops it through its own Recorder.
    private static AudioRecord audioRecord;
    private static Thread thread;
    /**
     * Volatile so the worker loop sees the false written by stopRecording on another thread.
     */
    private static volatile boolean running;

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
        // Any channel mask other than CHANNEL_IN_STEREO is treated as mono.
        final int channels = channelMask == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        final Lame lame = newLame();
        final LameGlobalFlags flags = lame.lame_init();
        flags.num_channels = channels;
        flags.in_samplerate = sampleRate;
        flags.out_samplerate = sampleRate;
        flags.mode = channels == 1 ? MPEGMode.MONO : MPEGMode.JOINT_STEREO;
        flags.VBR = VbrMode.vbr_off;
        flags.brate = kbps;
        flags.quality = quality;
        // With no VBR tag and no ID3 tag, the file holds bare MP3 frames. An appended session
        // therefore only adds frames after the previous ones.
        flags.bWriteVbrTag = false;
        flags.write_id3tag_automatic = false;
        // A negative result means LAME rejected the settings. Nothing has been opened yet, so
        // there is nothing to undo.
        if (lame.lame_init_params(flags) < 0) {
            return false;
        }
        sampleFile = new File(SoundRecorderPreferenceActivity.getChangSavePath(context), baseName + extension);
        final OutputStream out;
        try {
            // With append true, new audio continues an existing file; otherwise the file is
            // truncated.
            out = new FileOutputStream(sampleFile, append);
        } catch (IOException e) {
            // sampleFile already points at the file that could not be opened.
            setError(ERROR_WRITE);
            return false;
        }
        // At least 100 ms of 16-bit audio. For 44100 Hz stereo that is 44100 × 2 × 2 / 10 = 17640
        // bytes, unless the platform minimum is larger. A negative error code from
        // getMinBufferSize loses to this positive value.
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, channelMask,
                AudioFormat.ENCODING_PCM_16BIT), sampleRate * channels * 2 / 10);
        // Kept in the static field so that stopRecording on any Recorder instance can stop and
        // release it.
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelMask,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // startMicrophone has already released the AudioRecord when it returns false. Here the
        // output is closed, the file removed and the main screen told of the conflict.
        if (!startMicrophone(audioRecord)) {
            close(out);
            sampleFile.delete();
            sendGlobal(context, ACTION_CONFLICT);
            return false;
        }
        // The worker keeps its own reference even if a later call replaces the static field.
        final AudioRecord record = audioRecord;
        // The argument and the preference level multiply. For example, amp 1 with level 10 gives
        // 2.0.
        final float gain = amp * gain(context);
        // Set before the thread starts, so the loop does not exit on its first check.
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                encode(record, lame, flags, out, bufferSize, channels, gain);
            }
        }, "Recorder");
        thread.start();
        state = STATE_RECORDING;
        RecorderService.setFilePath(sampleFile.getPath());
        RecorderService.setRecording(true);
        sendState(new Intent(ACTION_STATE).putExtra("is_recording", true));
        return true;
    }

    private void encode(AudioRecord record, Lame lame, LameGlobalFlags flags, OutputStream out, int bufferSize,
                        int channels, float gain) {
        byte[] pcm = new byte[bufferSize];
        // Frames per full buffer: bufferSize / 2 bytes / channels. For example, 17640 bytes in
        // stereo gives 4410.
        int[] left = new int[bufferSize / 2 / channels];
        int[] right = new int[left.length];
        // Both each read's encoded bytes and the final flush are written from this array, and its
        // length is the limit passed to LAME.
        byte[] mp3 = new byte[bufferSize + 7200];
        String ended = null;
        try {
            while (running) {
                int read = record.read(pcm, 0, pcm.length);
                // A negative result is an AudioRecord error code and is treated as losing the
                // microphone.
                if (read < 0) {
                    ended = ACTION_CONFLICT;
                    break;
                }
                // While paused, audio is still read, which keeps the microphone buffer draining,
                // but it is dropped. The visualizer gets nothing either.
                if (read == 0 || RecorderService.FLAG_ON_PAUSE_STATE) {
                    continue;
                }
                amplify(pcm, read, gain);
                int frames = read / 2 / channels;
                for (int i = 0; i < frames; i++) {
                    // The shift by 16 scales each 16-bit sample to the int range that
                    // lame_encode_buffer_int takes. In mono both channels read sample i. In stereo
                    // left reads 2i and right reads 2i+1.
                    left[i] = sample(pcm, i * channels) << 16;
                    right[i] = sample(pcm, i * channels + channels - 1) << 16;
                }
                // LAME may hold samples back and return 0, in which case nothing is written.
                out.write(mp3, 0, lame.lame_encode_buffer_int(flags, left, right, frames, mp3, 0, mp3.length));
                // Copied so that the next read does not overwrite the data before the UI thread
                // draws it.
                showAudio(Arrays.copyOf(pcm, read));
            }
            // Runs after a normal stop and after a conflict break alike, so buffered frames reach
            // the file. An IOException here also goes to the catch.
            out.write(mp3, 0, lame.lame_encode_flush(flags, mp3, 0, mp3.length));
        } catch (IOException e) {
            // A write error ends the recording as ACTION_ENDED. The bytes already written stay in
            // the file.
            sendState(new Intent(ACTION_STATE).putExtra("error_code", ERROR_WRITE));
            ended = ACTION_ENDED;
        }
        close(out);
        lame.lame_close(flags);
        // A stop requested through stopRecording leaves ended null, so no broadcast is sent.
        // Endings found here post the stop to the main thread.
        if (ended != null) {
            final String action = ended;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopRecording();
                    sendGlobal(context, action);
                }
            });
        }
    }

    /** Stops the recording; the finished file is in place when this returns. */
    public void stopRecording() {
        // Does nothing with no worker thread, so a repeated call, or the posted call after the
        // user already stopped, has no effect.
        if (thread == null) {
            return;
        }
        running = false;
        try {
            // Waits for encode to flush LAME and close the file. That is why the file is complete
            // when this returns.
            thread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag. Cleanup continues even though the worker may still be
            // running.
            Thread.currentThread().interrupt();
        }
        thread = null;
        // Stopped only after the worker has left its read loop.
        audioRecord.stop();
        audioRecord.release();
        state = STATE_IDLE;
        RecorderService.setRecording(false);
        sendState(new Intent(ACTION_STATE).putExtra("is_recording", false));
        sendState(new Intent(IntentExtras.ACTION_UPDATE_FILE_PATH).putExtra(IntentExtras.EXTRA_FILE_PATH, ""));
    }

    public void stopTimerWav() {
    }

    private void sendState(Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** Hands recorded audio to the main screen's visualizer, on the UI thread. */
    public static void showAudio(final byte[] data) {
        // The main screen is looked up when the post runs, not when it is queued, and it is
        // skipped if it is gone by then.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MainActivity main = MainActivity.getMainInstance();
                if (main != null) {
                    main.onAudioData(data);
                }
            }
        });
    }

    /** Starts the microphone; when another app holds it, releases it and answers false. */
    public static boolean startMicrophone(AudioRecord record) {
        // An AudioRecord that failed to initialize is never started and falls through to the
        // release below.
        if (record.getState() == AudioRecord.STATE_INITIALIZED) {
            record.startRecording();
        }
        // When another app holds the microphone, startRecording returns without entering the
        // recording state.
        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            record.release();
            return false;
        }
        return true;
    }

    /** Tells the main screen that the recording ended (ACTION_ENDED) or lost the microphone (ACTION_CONFLICT). */
    public static void sendGlobal(Context context, String action) {
        // setPackage limits delivery to receivers in this app.
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }

    /**
     * The gain of the microphone level that MicroAudjustActivity sets: 0 ("auto") leaves the audio
     * as it is, 1..10 scale it by level / 5 (5 keeps it, 10 doubles it).
     */
    public static float gain(Context context) {
        int level = SoundRecorderPreferenceActivity.getVolume(context);
        // Level 3 gives 0.6, level 5 gives 1.0 and level 10 gives 2.0. Zero or below gives 1.
        return level > 0 ? level / 5f : 1f;
    }

    /** Scales 16-bit little-endian PCM in place, clipping at full scale. */
    public static void amplify(byte[] pcm, int length, float gain) {
        // A gain of 1 leaves the samples unchanged, so the loop is skipped. This covers the auto
        // level.
        if (gain == 1f) {
            return;
        }
        // The condition i + 1 < length leaves out a trailing odd byte.
        for (int i = 0; i + 1 < length; i += 2) {
            // Sample i / 2 is made of bytes i and i+1, the pair that is rewritten below.
            int value = Math.round(sample(pcm, i / 2) * gain);
            // Clips to the 16-bit range. For example, 20000 × 2 = 40000 becomes 32767.
            value = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
            pcm[i] = (byte) value;
            pcm[i + 1] = (byte) (value >> 8);
        }
    }

    private static int sample(byte[] pcm, int index) {
        // The low byte is masked and the high byte sign-extended, then the result is cast to
        // short. Bytes 0xFF, 0x7F give 32767; bytes 0x00, 0x80 give -32768.
        return (short) ((pcm[index * 2] & 0xff) | (pcm[index * 2 + 1] << 8));
    }

    private static void close(OutputStream out) {
        // A failed close is ignored because the recording's outcome is already settled by this
        // point.
        try {
            out.close();
        } catch (IOException ignored) {
        }
    }

    /** LAME's modules, joined as its encoder needs them. */
    private static Lame newLame() {
        Lame lame = new Lame();
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets presets = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version version = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir reservoir = new Reservoir();
        Takehiro takehiro = new Takehiro();
        MPGLib mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();
        lame.setModules(ga, bs, presets, qupvt, qu, vbr, version, id3, mpg);
        bs.setModules(ga, mpg, version, vbr);
        id3.setModules(bs, version);
        presets.setModules(lame);
        qu.setModules(bs, reservoir, qupvt, takehiro);
        // Reads lame.enc.psy, so this must come after the Lame object is built.
        qupvt.setModules(takehiro, reservoir, lame.enc.psy);
        reservoir.setModules(bs);
        takehiro.setModules(qupvt);
        vbr.setModules(lame, bs, version);
        mpg.setModules(intf, common);
        intf.setModules(vbr, common);
        return lame;
    }
}
