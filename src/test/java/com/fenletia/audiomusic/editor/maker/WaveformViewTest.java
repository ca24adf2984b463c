/*
 * Robolectric tests that drive WaveformView only through its public methods. Each test gets its
 * view from view(), which lays it out at 200 by 100 px and logs each listener callback except taps
 * as a string in calls. The first test loads a generated MP3 and steps through the zoom levels,
 * checking conversions between time and pixels. The second draws at each level, then replays two
 * touch gestures against the expected log.
 */
package com.fenletia.audiomusic.editor.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.SoundFile;
import unnamed.SoundFileTest;

@RunWith(RobolectricTestRunner.class)
public class WaveformViewTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * The listener appends here and the assertions read it. JUnit makes a new instance for each
     * test method, so every test starts with an empty log.
     */
    private final List<String> calls = new ArrayList<>();

    private WaveformView view() throws IOException {
        WaveformView view = new WaveformView(RuntimeEnvironment.getApplication(), null);
        view.setListener(new WaveformView.WaveformListener() {
            public void onWaveformTouchDown(float x) {
                calls.add("down " + x);
            }

            public void onWaveformDrag(float x) {
                calls.add("drag " + x);
            }

            public void onWaveformTouchUp() {
                calls.add("up");
            }

            public void onWaveformFling(float x) {
                calls.add(x > 0 ? "fling" : "fling back");
            }

            public void onWaveformTap() {
            }

            public void onWaveformChanged() {
                calls.add("changed");
            }
        });
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 200, 100);
        return view;
    }

    @Test
    public void zoomLevelsKeepTimesAndCoverTheWholeFile() throws IOException {
        WaveformView view = view();
        assertEquals(0, view.secondsToPixels(15.0));
        assertEquals(0, view.secondsToFrames(15.0));
        // 1001 frames of 1152 samples at 44.1 kHz: 26.15 s. They fit the 320-px screen at a
        // quarter pixel a frame, the first level.
        view.setSoundFile(SoundFile.load(SoundFileTest.mpeg1(dir.newFile("a.mp3"), 1001).getPath(), f -> true));
        // 251 px is the 250.25 px that 1001 frames take at a quarter pixel each, rounded up.
        assertEquals(251, view.maxPos());
        assertFalse(view.canZoomOut());
        // 10 s is 441000 samples, and 441000 / 1152 = 382.8 frames; the expected 383 is that value
        // rounded.
        assertEquals(383, view.secondsToFrames(10.0));
        view.setParameters(view.secondsToPixels(5.0), view.secondsToPixels(10.0), 0);
        for (int level = -2; level <= 2; level++) {
            assertEquals(level, view.getZoomLevel());
            assertTrue(view.secondsToFrames(view.pixelsToSeconds(view.maxPos())) >= 1001);
            assertEquals(5.0, view.pixelsToSeconds(view.getStart()), 0.06);
            assertEquals(10.0, view.pixelsToSeconds(view.getEnd()), 0.06);
            // At the first level a pixel is 4 frames of 1152 samples, about 104.5 ms at 44.1 kHz.
            // Snapping to a whole pixel can move a time by about half of that, which the 53 ms
            // tolerance allows.
            assertEquals(10000, view.pixelsToMillisecs(view.millisecsToPixels(10000)), 53);
            view.zoomIn();
        }
        assertEquals(4004, view.maxPos());
        assertFalse(view.canZoomIn());
        // Zooming keeps the time at the view's centre (100 px).
        view.setParameters(0, 0, 1900);
        // Offset 1900 puts 2000 px at the 100-px centre. Going from 4 px a frame (4004 px for 1001
        // frames) to 2 px maps that point to 1000 px, so keeping it centred needs offset 1000 -
        // 100 = 900.
        view.zoomOut();
        assertEquals(900, view.getOffset());
    }

    @Test
    public void reportsEveryDrawTouchesAndFlingsWithoutTheirTouchUp() throws IOException {
        WaveformView view = view();
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        view.setSoundFile(SoundFile.load(SoundFileTest.mpeg1(dir.newFile("a.mp3"), 1001).getPath(), f -> true));
        view.setPlayback(240);
        for (int level = -2; level <= 2; level++) {
            view.setZoomLevel(level);
            view.setParameters(10, view.maxPos(), view.maxPos() - 50);
            view.draw(canvas);
        }
        // One draw with no file plus five zoom levels gives the six entries expected.
        assertEquals(6, calls.size());
        calls.clear();

        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. This
        // gesture moves 10 px over a second and ends with "up". The next moves 160 px in 20 ms,
        // about 8000 px/s to the right, and its expected log ends with "fling" and no "up".
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_MOVE, 60, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 60, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(2000, 2000, MotionEvent.ACTION_DOWN, 20, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(2000, 2010, MotionEvent.ACTION_MOVE, 120, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(2000, 2020, MotionEvent.ACTION_UP, 180, 10, 0));
        assertEquals(Arrays.asList("down 50.0", "drag 60.0", "up", "down 20.0", "drag 120.0", "fling"), calls);
    }
}
