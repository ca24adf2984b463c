/*
 * Writes short sine-tone WAV files for the tests and tells Robolectric's metadata-retriever and
 * media-player shadows how long each one plays, so the app sees a file of known length. wav writes
 * the bytes and then calls register. register can also be called on its own for a copy that turns
 * up at another path.
 */
package com.fenletia.audiomusic.editor;

import android.media.MediaMetadataRetriever;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Recordings made for the tests, known to Robolectric's media shadows with their duration. */
final class Recordings {
    /**
     * Samples per second. With 16-bit mono samples, the header's byte rate is RATE * 2, or 16000.
     */
    static final int RATE = 8000;

    private Recordings() {
    }

    /** A 16-bit mono WAV of a 440 Hz tone. */
    static File wav(File file, int seconds) throws IOException {
        // Creates the parent folders so that a fresh save or trash folder can take the file.
        file.getParentFile().mkdirs();
        int samples = RATE * seconds;
        // The 44-byte header plus two bytes a sample, little-endian as RIFF requires. For 12 s
        // that is 96000 samples and 192044 bytes.
        ByteBuffer data = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length less 8, so 36 plus the data. The 16-byte fmt chunk
        // declares PCM (1), one channel, the rate, the byte rate, a block align of 2 and 16 bits a
        // sample.
        data.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // An amplitude of 8000 stays well inside the 16-bit range of ±32767, so no sample
            // wraps.
            data.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / RATE)));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.array());
        }
        // The shadows are keyed by this exact path. A file moved or copied elsewhere is unknown to
        // them until register is called on its new path.
        register(file, seconds * 1000);
        return file;
    }

    /** Tells the media shadows how long the file plays. */
    static void register(File file, int durationMs) {
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(durationMs));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }
}
