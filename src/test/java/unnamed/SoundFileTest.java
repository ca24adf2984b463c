/*
 * Tests SoundFile.load on MP3 and WAV files built byte by byte in a temporary folder. It checks
 * header fields, frame counts, byte offsets and per-frame gains, then writes frame ranges to new
 * files and loads those again. mpeg1 is public so WaveformViewTest can load the same file. The
 * last two tests cover a progress callback stopping a load, and the null or IOException results
 * for other files.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

public class SoundFileTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private static final SoundFile.ProgressCallback ALL = fraction -> true;

    /**
     * Layer III frames of length bytes with header FF b1 b2 C0 (mono) and no payload; even frames
     * get part2_3_length 1 and global_gain 128 through the two given bits of the frame; the first
     * frame can be a Xing frame.
     */
    public static byte[] mp3Frames(int b1, int b2, int length, int count, int[] gainBits, boolean xing) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With xing set the loop starts at -1, so the Xing frame comes first and audio frames are
        // still numbered from 0.
        for (int i = xing ? -1 : 0; i < count; i++) {
            byte[] frame = new byte[length];
            frame[0] = (byte) 0xff;
            frame[1] = (byte) b1;
            frame[2] = (byte) b2;
            frame[3] = (byte) 0xc0;
            if (i < 0) {
                // Byte 21 follows the 4-byte header and the 17 bytes of MPEG-1 mono side
                // information, which is where a Xing tag sits.
                System.arraycopy("Xing".getBytes(), 0, frame, 21, 4);
            } else if (i % 2 == 0) {
                for (int bit : gainBits) {
                    // Bits count from the frame's first byte, most significant bit first. Bit 61
                    // sets mask 0x04 in byte 7, the low bit of MPEG-1 mono part2_3_length. Bit 71
                    // sets 0x01 in byte 8, the top bit of global_gain. Together they give
                    // part2_3_length 1 and global_gain 128.
                    frame[bit >> 3] |= 0x80 >> (bit & 7);
                }
            }
            out.write(frame, 0, length);
        }
        return out.toByteArray();
    }

    /** count MPEG-1 frames, 44.1 kHz, 128 kbps (417 bytes), after a 110-byte ID3v2 tag and a Xing frame. */
    public static File mpeg1(File file, int count) throws IOException {
        byte[] id3 = new byte[110];
        System.arraycopy(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 100}, 0, id3, 0, 10);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(id3);
        // Header FF FB 90 C0 is MPEG-1 Layer III, 128 kbps, 44.1 kHz, no padding, mono: 144 *
        // 128000 / 44100 = 417.96, so frames are 417 bytes.
        out.write(mp3Frames(0xfb, 0x90, 417, count, new int[]{61, 71}, true));
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    /** 16-bit mono 8 kHz: 5 frames of a 440 Hz tone, then 5 frames and 1000 samples of silence. */
    private File wav(File file, int bits) throws IOException {
        int samples = 10 * 1024 + 1000;
        // The 56 header bytes are 12 for RIFF, 24 for fmt, 12 for a LIST chunk whose odd size 3 is
        // padded to 4, and 8 for the data chunk header. The bits argument only changes the header
        // field; the samples stay 16-bit.
        ByteBuffer b = ByteBuffer.allocate(56 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(48 + 2 * samples).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) bits)
                .put("LIST".getBytes()).putInt(3).put(new byte[4])
                .put("data".getBytes()).putInt(2 * samples);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (i < 5 * 1024 ? 8000 * Math.sin(2 * Math.PI * 440 * i / 8000) : 0));
        }
        Files.write(file.toPath(), b.array());
        return file;
    }

    private static int[] gains(SoundFile soundFile) {
        return Arrays.copyOf(soundFile.getFrameGains(), soundFile.getNumFrames());
    }

    @Test
    public void mp3LoadsFramesAndWritesRangesThatLoadAgain() throws IOException {
        SoundFile mpeg1 = SoundFile.load(mpeg1(dir.newFile("a.mp3"), 20).getPath(), ALL);
        assertEquals("MP3", mpeg1.getFiletype());
        assertEquals(20, mpeg1.getNumFrames());
        assertEquals(44100, mpeg1.getSampleRate());
        assertEquals(1152, mpeg1.getSamplesPerFrame());
        assertEquals(128, mpeg1.getAvgBitrateKbps());
        // 527 is the 110-byte tag plus the 417-byte Xing frame, which is not counted among the 20
        // frames.
        assertEquals(527, mpeg1.getByteOffset(0));
        assertEquals(527 + 20 * 417, mpeg1.getByteOffset(20));
        assertEquals(527 + 20 * 417, mpeg1.getByteOffset(21));
        assertEquals(128, mpeg1.getFrameGains()[0]);
        assertEquals(0, mpeg1.getFrameGains()[1]);

        File cut = dir.newFile("cut.mp3");
        // Frames 5 to 8 make exactly 4 * 417 bytes, with no tag or Xing frame. Odd frames carry
        // gain 0 and even frames 128, hence 0, 128, 0, 128.
        mpeg1.writeRange(cut, 5, 4);
        assertEquals(4 * 417, cut.length());
        assertArrayEquals(new int[]{0, 128, 0, 128}, gains(SoundFile.load(cut.getPath(), ALL)));
        // The second range runs past the end and is cut at the last frame.
        File twoParts = dir.newFile("two.mp3");
        // This reads as frames 18 and 19, since 18 + 5 passes the last of 20 frames, then frame 0,
        // giving gains 128, 0, 128.
        mpeg1.writeRangeInverted(twoParts, 18, 5, 0, 1);
        assertEquals(3 * 417, twoParts.length());
        assertArrayEquals(new int[]{128, 0, 128}, gains(SoundFile.load(twoParts.getPath(), ALL)));

        // MPEG-2, 22.05 kHz, 64 kbps, padded: 209-byte frames of 576 samples.
        File file = dir.newFile("b.mp3");
        // Header FF F3 82 C0 is MPEG-2 Layer III, 64 kbps, 22.05 kHz, with the padding bit set: 72
        // * 64000 / 22050 = 208.98, so 208 + 1 = 209 bytes. Bits 52 and 62 hit the same two fields
        // in MPEG-2 mono side information. There is no tag or Xing frame, so offsets start at 0.
        Files.write(file.toPath(), mp3Frames(0xf3, 0x82, 209, 12, new int[]{52, 62}, false));
        SoundFile mpeg2 = SoundFile.load(file.getPath(), ALL);
        assertEquals(12, mpeg2.getNumFrames());
        assertEquals(22050, mpeg2.getSampleRate());
        assertEquals(576, mpeg2.getSamplesPerFrame());
        assertEquals(64, mpeg2.getAvgBitrateKbps());
        assertEquals(12 * 209, mpeg2.getByteOffset(12));
        assertArrayEquals(new int[]{128, 0}, Arrays.copyOf(gains(mpeg2), 2));
        mpeg2.writeRange(cut, 10, 2);
        assertEquals(2, SoundFile.load(cut.getPath(), ALL).getNumFrames());
    }

    @Test
    public void wavLoadsBlocksAndWritesRangesThatLoadAgain() throws IOException {
        SoundFile wav = SoundFile.load(wav(dir.newFile("a.wav"), 16).getPath(), ALL);
        assertEquals("WAV", wav.getFiletype());
        // 11240 samples in blocks of 1024 make 10 full frames and a last frame of 1000 samples.
        // 8000 Hz * 16 bits is 128 kbps.
        assertEquals(11, wav.getNumFrames());
        assertEquals(8000, wav.getSampleRate());
        assertEquals(1024, wav.getSamplesPerFrame());
        assertEquals(128, wav.getAvgBitrateKbps());
        assertEquals(-1, wav.getByteOffset(0));
        // A tone of amplitude 8000 has an RMS of 5657, and 4 * log2(5657) = 50 steps of 1.5 dB.
        assertArrayEquals(new int[]{50, 50, 50, 50, 50, 0, 0, 0, 0, 0, 0}, gains(wav));

        File cut = dir.newFile("cut.wav");
        wav.writeRange(cut, 3, 4);
        assertEquals(44 + 4 * 2048, cut.length());
        SoundFile again = SoundFile.load(cut.getPath(), ALL);
        assertEquals(8000, again.getSampleRate());
        assertArrayEquals(new int[]{50, 50, 0, 0}, gains(again));
        File twoParts = dir.newFile("two.wav");
        // Frames 0 and 1, then frames from 9 on, cut at the end: frame 9 is full and frame 10
        // holds 1000 samples. That is 3 * 2048 + 2000 data bytes after a 44-byte header.
        wav.writeRangeJoined(twoParts, 0, 2, 9, 5);
        assertEquals(44 + 3 * 2048 + 2000, twoParts.length());
        assertArrayEquals(new int[]{50, 50, 0, 0}, gains(SoundFile.load(twoParts.getPath(), ALL)));
    }

    @Test
    public void progressReachesTheEndAndFalseStopsWithTheFramesSoFar() throws IOException {
        for (File file : new File[]{mpeg1(dir.newFile("a.mp3"), 20), wav(dir.newFile("a.wav"), 16)}) {
            double[] last = {0};
            SoundFile.load(file.getPath(), fraction -> (last[0] = fraction) >= 0);
            assertEquals(1.0, last[0], 0.0);
            int[] calls = {0};
            // The callback returns true on its first two calls and false on the third. The load
            // then gives a file of 3 frames rather than failing.
            assertEquals(3, SoundFile.load(file.getPath(), fraction -> ++calls[0] < 3).getNumFrames());
        }
    }

    @Test
    public void unknownExtensionGivesNullAndBadFilesThrow() throws IOException {
        assertNull(SoundFile.load(dir.newFile("a.ogg").getPath(), ALL));
        assertNull(SoundFile.load(dir.newFile("noext").getPath(), ALL));
        File[] bad = {new File(dir.getRoot(), "missing.mp3"), wav(dir.newFile("8bit.wav"), 8),
                dir.newFile("text.mp3")};
        Files.write(bad[2].toPath(), "no frames here".getBytes());
        for (File file : bad) {
            try {
                SoundFile.load(file.getPath(), ALL);
                fail(file.getName());
            } catch (IOException expected) {
            }
        }
    }
}
