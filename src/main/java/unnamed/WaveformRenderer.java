/*
 * Turns a byte buffer into one Canvas.drawLines call. render first draws the optional centre line
 * and ticks, then reads two bytes per sample through sample(), maps each sample to a height around
 * the rect's vertical centre, and joins each pair of neighbouring samples with a segment so the
 * segments span the full width. Both Paints are set up once in the constructor, with stroke widths
 * scaled by screen density.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/*
 * Draws 16-bit little-endian PCM as a waveform across the view, with an optional timeline of
 * evenly spaced ticks.
 */
public class WaveformRenderer {
    private final int divisions;
    private final boolean showTimeline;
    private final Paint wavePaint = new Paint();
    private final Paint timelinePaint = new Paint();

    public WaveformRenderer(Context context, int divisions, boolean showTimeline) {
        // Clamped to at least 1 so the tick step in render never divides by zero.
        this.divisions = Math.max(1, divisions);
        this.showTimeline = showTimeline;
        float density = context.getResources().getDisplayMetrics().density;
        wavePaint.setColor(Color.rgb(211, 47, 47));
        wavePaint.setStrokeWidth(1.5f * density);
        wavePaint.setAntiAlias(true);
        timelinePaint.setColor(Color.GRAY);
        timelinePaint.setStrokeWidth(density);
    }

    public void render(Canvas canvas, byte[] data, Rect rect) {
        float mid = rect.exactCenterY();
        if (showTimeline) {
            canvas.drawLine(rect.left, mid, rect.right, mid, timelinePaint);
            // Draws divisions + 1 ticks, landing on both edges; width 200 with 4 divisions puts
            // ticks at 0, 50, 100, 150 and 200.
            float step = rect.width() / (float) divisions;
            for (int i = 0; i <= divisions; i++) {
                float x = rect.left + i * step;
                canvas.drawLine(x, mid - rect.height() / 20f, x, mid + rect.height() / 20f, timelinePaint);
            }
        }
        // A trailing odd byte is ignored; with fewer than 2 samples there is no segment, though
        // the timeline is already drawn.
        int samples = data.length / 2;
        if (samples < 2) {
            return;
        }
        float half = rect.height() / 2f;
        // Four floats (x0, y0, x1, y1) per segment from sample i to i + 1; 3 samples over width
        // 100 give x = 0, 50, 100.
        float[] points = new float[(samples - 1) * 4];
        for (int i = 0; i < samples - 1; i++) {
            points[i * 4] = rect.left + rect.width() * i / (float) (samples - 1);
            points[i * 4 + 1] = mid - sample(data, i) * half;
            points[i * 4 + 2] = rect.left + rect.width() * (i + 1) / (float) (samples - 1);
            points[i * 4 + 3] = mid - sample(data, i + 1) * half;
        }
        canvas.drawLines(points, wavePaint);
    }

    private static float sample(byte[] data, int index) {
        // Only the low byte is masked; the high byte keeps its sign. Bytes 0x00, 0x40 give 16384,
        // or 0.5, drawn above the centre because y grows downward.
        short value = (short) ((data[index * 2] & 0xff) | (data[index * 2 + 1] << 8));
        return value / 32768f;
    }
}
