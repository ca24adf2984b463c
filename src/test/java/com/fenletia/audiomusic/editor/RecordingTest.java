/*
 * Drives recording from the main screen under Robolectric, feeding ShadowAudioRecord a Tone source
 * whose samples are exactly computable, then checks the written WAV and MP3 files byte by byte.
 * RecorderService's static flags are reset before each test, and the recorder and audio source are
 * cleared after it, because both outlive a single test. Tests advance the looper clock with
 * AppHost.idle, which makes Tone due more audio, and call catchUp so the recording thread has read
 * it all before stopping. wavSamples checks a WAV header and returns its samples. mp3Seconds walks
 * MP3 frame headers to measure length, and Tone.value lets recorded samples be compared exactly.
 */
package com.fenletia.audiomusic.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.misoundrecorder.Recorder;
import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.fenletia.audiomusic.editor.wav.RecordServiceWAV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;
import unnamed.WavRecorder;

/** The main screen's recording, with a tone for the microphone. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * These statics of RecorderService keep their values between tests in the same process, so
     * each test starts from a stopped, empty state.
     */
    @Before
    public void resetRecorderState() {
        RecorderService.setRecording(false);
        RecorderService.setFilePath("");
        RecorderService.FLAG_ON_PAUSE_STATE = false;
        RecorderService.STATE_RECORDING = RecorderService.STATE_STOP;
        RecorderService.count = 0;
    }

    @After
    public void freeTheMicrophone() {
        // Stops any recording a failed test left running and detaches the tone so the next test
        // installs its own.
        new Recorder(app).stopRecording();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsAnMp3WithTheNotificationAndPlaysIt() throws Exception {
        MainActivity main = (MainActivity) ScreensTest.startMain();
        // The tone starts counting from the moment of install, so audio is only due after this
        // line.
        Tone tone = Tone.install(44100);
        ScreensTest.tap(main, R.id.btn_record);
        File mp3 = new File(RecorderService.getFilePath());
        assertEquals(new File(SoundRecorderPreferenceActivity.getChangSavePath(main)), mp3.getParentFile());
        // The name must be four digits followed by five underscore-and-two-digit groups, then
        // .mp3.
        assertTrue(mp3.getName(), mp3.getName().matches("\\d{4}(_\\d\\d){5}\\.mp3"));

        // the notification leads back to a main screen, made anew here, which goes on with the recording
        Notification shown = notification();
        assertEquals(main.getString(R.string.notification_recording), shown.extras.getString(Notification.EXTRA_TEXT));
        // Firing the notification's PendingIntent starts an activity, which launchNext then builds
        // and runs.
        shown.contentIntent.send();
        main = (MainActivity) AppHost.launchNext();

        Thread.sleep(1100); // the screen's timer runs on the wall clock
        AppHost.idle(Duration.ofMillis(1000));
        // The timer must show between one and nine seconds, proving it kept counting in the new
        // screen.
        assertTrue(text(main, R.id.tv_elapse_time).matches("00:0[1-9]"));
        assertFalse(text(main, R.id.tv_record_file_size).equals("0 B"));
        // Catching up before the stop click makes sure every due sample reached the encoder.
        tone.catchUp();
        main.findViewById(R.id.btn_record).performClick();
        assertFalse(RecorderService.isRecording());
        // About two seconds of audio is expected, within 0.1 s, checked frame by frame at 44100 Hz
        // and 128 kbps.
        assertEquals(2.0, mp3Seconds(mp3, 44100, 128), 0.1);
        AppHost.idle(Duration.ofMillis(500));
        // After the stop, the service must have left the foreground and removed its notification.
        assertTrue(shadowOf(AppHost.service(RecorderService.class)).isForegroundStopped());
        assertNull(notification());

        // Stopping shows a dialog, and its cancel control dismisses it before playing.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_audio_file_cancel).performClick();
        Recordings.register(mp3, 2000);
        Activity player = ScreensTest.tap(main, R.id.btn_play_record);
        assertTrue(player instanceof FilePlayActivity);
        assertEquals(mp3.getPath(), player.getIntent().getStringExtra("extra_string_file_path"));
    }

    @Test
    public void recordsAWavAtTheChosenRateWithTheMicrophoneLevel() throws Exception {
        SoundRecorderPreferenceActivity.setIsWav(app, true);
        SoundRecorderPreferenceActivity.setSampleRate(app, 16000);
        SoundRecorderPreferenceActivity.setVolume(app, 10);
        MainActivity main = (MainActivity) ScreensTest.startMain();
        Tone tone = Tone.install(16000);
        ScreensTest.tap(main, R.id.btn_record);
        assertNotNull(notification().contentIntent);
        AppHost.idle(Duration.ofMillis(500));
        tone.catchUp();
        File wav = new File(stop(main));

        short[] samples = wavSamples(wav, 16000);
        // About one second at 16 kHz, give or take 800 samples, which is 50 ms.
        assertEquals(16000, samples.length, 800);
        for (int i = 0; i < samples.length; i++) {
            // Each sample must equal twice the tone at its index, so none was lost or reordered,
            // and the volume setting of 10 doubles the level. The peak 2 × 8000 = 16000 stays
            // within the short range.
            assertEquals(2 * Tone.value(i, 16000), samples[i]);
        }
    }

    @Test
    public void audioFromThePauseIsLeftOut() throws Exception {
        SoundRecorderPreferenceActivity.setIsWav(app, true);
        SoundRecorderPreferenceActivity.setSampleRate(app, 16000);
        MainActivity main = (MainActivity) ScreensTest.startMain();
        Tone tone = Tone.install(16000);
        recordPausingHalfway(main, tone);
        // the tone up to the pause, then from where the pause ended
        short[] samples = wavSamples(new File(stop(main)), 16000);
        // Finds the first sample that no longer matches the tone from 0, which is where the pause
        // began.
        int pause = 0;
        while (samples[pause] == Tone.value(pause, 16000)) {
            pause++;
        }
        int skipped = 0;
        // Finds how far the tone had moved on when recording resumed, by sliding a 64-sample
        // window until it matches. The tone's frequency keeps rising, so only one offset matches.
        while (!Arrays.equals(Arrays.copyOfRange(samples, pause, pause + 64), Tone.values(pause + skipped, 64, 16000))) {
            skipped++;
        }
        // One second before the pause and about one second skipped, each within 800 samples at 16
        // kHz.
        assertEquals(16000, pause, 800);
        assertEquals(16000, skipped, 800);
        // Everything after the pause must match the tone exactly from the resume point, so no
        // paused audio was kept.
        assertArrayEquals(Tone.values(pause + skipped, samples.length - pause, 16000),
                Arrays.copyOfRange(samples, pause, samples.length));

        // an MP3 take after a WAV take: its timer starts at 00:00
        SoundRecorderPreferenceActivity.setIsWav(app, false);
        List<String> shown = new ArrayList<>();
        ((TextView) main.findViewById(R.id.tv_elapse_time)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                shown.add(text.toString());
            }
            public void afterTextChanged(Editable text) {}
        });
        tone = Tone.install(16000);
        recordPausingHalfway(main, tone);
        assertEquals("00:00", shown.get(0));
        main.findViewById(R.id.btn_record).performClick();
        // Recording at 16 kHz produces MPEG 2 frames at 128 kbps; the tolerance is 0.2 s here.
        assertEquals(2.0, mp3Seconds(new File(RecorderService.getFilePath()), 16000, 128), 0.2);
    }

    @Test
    public void namesAndRenamesTheRecording() throws Exception {
        SoundRecorderPreferenceActivity.setIsPrefix(app, true);
        SoundRecorderPreferenceActivity.setPrefixFile(app, "memo");
        MainActivity main = (MainActivity) ScreensTest.startMain();
        Tone.install(44100);
        ScreensTest.tap(main, R.id.btn_record);
        File recorded = new File(RecorderService.getFilePath());
        // With the prefix turned on, the first take is named from the prefix and the number 1.
        assertEquals("memo_1.mp3", recorded.getName());
        main.findViewById(R.id.btn_record).performClick();

        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.edt_rename);
        assertEquals(recorded.getName().replace(".mp3", ""), name.getText().toString());
        // An empty name is refused with a toast, and the dialog and the original file both stay.
        name.setText("");
        rename.findViewById(R.id.dialog_delete_audio_file_ok).performClick();
        assertEquals(main.getString(R.string.can_not_rename), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing() && recorded.exists());

        rename.findViewById(R.id.tv_ask_file_name).performClick(); // don't ask again
        name.setText("interview");
        rename.findViewById(R.id.dialog_delete_audio_file_ok).performClick();
        File renamed = new File(recorded.getParentFile(), "interview.mp3");
        assertTrue(!rename.isShowing() && renamed.exists() && !recorded.exists());
        assertEquals(renamed.getPath(), RecorderService.getFilePath());
        // The renamed file must be announced to the media scanner with its new path.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(intent ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())
                        && renamed.getPath().equals(intent.getData().getPath())));

        // the renamed take gave its number back; without the question a toast tells where it is saved
        ScreensTest.tap(main, R.id.btn_record);
        // Because of the click on tv_ask_file_name, this stop shows no rename dialog.
        main.findViewById(R.id.btn_record).performClick();
        String saved = recorded.getPath();
        // The freed number 1 is used again, so the new take gets the first take's original path.
        assertEquals(saved, RecorderService.getFilePath());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(saved));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backOpensTheExitDialogAndQuitFinishes() throws Exception {
        MainActivity main = (MainActivity) ScreensTest.startMain();
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The quit button's id is looked up by name at run time. If the name were missing,
        // getIdentifier would return 0 and the click would fail with a null view.
        exit.findViewById(main.getResources().getIdentifier("quit_action", "id", main.getPackageName())).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void lowStorageStopsAWavRecording() throws Exception {
        SoundRecorderPreferenceActivity.setIsWav(app, true);
        MainActivity main = (MainActivity) ScreensTest.startMain();
        Tone tone = Tone.install(44100);
        ScreensTest.tap(main, R.id.btn_record);
        tone.catchUp();
        // The storage directory is made to report 1 << 20 blocks in all with only 100 free and
        // available, which is low enough to trigger the full-memory stop.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 100, 100);
        Thread.sleep(1100); // the screen's timer runs on the wall clock
        AppHost.idle(Duration.ofMillis(500));

        assertFalse(RecorderService.isRecording());
        assertEquals(main.getString(R.string.notification_full_memory), ShadowToast.getTextOfLatestToast());
        assertEquals(RecordServiceWAV.getFileName(), RecorderService.getFilePath());
        // At least half a second, 22050 samples at 44100 Hz, must have been kept in a readable
        // WAV.
        assertTrue(wavSamples(new File(RecordServiceWAV.getFileName()), 44100).length >= 22050);
        assertTrue(main.findViewById(R.id.btn_record).isEnabled());
    }

    @Test
    public void lostMicrophoneOrACallEndsTheRecording() throws Exception {
        MainActivity main = (MainActivity) ScreensTest.startMain();
        Tone tone = Tone.install(44100);
        ScreensTest.tap(main, R.id.btn_record);
        File lost = new File(RecorderService.getFilePath());
        // A lost source answers every read with ERROR_DEAD_OBJECT.
        tone.lost = true;
        Thread.sleep(100);
        AppHost.idle(Duration.ofMillis(100));
        // A take lost this way is stopped and its file is deleted.
        assertFalse(RecorderService.isRecording() || lost.exists());
        assertEquals(main.getString(R.string.noti_conflict_recorder),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals(R.drawable.ic_record_idle,
                shadowOf(((ImageButton) main.findViewById(R.id.btn_record)).getDrawable()).getCreatedFromResId());

        tone = Tone.install(44100);
        ScreensTest.tap(main, R.id.btn_record);
        File kept = new File(RecorderService.getFilePath());
        AppHost.idle(Duration.ofMillis(500));
        tone.catchUp();
        shadowOf(AppHost.service(RecorderService.class).getSystemService(TelephonyManager.class))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        AppHost.idle(Duration.ofMillis(100));
        assertFalse(RecorderService.isRecording());
        // About one second of audio remains, recorded before the call.
        assertEquals(1.0, mp3Seconds(kept, 44100, 128), 0.1);

        SoundRecorderPreferenceActivity.setIsWav(app, true);
        tone = Tone.install(44100);
        ScreensTest.tap(main, R.id.btn_record);
        tone.lost = true;
        Thread.sleep(100);
        AppHost.idle(Duration.ofMillis(100));
        // For WAV, neither the .wav file nor its .temp companion may remain.
        assertFalse(RecorderService.isRecording() || new File(RecordServiceWAV.getFileName()).exists()
                || new File(RecordServiceWAV.getFileName().replace(".wav", ".temp")).exists());
    }

    @Test
    public void grantingTheMicrophoneStartsTheChosenFileType() throws Exception {
        SoundRecorderPreferenceActivity.setIsWav(app, true);
        MainActivity main = (MainActivity) ScreensTest.startMain();
        Tone.install(44100);
        // With the microphone denied, the tap must not start recording.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        ScreensTest.tap(main, R.id.btn_record);
        assertFalse(RecorderService.isRecording());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
        // The grant arrives through the activity's result callback, and the recording that starts
        // must be the WAV type chosen above.
        main.onRequestPermissionsResult(2369, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AppHost.idle(Duration.ofMillis(500));
        assertTrue(RecorderService.isRecording());
        assertEquals(WavRecorder.STATE_RECORDING, RecordServiceWAV.getInstance().getRecorder().getState());
        stop(main);
    }

    /** Records one second, pauses for one and records one more, through the pause control. */
    private static void recordPausingHalfway(MainActivity main, Tone tone) throws Exception {
        ScreensTest.tap(main, R.id.btn_record);
        AppHost.idle(Duration.ofMillis(500));
        tone.catchUp();
        ScreensTest.tap(main, R.id.btn_pause_resume);
        AppHost.idle(Duration.ofMillis(500));
        tone.catchUp();
        main.findViewById(R.id.layout_pause_record).performClick();
        AppHost.idle(Duration.ofMillis(1000));
        tone.catchUp();
    }

    /** Stops a WAV recording from the record button; returns the WAV's path. */
    private static String stop(MainActivity main) {
        main.findViewById(R.id.btn_record).performClick();
        // A short idle lets the service finish the file before its name is returned.
        AppHost.idle(Duration.ofMillis(100));
        return RecordServiceWAV.getFileName();
    }

    private Notification notification() {
        // Returns null when no notification with the service's id is posted.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(RecorderService.NOTIFICATION_ID);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The samples of a 16-bit mono PCM WAV at the given rate, after checking its RIFF header. */
    static short[] wavSamples(File wav, int rate) throws Exception {
        ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int length = data.capacity();
        assertEquals("RIFF", ascii(data, 0));
        assertEquals(length - 8, data.getInt(4));
        assertEquals("WAVEfmt ", ascii(data, 8) + ascii(data, 12));
        assertEquals(16, data.getInt(16));
        assertEquals(1, data.getShort(20)); // PCM
        assertEquals(1, data.getShort(22)); // mono
        assertEquals(rate, data.getInt(24));
        assertEquals(rate * 2, data.getInt(28));
        assertEquals(2, data.getShort(32));
        assertEquals(16, data.getShort(34));
        assertEquals("data", ascii(data, 36));
        assertEquals(length - 44, data.getInt(40));
        short[] samples = new short[(length - 44) / 2];
        data.position(44);
        data.asShortBuffer().get(samples);
        return samples;
    }

    private static String ascii(ByteBuffer data, int at) {
        // Reads from the backing array by absolute offset, so the buffer's position does not
        // matter.
        return new String(data.array(), at, 4, java.nio.charset.StandardCharsets.US_ASCII);
    }

    /**
     * Walks an MP3 from frame to frame, checking that each is an MPEG Layer III mono frame at the
     * given sample rate and bit rate; returns the seconds the frames hold.
     */
    static double mp3Seconds(File mp3, int rate, int kbps) throws Exception {
        byte[] data = Files.readAllBytes(mp3.toPath());
        int[] rates = {44100, 48000, 32000};
        int[] mpeg1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        int[] mpeg2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        int at = 0;
        int samples = 0;
        while (at < data.length) {
            // The sync check wants the top 11 bits set, so any tag or stray byte fails at its
            // offset.
            int header = ByteBuffer.wrap(data, at, 4).getInt();
            assertEquals("frame sync at " + at, 0x7ff, header >>> 21);
            int version = (header >>> 19) & 3; // 3: MPEG 1, 2: MPEG 2, 0: MPEG 2.5
            assertEquals("Layer III", 1, (header >>> 17) & 3);
            assertEquals("mono", 3, (header >>> 6) & 3);
            assertEquals(rate, rates[(header >>> 10) & 3] >> (version == 3 ? 0 : version == 2 ? 1 : 2));
            assertEquals(kbps, (version == 3 ? mpeg1 : mpeg2)[(header >>> 12) & 15]);
            at += (version == 3 ? 144 : 72) * kbps * 1000 / rate + ((header >>> 9) & 1);
            // An MPEG 1 frame holds 1152 samples and an MPEG 2 or 2.5 frame holds 576.
            samples += version == 3 ? 1152 : 576;
        }
        assertEquals(data.length, at);
        return samples / (double) rate;
    }

    /**
     * The microphone: a rising tone, as much of it as the looper clock has run since it was
     * installed; lost, it answers with an error.
     */
    static final class Tone implements ShadowAudioRecord.AudioRecordSource {
        private final int rate;
        /**
         * The start time is read from the looper clock, which only moves when the test idles it.
         */
        private final long start = SystemClock.uptimeMillis();
        /**
         * Written by the recording thread and read by catchUp on the test thread, hence volatile.
         */
        private volatile long produced;
        volatile boolean lost;

        private Tone(int rate) {
            this.rate = rate;
        }

        static Tone install(int rate) {
            Tone tone = new Tone(rate);
            ShadowAudioRecord.setSource(tone);
            return tone;
        }

        /** A sweep from 300 Hz up by 100 Hz a second, so that no stretch of it repeats. */
        static short value(long index, int rate) {
            // The phase is 2π(300·i/r + 50·i²/r²), so the frequency at t seconds is 300 + 100t Hz
            // with an amplitude of 8000. Index 0 gives 0.
            return (short) (8000 * Math.sin(2 * Math.PI * (300.0 * index + 50.0 * index * index / rate) / rate));
        }

        static short[] values(long from, int count, int rate) {
            short[] values = new short[count];
            for (int i = 0; i < count; i++) {
                values[i] = value(from + i, rate);
            }
            return values;
        }

        private long due() {
            // The number of samples the clock has earned since install; for example, 500 ms at
            // 16000 Hz gives 8000.
            return (SystemClock.uptimeMillis() - start) * rate / 1000;
        }

        @Override
        public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
            if (lost) {
                return AudioRecord.ERROR_DEAD_OBJECT;
            }
            // A read hands out at most half the buffer size, since each sample takes 2 bytes, and
            // never more than is due but not yet produced.
            int count = (int) Math.min(size / 2, due() - produced);
            // With nothing due, a 1 ms sleep keeps the reading thread from spinning, and 0 bytes
            // are returned.
            if (count <= 0) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return 0;
            }
            for (int i = 0; i < count; i++) {
                short value = value(produced + i, rate);
                // Each sample is written little-endian, low byte first, as 16-bit PCM.
                buffer[offset + 2 * i] = (byte) value;
                buffer[offset + 2 * i + 1] = (byte) (value >> 8);
            }
            produced += count;
            return count * 2;
        }

        /** Waits until the recorder has read all the audio that is due. */
        void catchUp() throws InterruptedException {
            // Returns only once produced reaches due, with no time limit; it polls every 5 ms.
            while (produced < due()) {
                Thread.sleep(5);
            }
        }
    }
}
