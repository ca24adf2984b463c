package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

/**
 * An MP3 or 16-bit PCM WAV file cut into frames for the ringtone editor. Each frame has a gain in
 * steps of 1.5 dB (0 for silence) and a byte position in the source file, so a range of frames is
 * a range of bytes that can be copied into a new file of the same format.
 * <p>
 * MP3 frames are the Layer III frames of the file (MPEG-1, 2 or 2.5). Their gain is the largest
 * global_gain of the granules that carry coded data. WAV frames are blocks of 1024 samples, and
 * their gain is 4 * log2 of the block's RMS.
 */
public class SoundFile {

    public interface ProgressCallback {
        /**
         * Gets the share of the file read so far, 0..1. Returning false stops the read, and load
         * returns the frames read until then.
         */
        boolean onProgress(double fractionComplete);
    }

    private static final int[] MPEG1_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] MPEG1_RATES = {44100, 48000, 32000};
    private static final int WAV_SAMPLES_PER_FRAME = 1024;

    private final File file;
    private final boolean wav;
    private int sampleRate;
    private int samplesPerFrame;
    private int avgBitrateKbps;
    private int channels;
    private int numFrames;
    private int[] frameGains = new int[256];
    // The byte position of each frame in the source file; the entry after the last frame is where
    // that frame ends.
    private long[] frameStarts = new long[257];

    private SoundFile(File file, boolean wav) {
        this.file = file;
        this.wav = wav;
    }

    /**
     * Reads a .mp3 or .wav file. Any other extension, or none, gives null; a missing or unreadable
     * file throws.
     */
    public static SoundFile load(String path, ProgressCallback progressCallback) throws IOException {
        String name = new File(path).getName().toLowerCase(Locale.US);
        boolean wav = name.endsWith(".wav");
        if (!wav && !name.endsWith(".mp3")) {
            return null;
        }
        SoundFile soundFile = new SoundFile(new File(path), wav);
        try (RandomAccessFile in = new RandomAccessFile(soundFile.file, "r")) {
            if (wav) {
                soundFile.readWav(in, progressCallback);
            } else {
                soundFile.readMp3(in, progressCallback);
            }
        }
        return soundFile;
    }

    public String getFiletype() {
        return wav ? "WAV" : "MP3";
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getAvgBitrateKbps() {
        return avgBitrateKbps;
    }

    /** The gain of each frame in its first getNumFrames() entries. */
    public int[] getFrameGains() {
        return frameGains;
    }

    /**
     * The byte position of a frame in the source file, where a player can start. A frame past the
     * end gives the end of the last frame. A WAV gives -1: its PCM cannot play without its header.
     */
    public int getByteOffset(int frame) {
        if (wav) {
            return -1;
        }
        return (int) frameStarts[Math.max(0, Math.min(frame, numFrames))];
    }

    public void writeRange(File outputFile, int startFrame, int numFrames) throws IOException {
        write(outputFile, startFrame, numFrames);
    }

    /** Writes the first range and then the second. */
    public void writeRangeJoined(File outputFile, int startFrame1, int numFrames1,
                                 int startFrame2, int numFrames2) throws IOException {
        write(outputFile, startFrame1, numFrames1, startFrame2, numFrames2);
    }

    /** Writes the first range and then the second, like writeRangeJoined. */
    public void writeRangeInverted(File outputFile, int startFrame1, int numFrames1,
                                   int startFrame2, int numFrames2) throws IOException {
        write(outputFile, startFrame1, numFrames1, startFrame2, numFrames2);
    }

    /**
     * Copies the bytes of each (start, count) range of frames, clamped to the file's frames. A WAV
     * gets a 44-byte header first; an MP3 is its frames alone.
     */
    private void write(File outputFile, int... ranges) throws IOException {
        long[] bounds = new long[ranges.length];
        long total = 0;
        for (int i = 0; i < ranges.length; i += 2) {
            int start = Math.max(0, Math.min(ranges[i], numFrames));
            int end = Math.max(start, Math.min(ranges[i] + ranges[i + 1], numFrames));
            bounds[i] = frameStarts[start];
            bounds[i + 1] = frameStarts[end];
            total += bounds[i + 1] - bounds[i];
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r");
             OutputStream out = new FileOutputStream(outputFile)) {
            if (wav) {
                ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                header.put(ascii("RIFF")).putInt((int) (36 + total)).put(ascii("WAVEfmt ")).putInt(16)
                        .putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                        .putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                        .put(ascii("data")).putInt((int) total);
                out.write(header.array());
            }
            byte[] buffer = new byte[65536];
            for (int i = 0; i < bounds.length; i += 2) {
                in.seek(bounds[i]);
                for (long left = bounds[i + 1] - bounds[i]; left > 0; ) {
                    int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (n < 0) {
                        throw new EOFException(file.getPath());
                    }
                    out.write(buffer, 0, n);
                    left -= n;
                }
            }
        }
    }

    /**
     * Skips an ID3v2 tag, then walks the frame headers. Bytes that are no frame are skipped one by
     * one until a frame of the first frame's version and rate follows. A Xing or Info frame in
     * front holds no audio and is left out; an ID3v1 tag or a cut last frame ends the walk.
     */
    private void readMp3(RandomAccessFile in, ProgressCallback progressCallback) throws IOException {
        long length = in.length();
        byte[] b = new byte[42];
        long pos = 0;
        if (read(in, 0, b) >= 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
            pos = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f))
                    + ((b[5] & 0x10) != 0 ? 10 : 0);
        }
        int firstHeader = 0;
        long kbpsSum = 0;
        while (pos + 4 <= length) {
            read(in, pos, b);
            if (pos + 128 == length && b[0] == 'T' && b[1] == 'A' && b[2] == 'G') {
                break;
            }
            int b1 = b[1] & 0xff;
            int b2 = b[2] & 0xff;
            int header = (b1 & 0x1e) << 8 | (b2 & 0x0c);
            boolean mpeg1 = (b1 & 0x18) == 0x18;
            int kbps = (b2 >> 4) == 15 ? 0 : (mpeg1 ? MPEG1_KBPS : MPEG2_KBPS)[b2 >> 4];
            if ((b[0] & 0xff) != 0xff || (b1 & 0xe6) != 0xe2 || (b1 & 0x18) == 0x08 || kbps == 0
                    || (b2 & 0x0c) == 0x0c || (firstHeader != 0 && header != firstHeader)) {
                pos++;
                continue;
            }
            int rate = MPEG1_RATES[(b2 >> 2) & 3] >> (mpeg1 ? 0 : (b1 & 0x18) == 0x10 ? 1 : 2);
            int frameLength = (mpeg1 ? 144000 : 72000) * kbps / rate + ((b2 >> 1) & 1);
            if (pos + frameLength > length) {
                break;
            }
            boolean mono = (b[3] & 0xc0) == 0xc0;
            int sideInfo = 4 + ((b1 & 1) == 0 ? 2 : 0);
            int tag = sideInfo + (mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17));
            String tagName = new String(b, tag, 4, StandardCharsets.ISO_8859_1);
            if (numFrames == 0 && (tagName.equals("Xing") || tagName.equals("Info"))) {
                pos += frameLength;
                continue;
            }
            // Each granule and channel has part2_3_length (12 bits), big_values (9) and
            // global_gain (8) at the start of its 59 (MPEG-1) or 63 (MPEG-2/2.5) bits.
            int gain = 0;
            int bit = sideInfo * 8 + (mpeg1 ? (mono ? 18 : 20) : (mono ? 9 : 10));
            for (int i = (mpeg1 ? 2 : 1) * (mono ? 1 : 2); i > 0; i--, bit += mpeg1 ? 59 : 63) {
                if (bits(b, bit, 12) != 0) {
                    gain = Math.max(gain, bits(b, bit + 21, 8));
                }
            }
            if (firstHeader == 0) {
                firstHeader = header;
                sampleRate = rate;
                samplesPerFrame = mpeg1 ? 1152 : 576;
                channels = mono ? 1 : 2;
            }
            kbpsSum += kbps;
            avgBitrateKbps = (int) (kbpsSum / (numFrames + 1));
            pos += frameLength;
            if (!addFrame(pos - frameLength, pos, gain, (double) pos / length, progressCallback)) {
                return;
            }
        }
        if (numFrames == 0 && length > 0) {
            throw new IOException("No MP3 frames in " + file.getPath());
        }
    }

    /**
     * Walks the RIFF chunks to "fmt " (16-bit PCM only) and "data", then cuts the samples into
     * frames of 1024, the last one shorter.
     */
    private void readWav(RandomAccessFile in, ProgressCallback progressCallback) throws IOException {
        long length = in.length();
        ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        if (read(in, 0, b.array()) < 12 || !"RIFF".equals(ascii(b.array(), 0))
                || !"WAVE".equals(ascii(b.array(), 8))) {
            throw new IOException("No RIFF WAVE header in " + file.getPath());
        }
        long dataStart = 0;
        long dataEnd = 0;
        for (long pos = 12; pos + 8 <= length; ) {
            read(in, pos, b.array());
            String id = ascii(b.array(), 0);
            long size = b.getInt(4) & 0xffffffffL;
            if (id.equals("fmt ")) {
                read(in, pos + 8, b.array());
                if (b.getShort(0) != 1 || b.getShort(14) != 16) {
                    throw new IOException("Not 16-bit PCM: " + file.getPath());
                }
                channels = b.getShort(2);
                sampleRate = b.getInt(4);
            } else if (id.equals("data")) {
                dataStart = pos + 8;
                dataEnd = Math.min(length, dataStart + size);
                break;
            }
            pos += 8 + size + (size & 1);
        }
        if (channels <= 0 || dataStart == 0) {
            throw new IOException("No fmt or data chunk in " + file.getPath());
        }
        int blockAlign = channels * 2;
        dataEnd -= (dataEnd - dataStart) % blockAlign;
        samplesPerFrame = WAV_SAMPLES_PER_FRAME;
        avgBitrateKbps = sampleRate * blockAlign * 8 / 1000;
        byte[] frame = new byte[samplesPerFrame * blockAlign];
        ByteBuffer samples = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
        for (long pos = dataStart; pos < dataEnd; ) {
            int n = (int) Math.min(frame.length, dataEnd - pos);
            in.seek(pos);
            in.readFully(frame, 0, n);
            double sum = 0;
            for (int i = 0; i < n; i += 2) {
                int sample = samples.getShort(i);
                sum += sample * sample;
            }
            double rms = Math.sqrt(sum / (n / 2));
            int gain = rms < 1 ? 0 : (int) Math.round(4 * Math.log(rms) / Math.log(2));
            pos += n;
            if (!addFrame(pos - n, pos, gain, (double) pos / length, progressCallback)) {
                return;
            }
        }
    }

    private boolean addFrame(long start, long end, int gain, double fraction, ProgressCallback progressCallback) {
        if (numFrames == frameGains.length) {
            frameGains = Arrays.copyOf(frameGains, frameGains.length * 2);
            frameStarts = Arrays.copyOf(frameStarts, frameGains.length + 1);
        }
        frameStarts[numFrames] = start;
        frameGains[numFrames] = gain;
        numFrames++;
        frameStarts[numFrames] = end;
        return progressCallback.onProgress(fraction);
    }

    /** Reads up to b.length bytes at pos; the rest of b is zeroed. */
    private static int read(RandomAccessFile in, long pos, byte[] b) throws IOException {
        in.seek(pos);
        int n = Math.max(0, in.read(b));
        Arrays.fill(b, n, b.length, (byte) 0);
        return n;
    }

    /** The count bits from bit start on, high bit first. */
    private static int bits(byte[] b, int start, int count) {
        int value = 0;
        for (int i = start; i < start + count; i++) {
            value = value << 1 | (b[i >> 3] >> (7 - (i & 7))) & 1;
        }
        return value;
    }

    private static String ascii(byte[] b, int offset) {
        return new String(b, offset, 4, StandardCharsets.ISO_8859_1);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }
}
