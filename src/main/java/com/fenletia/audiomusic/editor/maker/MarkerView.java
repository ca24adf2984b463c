/*
 * Turns touches and D-pad keys on a marker image into callbacks to one listener, which does the
 * moving; the view changes no position itself. A touch reports down, drag and up; gaining focus
 * reports onMarkerFocusEnd, and every key release reports onMarkerMoveEnd. With no listener set,
 * touches are not consumed and keys fall through to ImageView.
 */
package com.fenletia.audiomusic.editor.maker;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A focusable marker image on the waveform. Touches report the raw screen X, since the marker
 * itself moves while it is dragged; the D-pad nudges it.
 */
public class MarkerView extends ImageView {

    public interface MarkerListener {
        void onMarkerTouchDown(MarkerView marker, float x);

        void onMarkerDrag(MarkerView marker, float x);

        void onMarkerTouchUp(MarkerView marker);

        void onMarkerTap(MarkerView marker);

        /** Moves the marker count pixels left. */
        void onMarkerKeyMoveBack(MarkerView marker, int count);

        /** Moves the marker count pixels right. */
        void onMarkerKeyMoveForward(MarkerView marker, int count);

        void onMarkerMoveEnd();

        void onMarkerFocusEnd(MarkerView marker);
    }

    private MarkerListener listener;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focusable so that the D-pad can reach the marker and key events come to it.
        setFocusable(true);
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down leaves the gesture to the parent, and this view then gets no
        // more events of that gesture.
        if (listener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Tries to take focus, so that later D-pad keys go to this marker.
                requestFocus();
                listener.onMarkerTouchDown(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onMarkerDrag(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onMarkerTouchUp(this);
                break;
            default:
                break;
        }
        // Every action, including cancel and extra pointers, is consumed once a listener is set,
        // so the whole gesture stays with the marker.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Only gaining focus is reported; losing it is handled by ImageView alone.
        if (gainFocus && listener != null) {
            listener.onMarkerFocusEnd(this);
        }
    }

    /** A held key moves faster: the step grows with the square root of the repeat count. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (listener != null) {
            // Worked numbers: repeat count 0 gives sqrt(1) = 1 pixel, 3 gives 2, 8 gives 3 and 15
            // gives 4.
            int count = (int) Math.sqrt(1 + event.getRepeatCount());
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    listener.onMarkerKeyMoveBack(this, count);
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    listener.onMarkerKeyMoveForward(this, count);
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // A centre press counts as a tap, as a touch would.
                    listener.onMarkerTap(this);
                    return true;
                default:
                    break;
            }
        }
        // Other keys, or any key when no listener is set, get ImageView's default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (listener != null) {
            // Sent on every key release, not only for the arrow keys handled above.
            listener.onMarkerMoveEnd();
        }
        return super.onKeyUp(keyCode, event);
    }
}
