package com.pheelicks.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.WaveformRenderer;

/*
 * Shows the audio that the recorder hands on, through its renderers.
 */
public class VisualizerView extends View {
    private final List<WaveformRenderer> renderers = new ArrayList<>();
    private final Rect rect = new Rect();
    private byte[] bytes;
    private boolean paused;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Removes the renderers. */
    public void clearRenderers() {
        renderers.clear();
        invalidate();
    }

    /** Freezes the view on the audio shown (true) or lets new audio in again (false). */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** New audio: 16-bit little-endian PCM. */
    public void updateVisualizer(byte[] data) {
        if (paused) {
            return;
        }
        bytes = data;
        invalidate();
    }

    public void addRenderer(WaveformRenderer renderer) {
        if (renderer != null) {
            renderers.add(renderer);
        }
    }

    /** Clears the audio shown. */
    public void clearAudio() {
        bytes = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bytes == null) {
            return;
        }
        rect.set(0, 0, getWidth(), getHeight());
        for (WaveformRenderer renderer : renderers) {
            renderer.render(canvas, bytes, rect);
        }
    }
}
