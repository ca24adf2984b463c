package com.fenletia.audiomusic.editor.maker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;
import unnamed.SoundFile;

/**
 * Draws a SoundFile's frame gains as vertical lines, one a pixel, scrolled by an offset, with the
 * selection between start and end, the playhead and second marks. Positions are pixels at the
 * zoom level, where a frame takes 2^zoomLevel pixels: from 4 down to the level where the whole
 * file fits the screen's shorter side. Every conversion gives 0 until a file with frames is set.
 */
public class WaveformView extends View {

    public interface WaveformListener {
        void onWaveformTouchDown(float x);

        void onWaveformDrag(float x);

        void onWaveformTouchUp();

        void onWaveformFling(float x);

        void onWaveformTap();

        /** Called at the end of every draw. */
        void onWaveformChanged();
    }

    private static final int MAX_ZOOM_LEVEL = 2;
    private static final int[] TICK_SECONDS = {1, 2, 5, 10, 15, 30, 60, 120, 300, 600, 1800, 3600};

    private final Paint selectedPaint;
    private final Paint unselectedPaint;
    private final Paint selectionBackgroundPaint;
    private final Paint playbackPaint;
    private final Paint timecodePaint;
    private final GestureDetector gestureDetector;
    private WaveformListener listener;
    private SoundFile soundFile;
    // heights[0] holds each frame's height (0..1); heights[i] the larger of each pair in
    // heights[i - 1], the pixels of zoom level -i.
    private float[][] heights;
    private double framesPerSecond;
    private int zoomLevel;
    private int minZoomLevel;
    private int start;
    private int end;
    private int offset;
    private int playbackPos = -1;
    private float density = 1.0f;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        selectedPaint = paint(res.getColor(R.color.waveform_selected));
        unselectedPaint = paint(res.getColor(R.color.waveform_unselected));
        selectionBackgroundPaint = paint(res.getColor(R.color.waveform_selection_background));
        playbackPaint = paint(res.getColor(R.color.waveform_playback));
        timecodePaint = paint(res.getColor(R.color.waveform_timecode));
        timecodePaint.setTextSize(12 * density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                listener.onWaveformFling(velocityX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                listener.onWaveformTap();
                // A tap still ends as a touch up, which the listener times.
                return false;
            }
        });
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(false);
        paint.setColor(color);
        return paint;
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    /**
     * Scales the gains between just below the quietest frame with sound and the loudest, builds
     * the zoomed-out levels, and starts at the level where the whole file fits.
     */
    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        int numFrames = soundFile.getNumFrames();
        int[] gains = soundFile.getFrameGains();
        framesPerSecond = (double) soundFile.getSampleRate() / soundFile.getSamplesPerFrame();
        int max = 0;
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < numFrames; i++) {
            max = Math.max(max, gains[i]);
            if (gains[i] > 0) {
                min = Math.min(min, gains[i]);
            }
        }
        int low = max > 0 ? min - 1 : 0;
        float range = Math.max(1, max - low);
        float[] level = new float[numFrames];
        for (int i = 0; i < numFrames; i++) {
            level[i] = Math.max(0, gains[i] - low) / range;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int fitWidth = Math.max(1, Math.min(metrics.widthPixels, metrics.heightPixels));
        List<float[]> levels = new ArrayList<>();
        levels.add(level);
        while (level.length > fitWidth) {
            float[] next = new float[(level.length + 1) / 2];
            for (int i = 0; i < next.length; i++) {
                next[i] = Math.max(level[2 * i], level[Math.min(2 * i + 1, level.length - 1)]);
            }
            levels.add(next);
            level = next;
        }
        heights = levels.toArray(new float[0][]);
        minZoomLevel = 1 - heights.length;
        zoomLevel = minZoomLevel;
    }

    /** Sizes the second labels. */
    public void updateDensity(float density) {
        this.density = density;
        timecodePaint.setTextSize(12 * density);
    }

    public boolean isInitialized() {
        return soundFile != null && soundFile.getNumFrames() > 0;
    }

    /** The waveform's width in pixels at the current zoom level. */
    public int maxPos() {
        if (!isInitialized()) {
            return 0;
        }
        return zoomLevel >= 0 ? soundFile.getNumFrames() << zoomLevel : heights[-zoomLevel].length;
    }

    public void setParameters(int start, int end, int offset) {
        this.start = start;
        this.end = end;
        this.offset = offset;
    }

    /** The playhead's pixel, or -1 for none. */
    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    public boolean canZoomIn() {
        return isInitialized() && zoomLevel < MAX_ZOOM_LEVEL;
    }

    public boolean canZoomOut() {
        return isInitialized() && zoomLevel > minZoomLevel;
    }

    /** Doubles the scale; start, end and offset follow, keeping the view's centre in place. */
    public void zoomIn() {
        if (canZoomIn()) {
            zoomLevel++;
            int half = getMeasuredWidth() / 2;
            start = Math.min(start * 2, maxPos());
            end = Math.min(end * 2, maxPos());
            offset = Math.max(0, (offset + half) * 2 - half);
            invalidate();
        }
    }

    public void zoomOut() {
        if (canZoomOut()) {
            zoomLevel--;
            int half = getMeasuredWidth() / 2;
            start /= 2;
            end /= 2;
            offset = Math.max(0, (offset + half) / 2 - half);
            invalidate();
        }
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getOffset() {
        return offset;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    /** Sets the level alone: positions held elsewhere must be at that level already. */
    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = Math.max(minZoomLevel, Math.min(zoomLevel, MAX_ZOOM_LEVEL));
    }

    private double pixelsPerSecond() {
        return isInitialized() ? framesPerSecond * Math.scalb(1.0, zoomLevel) : 0;
    }

    public int secondsToPixels(double seconds) {
        return (int) (seconds * pixelsPerSecond() + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        return isInitialized() ? pixels / pixelsPerSecond() : 0;
    }

    public int millisecsToPixels(int msecs) {
        return (int) (msecs * pixelsPerSecond() / 1000 + 0.5);
    }

    public int pixelsToMillisecs(int pixels) {
        return isInitialized() ? (int) (pixels * 1000 / pixelsPerSecond() + 0.5) : 0;
    }

    /** SoundFile frames, whatever the zoom. */
    public int secondsToFrames(double seconds) {
        return isInitialized() ? (int) (seconds * framesPerSecond + 0.5) : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return false;
        }
        // A fling is reported instead of the touch up that ends it.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onWaveformTouchDown(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onWaveformDrag(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onWaveformTouchUp();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInitialized()) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            float center = height / 2f;
            int max = maxPos();
            for (int i = 0; i < width; i++) {
                int x = offset + i;
                boolean selected = x >= start && x < end;
                if (selected) {
                    canvas.drawLine(i, 0, i, height, selectionBackgroundPaint);
                }
                if (x >= 0 && x < max) {
                    float h = (zoomLevel >= 0 ? heights[0][x >> zoomLevel] : heights[-zoomLevel][x]) * (center - 1);
                    canvas.drawLine(i, center - h, i, center + h + 1, selected ? selectedPaint : unselectedPaint);
                }
                if (x == playbackPos) {
                    canvas.drawLine(i, 0, i, height, playbackPaint);
                }
            }
            // Second marks at the first step at least 60 dp apart.
            double pixelsPerSecond = pixelsPerSecond();
            int step = TICK_SECONDS[TICK_SECONDS.length - 1];
            for (int seconds : TICK_SECONDS) {
                if (seconds * pixelsPerSecond >= 60 * density) {
                    step = seconds;
                    break;
                }
            }
            for (int s = Math.max(0, (int) (offset / pixelsPerSecond)) / step * step; ; s += step) {
                float x = (float) (s * pixelsPerSecond - offset);
                if (x >= width || s * pixelsPerSecond > max) {
                    break;
                }
                canvas.drawLine(x, 0, x, 6 * density, timecodePaint);
                canvas.drawText(String.format(Locale.US, "%d:%02d", s / 60, s % 60),
                        x + 2 * density, timecodePaint.getTextSize() + 6 * density, timecodePaint);
            }
        }
        if (listener != null) {
            listener.onWaveformChanged();
        }
    }
}
