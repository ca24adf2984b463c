package com.android.misoundrecorder;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

/*
 * The free space where the next recording goes, and whether a recording can start there.
 */
public class RemainingTimeCalculator {
    private int bitRateKbps;
    private int sampleRate;
    private File sizeLimitFile;
    private long sizeLimit = -1;

    public void reset() {
        sizeLimitFile = null;
        sizeLimit = -1;
    }

    public void setBitRate(int kbps, int rate) {
        bitRateKbps = kbps;
        sampleRate = rate;
    }

    public void setFileSizeLimit(File file, long limit) {
        sizeLimitFile = file;
        sizeLimit = limit;
    }

    /** Whether the storage of the save folder (the SD card's when it is there) has a free block left. */
    public boolean diskSpaceAvailable(Context context, String externalDir, String pathExtSDCard) {
        String dir = pathExtSDCard != null && RecorderService.pathLocationTemp != null
                && RecorderService.pathLocationTemp.startsWith(pathExtSDCard) ? pathExtSDCard : externalDir;
        StatFs fs = new StatFs(dir);
        return fs.getAvailableBlocksLong() > 1;
    }

    /** Free bytes left for the recording: the free space of the save folder, or what the size limit leaves. */
    public long bytesRemaining() {
        String dir = RecorderService.pathLocationTemp;
        long free = UtilsFun.getAvailableInternalMemorySize(dir);
        if (sizeLimit != -1 && sizeLimitFile != null) {
            free = Math.min(free, Math.max(0, sizeLimit - sizeLimitFile.length()));
        }
        return free;
    }
}
