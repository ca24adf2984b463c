/*
 * Captures on a worker thread: start opens an AudioRecord and, once the microphone is granted,
 * starts writeSamples. That loop runs while the shared volatile state is recording or paused.
 * pause, resume and stop only change that state, and the loop reacts after its next read. The
 * worker itself frees the AudioRecord and writes the WAV, which is why stop joins it. Name, rate
 * and channel mask should be set before start.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.android.misoundrecorder.Recorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/*
 * Records 16-bit PCM from the microphone into a WAV file. The samples go to "<name>.temp" while
 * recording; when it ends (stop() waits for that) "<name>.wav" is written with its RIFF header and
 * the temporary file removed.
 * Audio read while paused is dropped; the microphone level setting is applied. When the
 * microphone is lost the WAV is finished and the main screen is told of the conflict.
 */
public class WavRecorder {
    public static final int STATE_IDLE = 1;
    public static final int STATE_RECORDING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;

    public AudioRecord audioRecord;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String fileName;
    private int channelMask = AudioFormat.CHANNEL_IN_MONO;
    private int sampleRate = 44100;
    /**
     * Written by the caller's thread and read by the worker loop; volatile makes each change
     * visible to the loop without locking.
     */
    private volatile int state = STATE_IDLE;
    private Thread thread;

    public WavRecorder(Context context) {
        this.context = context;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setChannel(int channelMask) {
        this.channelMask = channelMask;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getState() {
        return state;
    }

    /** The file being written: the temporary one while recording, the WAV once stopped. */
    public String getFilePath() {
        return state == STATE_RECORDING || state == STATE_PAUSED ? tempPath() : fileName;
    }

    private String tempPath() {
        return fileName.replace(".wav", ".temp");
    }

    private int channels() {
        return channelMask == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
    }

    public void start() {
        int minBuffer = AudioRecord.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        // At least a tenth of a second of audio. For example, 44100 Hz mono gives 44100 * 1 * 2 /
        // 10 = 8820 bytes, unless the platform minimum is larger.
        final int bufferSize = Math.max(minBuffer, sampleRate * channels() * 2 / 10);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelMask,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // If the microphone cannot be taken, the conflict is broadcast and the state stays idle,
        // so no thread starts and stop returns at once.
        if (!Recorder.startMicrophone(audioRecord)) {
            Recorder.sendGlobal(context, Recorder.ACTION_CONFLICT);
            return;
        }
        state = STATE_RECORDING;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(IntentExtras.ACTION_UPDATE_FILE_PATH)
                .putExtra(IntentExtras.EXTRA_FILE_PATH, tempPath()));
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeSamples(bufferSize);
            }
        }, "WavRecorder");
        thread.start();
    }

    private void writeSamples(int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        // Read once, so a change of the level setting applies from the next start.
        float gain = Recorder.gain(context);
        boolean lost = false;
        try (OutputStream out = new FileOutputStream(tempPath())) {
            while (state == STATE_RECORDING || state == STATE_PAUSED) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // A negative read is an error code and is taken as the microphone lost. The loop
                // then ends, and the conflict is reported after the WAV is written.
                if (read < 0) {
                    lost = true;
                    state = STATE_STOPPED;
                }
                // While paused the reads still drain the microphone but the data is dropped, so
                // paused time is simply absent from the file.
                if (read <= 0 || state != STATE_RECORDING) {
                    continue;
                }
                Recorder.amplify(buffer, read, gain);
                out.write(buffer, 0, read);
                // Handed a copy because buffer is overwritten by the next read.
                Recorder.showAudio(Arrays.copyOf(buffer, read));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs only after the last read, so the loop never reads a released AudioRecord.
        audioRecord.stop();
        audioRecord.release();
        try {
            // A failure while writing leaves the temporary file in place, because writeWav deletes
            // it only at its end.
            writeWav(new File(tempPath()), new File(fileName));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (lost) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Recorder.sendGlobal(context, Recorder.ACTION_CONFLICT);
                }
            });
        }
    }

    public void pause() {
        if (state == STATE_RECORDING) {
            state = STATE_PAUSED;
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            state = STATE_RECORDING;
        }
    }

    public void stop() {
        if (state != STATE_RECORDING && state != STATE_PAUSED) {
            return;
        }
        // Setting the state first ends the loop, and join then waits until the WAV exists. An
        // interrupt ends the wait early and keeps the thread's interrupt flag set.
        state = STATE_STOPPED;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Header sizes come from the temporary file's length. For example, 10 s of 44100 Hz mono is
     * 882000 data bytes, RIFF size 882036, byte rate 88200 and block align 2.
     */
    private void writeWav(File temp, File wav) throws IOException {
        long dataLength = temp.length();
        int channels = channels();
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes("US-ASCII")).putInt((int) (36 + dataLength)).put("WAVE".getBytes("US-ASCII"));
        header.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        header.put("data".getBytes("US-ASCII")).putInt((int) dataLength);
        try (InputStream in = new FileInputStream(temp); OutputStream out = new FileOutputStream(wav)) {
            out.write(header.array());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        temp.delete();
    }
}
