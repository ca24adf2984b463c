/*
 * Runs an audio trimming screen: it loads a file into a SoundFile on a background thread, draws it
 * in a WaveformView with two draggable MarkerViews, and writes a new file from the marked range.
 * Marker positions, scroll offset and maxPosition are all kept in waveform pixels at the current
 * zoom, and are turned into milliseconds, frames or byte offsets only for playback and saving.
 * editMode picks one of three layouts, 0, 1 or 2, and the time label, the preview methods and
 * SaveThread all branch on it. A 200 ms poller and a 100 ms progress loop, posted on handlers,
 * keep the time fields and seek bar current.
 */
package com.fenletia.audiomusic.editor.maker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.android.misoundrecorder.UtilsFun;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;
import unnamed.GuideDialog;
import com.google.android.gms.ads.AdListener;
import unnamed.AppFlags;
import unnamed.FileInfo;
import unnamed.GuidePrefs;
import com.google.android.gms.ads.InterstitialAd;
import unnamed.PlaybackStatus;
import unnamed.SaveNameDialog;
import unnamed.SeekTestHelper;
import unnamed.SoundFile;

public class RingtoneEditActivity extends Activity implements MarkerView.MarkerListener, WaveformView.WaveformListener {
    /**
     * Request code for the system sound recorder launched from onCreate; onActivityResult loads
     * the recording it returns.
     */
    private static final int REQUEST_CODE_RECORD = 1;
    /**
     * A result with this request code only closes the editor.
     */
    private static final int REQUEST_CODE_AUDIO_KONT = 2;

    /**
     * Shows preview progress in milliseconds; its max comes from the duration passed to the
     * preview methods or from the prepared player.
     */
    private SeekBar previewSeekBar;
    /**
     * Carries only the 100 ms progress loop; onDestroy removes updateProgressRunnable from this
     * handler and the poller from handler.
     */
    private Handler uiHandler = new Handler();
    private TextView timeSizeText;
    /**
     * Format summary built in onLoadComplete; empty until a file has loaded, and reapplied to the
     * new view when setupViews rebuilds the layout.
     */
    private String infoText = "";
    private int screenWidth;
    private int screenHeight;
    private int screenHeightRaw;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    Context activityContext;
    private PopupMenu menu = null;
    /**
     * True when the last playback came from the preview button; it picks which button shows pause
     * and makes the play methods mute the controller, which enables seek bar dragging.
     */
    private boolean playFromCursor = false;
    /**
     * endPos, startPos and maxPosition are waveform pixels at the current zoom; the zoom handlers
     * read all three back from the waveform after a zoom change.
     */
    private int endPos;
    private int startPos;
    private int maxPosition;
    /**
     * Measured width of the waveform view, refreshed in onWaveformChanged; it is 0 until the first
     * change, so centring math before then uses no half-width.
     */
    private int waveformWidth;
    private Runnable progressPoller = new TextUpdateTask();
    private TextView startTimeText;
    private GuideDialog guideDialog;
    /**
     * Steps the start time back by 0.01 s, reading the value from the text field rather than from
     * startPos. Example: "3.00" gives 2.99, and startPos becomes secondsToPixels(2.99). Text that
     * does not parse leaves everything unchanged.
     */
    View.OnClickListener decrementStartClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                double seconds = Double.parseDouble(startTimeText.getText().toString());
                seconds -= 0.01;
                // Clamps at zero, so from "0.00" the start stays at 0.
                if (seconds < 0.0) {
                    seconds = 0.0;
                }
                startPos = waveform.secondsToPixels(seconds);
                // String.format uses the default locale, which can write a comma as decimal
                // separator; replacing it keeps the text parseable by Double.parseDouble on the
                // next click.
                startTimeText.setText(String.format("%.2f", seconds).replace(",", "."));
                // The size label is refreshed for the new range before updateDisplay moves the
                // marker.
                updateTimeDisplay();
                updateDisplay();
            } catch (Exception ex) {
                return;
            }
        }
    };
    /**
     * Milliseconds to add to player.getCurrentPosition() to get file time: playStart when the
     * player holds only a byte range of the file, 0 when it holds the whole file.
     */
    private int playStartOffset;
    private int adRetryCount = 0;


    /**
     * Mirrors decrementStartClick for the end field and endPos.
     */
    View.OnClickListener decrementEndClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                double seconds = Double.parseDouble(endTimeText.getText().toString());
                seconds -= 0.01;
                if (seconds < 0.0) {
                    seconds = 0.0;
                }
                endPos = waveform.secondsToPixels(seconds);
                endTimeText.setText(String.format("%.2f", seconds).replace(",", "."));
                updateTimeDisplay();
                updateDisplay();
            } catch (Exception ex) {
                return;
            }
        }
    };
    /**
     * Steps the start forward by 0.01 s; unlike incrementEndClick it applies no maxPosition check.
     */
    View.OnClickListener incrementStartClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                double seconds = Double.parseDouble(startTimeText.getText().toString());
                seconds += 0.01;
                if (seconds < 0.0) {
                    seconds = 0.0;
                }
                startPos = waveform.secondsToPixels(seconds);
                startTimeText.setText(String.format("%.2f", seconds).replace(",", "."));
                updateTimeDisplay();
                updateDisplay();
            } catch (Exception ex) {
                return;
            }
        }
    };
    /**
     * Steps the end forward by 0.01 s, using the same parse, clamp and locale handling as the
     * other step buttons.
     */
    View.OnClickListener incrementEndClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                double seconds = Double.parseDouble(endTimeText.getText().toString());
                seconds += 0.01;
                if (seconds < 0.0) {
                    seconds = 0.0;
                }
                // At the end of the waveform the step is refused and nothing changes, so this
                // button never moves the end past maxPosition.
                if (maxPosition < waveform.secondsToPixels(seconds)) return;
                endPos = waveform.secondsToPixels(seconds);
                endTimeText.setText(String.format("%.2f", seconds).replace(",", "."));
                updateTimeDisplay();
                updateDisplay();
            } catch (Exception ex) {
                return;
            }
        }
    };
    /**
     * Preview state (enabled, looping, muted, threshold) read by the play methods, the seek bar
     * listeners and updateProgressTime; stopPlayback resets all four.
     */
    private PlaybackStatus playbackController;
    private String fileTitle;
    private String fileExtension;
    /**
     * Touch-down snapshots: drags are computed from these values plus the current finger x, not by
     * adding up deltas.
     */
    private long touchDownTime;
    private float touchX;
    /**
     * offset is the current scroll in pixels; targetOffset is where updateDisplay eases offset
     * toward, a tenth of the gap per call.
     */
    private int offset;
    private int targetOffset;
    private int offsetAtTouch;
    private int startPosAtTouch;
    private int endPosAtTouch;
    /**
     * While true, updateDisplay neither eases nor flings and setOffset ignores new targets, so the
     * finger alone sets the scroll.
     */
    private boolean touchDragging;
    private Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgressTime();
        }
    };
    /**
     * Cleared when the load dialog is cancelled; ProgressListener returns it to SoundFile.load,
     * and LoadThread finishes the activity instead of showing the waveform when it is false.
     */
    private boolean loadActive;
    private long lastProgressUpdate;
    private long loadStartTime;
    private InterstitialAd interstitialAd;
    private Button startBackButton;
    private Button startAheadButton;
    private Button endBackButton;
    private Button endAheadButton;
    private ImageView waveBackground;
    /**
     * Text of the intent's data Uri, or "record" to start the recorder first; onActivityResult
     * replaces it with the recording's path.
     */
    private String filePath;

    /**
     * Returns only the name when filePath names an existing file, otherwise the whole filePath
     * string.
     */
    private String getFileName() {
        String fileName = filePath;
        File audioFile = new File(filePath);
        if (audioFile.exists()) {
            fileName = audioFile.getName();
        }
        return fileName;
    }

    /**
     * Shows the length of the file the current mode would save. With 10–25 s selected in a 60 s
     * file: mode 0 shows 15.00, mode 1 shows 45.00 (60 − 15), mode 2 shows 75.00 (60 + 15); other
     * modes keep "00:00", and formatTime gives "" before a file is loaded. Nothing is written
     * while playing.
     */
    private void updateTimeDisplay() {
        String info = "00:00";
        switch (editMode) {
            case 0:
                info = formatTime(endPos - startPos);
                break;
            case 1:
                info = formatTime(maxPosition - (endPos - startPos));
                break;
            case 2:
                info = formatTime(maxPosition + (endPos - startPos));
                break;
            default:
                break;
        }
        if (!playing)
            timeSizeText.setText(info);
    }

    /**
     * Reads metadata for the title, shows a cancelable progress dialog and starts two threads:
     * SeekTestThread prepares the MediaPlayer and LoadThread decodes the SoundFile. They run
     * independently, so player can still be null when play is pressed; the play methods return
     * early then.
     */
    private void loadFile() {

        file = new File(filePath);
        fileExtension = getFileExtension(file);
        FileInfo fileInfo = new FileInfo(this, filePath);
        fileTitle = fileInfo.title;
        fileAlbum = fileInfo.album;
        String fName = fileTitle;
        // Example: title "Song" with album "Live" gives "Song - Live"; a null or empty album
        // leaves "Song".
        if (fileAlbum != null && fileAlbum.length() > 0) {
            fName += " - " + fileAlbum;
        }
        setTitle(fName);
        fileFormat = fileInfo.format;
        fileFrameCount = fileInfo.frameCount;
        fileMimeType = fileInfo.mimeType;
        loadStartTime = System.currentTimeMillis();
        lastProgressUpdate = System.currentTimeMillis();
        loadActive = true;
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.progress_dialog_loading);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new LoadCancelListener());
        progressDialog.show();
        ProgressListener loadListener = new ProgressListener();
        // Reset before the seek thread starts, so byte-range playback stays off until the test
        // result arrives.
        seekTestPassed = false;
        new SeekTestThread().start();
        new LoadThread(loadListener).start();
    }

    /**
     * Runs on the UI thread through LoadDoneTask after decoding; hands the SoundFile to the
     * waveform, resets scroll and markers, then builds the info line.
     */
    private void onLoadComplete() {
        waveform.setSoundFile(soundFile);
        waveform.updateDensity(density);
        maxPosition = waveform.maxPos();
        // -1 matches no pixel position, so TextUpdateTask rewrites both time fields on its next
        // run.
        lastDisplayedStart = -1;
        lastDisplayedEnd = -1;
        touchDragging = false;
        offset = 0;
        targetOffset = 0;
        scrollVelocity = 0;
        // Default range is 0–15 s; the clamp below ends it at the file's length when the file is
        // shorter, e.g. at 9 s for a 9 s file.
        setDefaultMarkers();
        if (endPos > maxPosition) {
            endPos = maxPosition;
        }
        // Built from the SoundFile's type, sample rate and average bitrate plus the length text
        // from formatTime.
        infoText = soundFile.getFiletype()
                + ", " + soundFile.getSampleRate() + " Hz, "
                + soundFile.getAvgBitrateKbps() + " kbps, "
                + formatTime(maxPosition)
                + " "
                + getResources()
                .getString(R.string.time_seconds);
        infoView.setText(infoText);
        updateDisplay();
    }

    /**
     * Central redraw, called from touch callbacks, clicks, tasks and onWaveformChanged. It follows
     * the play head, advances a fling or eases the scroll toward targetOffset, then places both
     * markers. It is synchronized on the activity, like the play methods and stopPlayback.
     */
    private synchronized void updateDisplay() {
        if (player != null && playing) {
            // Adding playStartOffset turns the player's own position into file time; the scroll
            // target is then half a view width left of the play head, which centres it.
            int now = player.getCurrentPosition() + playStartOffset;
            int frames = waveform.millisecsToPixels(now);
            waveform.setPlayback(frames);
            setOffset(frames - (waveformWidth / 2));
            // While the controller is enabled, a preview's first part ends through its completion
            // listener. A whole-file player (WAV) completes only at the file's end, so the
            // listener is called here at playEnd.
            if (now >= playEnd && !playbackController.getEnabled()) {
                stopPlayback();
            } else if (now >= playEnd && partEndListener != null) {
                partEndListener.onCompletion(player);
            }
        }
        if (!touchDragging) {
            int offsetDelta;
            // A fling moves offset by a thirtieth of scrollVelocity per call and slows it by 80.
            // Example: velocity 500 moves 16 px and leaves 420; velocity 50 moves 1 px and ends
            // the fling.
            if (scrollVelocity != 0) {
                offsetDelta = scrollVelocity / 30;
                if (scrollVelocity > 80) {
                    scrollVelocity -= 80;
                } else if (scrollVelocity < -80) {
                    scrollVelocity += 80;
                } else {
                    scrollVelocity = 0;
                }
                offset += offsetDelta;
                // The view's centre may not pass maxPosition and offset may not go below 0;
                // reaching either limit also ends the fling.
                if (offset + waveformWidth / 2 > maxPosition) {
                    offset = maxPosition - waveformWidth / 2;
                    scrollVelocity = 0;
                }
                if (offset < 0) {
                    offset = 0;
                    scrollVelocity = 0;
                }
                // The easing target follows the flung position, so no easing pulls the view back
                // afterwards.
                targetOffset = offset;
            } else {
                // Moves a tenth of the gap, but at least one pixel. Example: a gap of 250 moves
                // 25, a gap of 7 moves 1, a gap of −35 moves −3 because integer division truncates
                // toward zero.
                offsetDelta = targetOffset - offset;
                if (offsetDelta > 10) {
                    offsetDelta /= 10;
                } else if (offsetDelta > 0) {
                    offsetDelta = 1;
                } else if (offsetDelta < -10) {
                    offsetDelta /= 10;
                } else if (offsetDelta < 0) {
                    offsetDelta = -1;
                } else {
                    offsetDelta = 0;
                }
                offset += offsetDelta;
            }
        }
        // The waveform gets the range and scroll before invalidate, so its next draw uses them.
        waveform.setParameters(startPos, endPos, offset);
        waveform.invalidate();
        // Marker x in view coordinates, centred on its pixel. Example: startPos 400, offset 300
        // and marker width 40 give x 80. A marker lying wholly left of the view is hidden and
        // pinned at x 0.
        int startX = startPos - offset - startMarker.getWidth() / 2;
        if (startX + startMarker.getWidth() < 0) {
            if (startMarkerVisible) {
                startMarker.setAlpha(0.0f);
                startMarkerVisible = false;
            }
            startX = 0;
        } else if (!startMarkerVisible) {
            // The start marker has become visible.
            handler.postDelayed(new StartMarkerShowTask(), 0);
        }
        int endX = endPos - offset - endMarker.getWidth() / 2;
        if (endX + endMarker.getWidth() < 0) {
            if (endMarkerVisible) {

                endMarker.setAlpha(0.0f);
                endMarkerVisible = false;
            }
            endX = 0;
        } else if (!endMarkerVisible) {
            // The end marker has become visible.
            handler.postDelayed(new EndMarkerShowTask(), 0);
        }
        // Background and waveform layout params are applied once per layout;
        // onConfigurationChanged clears layoutApplied so the rebuilt layout gets them too.
        if (!layoutApplied) {
            AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
                    screenWidth,
                    AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                    0,
                    0);
            waveBackground.setLayoutParams(layoutParams);

            layoutParams = new AbsoluteLayout.LayoutParams(
                    AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                    AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                    0,
                    0);
            waveform.setLayoutParams(layoutParams);
            layoutApplied = true;
        }
        // The start marker sits markerTopOffset below the top; the end marker below is anchored to
        // the waveform's bottom, markerBottomOffset above it.
        startMarker.setLayoutParams(
                new AbsoluteLayout.LayoutParams(
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        startX,
                        markerTopOffset));
        endMarker.setLayoutParams(
                new AbsoluteLayout.LayoutParams(
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        endX,
                        waveform.getMeasuredHeight() - endMarker.getHeight() - markerBottomOffset));
    }

    /**
     * Only the control that started playback shows pause: the preview icon when playFromCursor is
     * true, else the main play button. When stopped, both show play.
     */
    private void updatePlayButtons() {
        if (playing) {
            if (playFromCursor)
                playPreviewButton.setImageResource(R.drawable.ic_preview_pause);
            else
                playButton.setBackgroundResource(R.drawable.bg_play_pause);

        } else {
            playPreviewButton.setImageResource(R.drawable.ic_preview_play);
            playButton.setBackgroundResource(R.drawable.bg_play);
        }
    }

    /**
     * Both markers come from seconds, so the defaults are right at any zoom level.
     */
    private void setDefaultMarkers() {
        startPos = waveform.secondsToPixels(0.0);
        endPos = waveform.secondsToPixels(15.0);
    }

    /**
     * Keeps a pixel value within 0..maxPosition: −12 gives 0, maxPosition + 5 gives maxPosition.
     * onWaveformDrag also uses it on the scroll offset.
     */
    private int clampToRange(int value) {
        if (value < 0)
            return 0;
        if (value > maxPosition)
            return maxPosition;
        return value;
    }

    /**
     * The scrollTo variants set the target and redraw at once; the setOffsetTo variants only set
     * the target for the next redraw.
     */
    private void scrollToStartMarker() {
        scrollToOffset(startPos - waveformWidth / 2);
    }

    private void setOffsetToStartMarker() {
        setOffset(startPos - waveformWidth / 2);
    }

    private void scrollToEndMarker() {
        scrollToOffset(endPos - waveformWidth / 2);
    }

    private void setOffsetToEndMarker() {
        setOffset(endPos - waveformWidth / 2);
    }

    private void scrollToOffset(int off) {
        setOffset(off);
        updateDisplay();
    }

    /**
     * Sets only the easing target, clamped so the view's centre stays within 0..maxPosition;
     * ignored during a drag. Example: width 1000 and maxPosition 3000 turn 2800 into 2500, and
     * −200 into 0.
     */
    private void setOffset(int value) {
        if (!touchDragging) {
            targetOffset = value;
            if (targetOffset + waveformWidth / 2 > maxPosition)
                targetOffset = maxPosition - waveformWidth / 2;
            if (targetOffset < 0)
                targetOffset = 0;
        }
    }

    /**
     * Converts pixels at the current zoom into seconds text; before the waveform is initialised it
     * gives "", which leaves the time fields blank while loading.
     */
    private String formatTime(int pixels) {
        if (waveform != null && waveform.isInitialized()) {
            return formatSeconds(waveform.pixelsToSeconds(pixels));
        } else {
            return "";
        }
    }

    /**
     * Rounds to hundredths with carry into whole seconds: 12.996 gives 12 and (int)(99.6 + 0.5) =
     * 100, which becomes 13 and 0, printed "13.00"; 3.07 takes the ".0" branch and prints "3.07".
     */
    private String formatSeconds(double time) {
        int seconds = (int) time;
        int hundreds = (int) (100.0 * (time - seconds) + 0.5);
        if (hundreds >= 100) {
            seconds++;
            hundreds -= 100;
            if (hundreds < 10) hundreds *= 10;
        }
        if (hundreds < 10)
            return seconds + ".0" + hundreds;
        else
            return seconds + "." + hundreds;
    }

    /**
     * Space plays from the start marker with the controller unmuted; pressed again during playback
     * it stops, since startPlayback toggles.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SPACE: {
                playbackController.setMuted(false);
                startPlayback(startPos);
                return true;
            }
            default:
                return super.onKeyDown(keyCode, msg);
        }
    }

    /**
     * A release within 300 ms of touch down counts as a tap. While playing, a tap inside
     * playStart..playEnd seeks there, minus playStartOffset for a byte-range player, and a tap
     * outside stops; when idle the tap starts playback at the tapped pixel.
     */
    @Override
    public void onWaveformTouchUp() {
        touchDragging = false;
        // Pins the easing target to the current scroll, so ending a drag causes no jump.
        targetOffset = offset;
        long elapsedTime = System.currentTimeMillis() - touchDownTime;
        if (elapsedTime < 300) {
            if (playing) {
                // touchX is the touch-down x in the view, so adding offset gives the tapped pixel
                // in the waveform.
                int seekMsec = waveform.pixelsToMillisecs((int) (touchX + offset));
                if (seekMsec >= playStart && seekMsec < playEnd) {
                    player.seekTo(seekMsec - playStartOffset);
                } else {
                    stopPlayback();
                }
            } else {
                playbackController.setMuted(false);
                startPlayback((int) (touchX + offset));
            }
        }
    }

    @Override
    public void onWaveformTouchDown(float x) {
        // Snapshots finger x and scroll for onWaveformDrag and stops any running fling.
        touchDragging = true;
        touchX = x;
        offsetAtTouch = offset;
        scrollVelocity = 0;
        touchDownTime = System.currentTimeMillis();
    }

    @Override
    public void onMarkerTouchDown(MarkerView marker, float x) {
        // Keeps both marker positions from touch down; onMarkerDrag adds the finger's travel to
        // these. Also hides a keyboard the time fields may have opened.
        touchDragging = true;
        touchX = x;
        startPosAtTouch = startPos;
        endPosAtTouch = endPos;
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(marker.getWindowToken(), 0);
    }

    @Override
    public void onMarkerDrag(MarkerView marker, float deltaX) {
        // deltaX is the finger's current x, so subtracting touchX gives its travel. Dragging the
        // start moves the whole range, keeping its length unless a clamp cuts it: start 100 and
        // end 400 dragged +150 become 250 and 550. Dragging the end moves only the end, never
        // below the start.
        float xDelta = deltaX - touchX;
        if (marker == startMarker) {
            startPos = clampToRange((int) (startPosAtTouch + xDelta));
            endPos = clampToRange((int) (endPosAtTouch + xDelta));
        } else {
            endPos = clampToRange((int) (endPosAtTouch + xDelta));
            if (endPos < startPos)
                endPos = startPos;
        }
        updateDisplay();
    }

    @Override
    public void onMarkerTap(MarkerView marker) {
    }

    @Override
    public void onMarkerTouchUp(MarkerView marker) {
        // Centres the view on the released marker.
        touchDragging = false;
        if (marker == startMarker) {
            scrollToStartMarker();
        } else {
            scrollToEndMarker();
        }
    }

    @Override
    public void onMarkerKeyMoveBack(MarkerView marker, int count) {
        // Set during key moves, which keeps onWaveformChanged from running its easing redraw;
        // onMarkerMoveEnd and onMarkerFocusEnd clear it.
        markerDragging = true;
        if (marker == startMarker) {
            // The end moves by what the start really moved after clamping: start 5 and count 10
            // give start 0, so the end also moves back 5. When the end equals the start, moving
            // the end pushes both back together.
            int originalPos = startPos;
            startPos = clampToRange(startPos - count);
            endPos = clampToRange(endPos - (originalPos - startPos));
            scrollToStartMarker();
        }
        if (marker == endMarker) {
            if (endPos == startPos) {
                startPos = clampToRange(startPos - count);
                endPos = startPos;
            } else {
                endPos = clampToRange(endPos - count);
            }
            scrollToEndMarker();
        }
        updateDisplay();
    }

    @Override
    public void onMarkerKeyMoveForward(MarkerView marker, int count) {
        // Same as moving back, with the maxPosition clamp written out; the end gains only what the
        // start really moved.
        markerDragging = true;
        if (marker == startMarker) {
            int originalPos = startPos;
            startPos += count;
            if (startPos > maxPosition) {
                startPos = maxPosition;
            }
            endPos += (startPos - originalPos);
            if (endPos > maxPosition) {
                endPos = maxPosition;
            }
            scrollToStartMarker();
        }
        if (marker == endMarker) {
            endPos += count;
            if (endPos > maxPosition) {
                endPos = maxPosition;
            }
            scrollToEndMarker();
        }
        updateDisplay();
    }

    @Override
    public void onMarkerMoveEnd() {
        markerDragging = false;
        updateDisplay();
    }

    @Override
    public void onMarkerFocusEnd(MarkerView marker) {
        // Sets the scroll target onto the marker and redraws 100 ms later through RefreshTask.
        markerDragging = false;
        if (marker == startMarker) {
            setOffsetToStartMarker();
        } else {
            setOffsetToEndMarker();
        }
        handler.postDelayed(new RefreshTask(), 100);
    }

    private void updateLayoutForHeight(float dpHeight) {
        // Hides the compact row on screens 479 dp tall or less; e.g. 800 px at density 2.0 is 400
        // dp.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_compact);

        if (dpHeight <= 479f) {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the editor layout and wires every control. Also called from onConfigurationChanged;
     * it then reattaches an already loaded soundFile and infoText to the new views, and leaves
     * maxPosition at 0 when nothing is loaded yet.
     */
    private void setupViews() {
        setContentView(R.layout.editor);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        density = displayMetrics.density;
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        updateLayoutForHeight(displayMetrics.heightPixels / displayMetrics.density);

        if (screenHeight <= 800) {
            zoomStepCount = 6;
        }
        minTouchSizePx = (int) (46 * density);
        maxTouchSizePx = (int) (48 * density);
        // 10 dp margins in pixels for marker placement in updateDisplay, e.g. 20 px at density
        // 2.0.
        markerTopOffset = (int) (10 * density);
        markerBottomOffset = (int) (10 * density);

        startTimeText = (TextView) findViewById(R.id.starttext);
        // Both fields share textWatcher, which acts only on the field with focus; TextUpdateTask
        // writes only unfocused fields, so its updates never feed back into the markers.
        startTimeText.addTextChangedListener(textWatcher);

        endTimeText = (TextView) findViewById(R.id.endtext);
        endTimeText.addTextChangedListener(textWatcher);

        playButton = (Button) findViewById(R.id.play);
        playButton.setOnClickListener(playClick);

        playPreviewButton = (ImageView) findViewById(R.id.play_preview);
        playPreviewButton.setOnClickListener(playPreviewClick);

        // size of the screen area the app cannot use, such as the navigation bar
        screenHeightRaw = getUnusedScreenSpace(this).y;


        timeSizeText = (TextView) findViewById(R.id.time_size_preview);
        currentTimeText = (TextView) findViewById(R.id.timer_current_preview);

        rewindButton = (Button) findViewById(R.id.rew);
        rewindButton.setOnClickListener(rewindClick);

        forwardButton = (Button) findViewById(R.id.ffwd);
        forwardButton.setOnClickListener(forwardClick);

        zoomInButton = (ImageView) findViewById(R.id.zoom_in);
        zoomInButton.setOnClickListener(zoomInClick);
        zoomInButton.bringToFront();

        zoomOutButton = (ImageView) findViewById(R.id.zoom_out);
        zoomOutButton.setOnClickListener(zoomOutClick);
        zoomOutButton.bringToFront();

        closeButton = (ImageView) findViewById(R.id.btn_back);
        closeButton.setOnClickListener(closeClick);

        modeStartLayout = (LinearLayout) findViewById(R.id.mode_start);
        modeStartLayout.setOnClickListener(modeStartClick);

        previewSeekBar = (SeekBar) findViewById(R.id.seekbar_preview);
        previewSeekBar.setOnTouchListener(previewTouchListener);
        previewSeekBar.setOnSeekBarChangeListener(previewSeekListener);

        modeEndLayout = (LinearLayout) findViewById(R.id.mode_end);
        modeEndLayout.setOnClickListener(modeEndClick);

        modeMiddleLayout = (LinearLayout) findViewById(R.id.mode_middle);
        modeMiddleLayout.setOnClickListener(modeMiddleClick);

        helpButton = (ImageView) findViewById(R.id.help);
        helpButton.setOnClickListener(helpClick);

        saveButton = (ImageView) findViewById(R.id.save);
        saveButton.setOnClickListener(saveClick);

        startBackButton = (Button) findViewById(R.id.start_time_back);
        startBackButton.setOnClickListener(decrementStartClick);

        startAheadButton = (Button) findViewById(R.id.start_time_ahead);
        startAheadButton.setOnClickListener(incrementStartClick);

        endBackButton = (Button) findViewById(R.id.end_time_back);
        endBackButton.setOnClickListener(decrementEndClick);

        endAheadButton = (Button) findViewById(R.id.end_time_ahead);
        endAheadButton.setOnClickListener(incrementEndClick);

        waveBackground = (ImageView) findViewById(R.id.wave_background);


        updatePlayButtons();

        waveform = (WaveformView) findViewById(R.id.waveform);
        waveform.setListener(this);

        infoView = (TextView) findViewById(R.id.info);
        infoView.setText(infoText);

        // Reset before a possible reattach; -1 makes the poller rewrite both fields.
        maxPosition = 0;
        lastDisplayedStart = -1;
        lastDisplayedEnd = -1;

        if (soundFile != null) {
            waveform.setSoundFile(soundFile);
            waveform.updateDensity(density);
            maxPosition = waveform.maxPos();
        }

        // Both markers start visible; updateDisplay hides a marker that scrolls off the left edge.
        startMarker = (MarkerView) findViewById(R.id.startmarker);
        startMarker.setListener(this);
        startMarker.setAlpha(1.0f);
        startMarker.setFocusable(true);
        startMarker.setFocusableInTouchMode(true);
        startMarkerVisible = true;

        endMarker = (MarkerView) findViewById(R.id.endmarker);
        endMarker.setListener(this);
        endMarker.setAlpha(1.0f);
        endMarker.setFocusable(true);
        endMarker.setFocusableInTouchMode(true);
        endMarkerVisible = true;

        durationLabel = (TextView) findViewById(R.id.file_name);
        durationLabel.setText(getFileName());
        updateDisplay();
    }

    private void loadBannerAd(String adId) {
        if (AppFlags.TEST_MODE) {
            getActivityContext();
            new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    if (adRetryCount < 2) {
                        adRetryCount++;
                        if (adRetryCount == 1) {
                            loadBannerAd(getString(R.string.banner_bottom_1));
                        } else if (adRetryCount == 2) {
                            loadBannerAd(getString(R.string.banner_bottom_2));
                        }
                    } else {
                        adRetryCount = 0;
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adRetryCount = 0;
                    findAdLayout();
                }
            };
        }
    }

    private void findAdLayout() {
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.ll_ads);
    }

    /**
     * Clears all three backgrounds, then highlights the one for editMode; an unknown mode
     * highlights the first.
     */
    private void updateModeButtons() {
        modeStartLayout.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        modeEndLayout.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        modeMiddleLayout.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        switch (editMode) {
            case 0:
                modeStartLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_mode_selected));
                break;
            case 1:
                modeEndLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_mode_selected));
                break;
            case 2:
                modeMiddleLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_mode_selected));
                break;
            default:
                modeStartLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_mode_selected));
                break;
        }
    }

    /**
     * Pauses without releasing the player, which the next play call reuses or replaces. Resets the
     * seek bar, time text and every controller flag, removes the play head with -1 and clears
     * playing. The progress loop keeps running but writes nothing once the controller is unmuted.
     */
    private synchronized void stopPlayback() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        previewSeekBar.setProgress(0);
        currentTimeText.setText("0.00");
        playbackController.setThreshold(0);
        playbackController.setLooping(false);
        playbackController.setMuted(false);
        playbackController.setEnabled(false);
        waveform.setPlayback(-1);
        playing = false;
        updatePlayButtons();
    }

    private void updateZoomButtons() {
        // Enables each zoom button only while the waveform reports that direction is possible.
        zoomInButton.setEnabled(waveform.canZoomIn());
        zoomOutButton.setEnabled(waveform.canZoomOut());
    }

    /**
     * Difference between the real display size and the usable size. Example: usable 1080×1920 and
     * real 1080×2040 give (1080, 120); usable 1794×1080 and real 1920×1080 give (126, 1080). Equal
     * sizes give (0, 0).
     */
    public static Point getUnusedScreenSpace(Context context) {
        //no need to calculate in older android versions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) return new Point();

        final Point currentSize = getDisplaySize(context);
        final Point realSize = getRealDisplaySize(context);

        if (currentSize.x < realSize.x)
            return new Point(realSize.x - currentSize.x, currentSize.y);

        if (currentSize.y < realSize.y)
            return new Point(currentSize.x, realSize.y - currentSize.y);

        return new Point();
    }

    @SuppressLint("NewApi")
    public static Point getDisplaySize(Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display defaultDisplay = windowManager.getDefaultDisplay();

        final Point size = new Point();

        defaultDisplay.getSize(size);

        return size;
    }

    @SuppressLint("NewApi")
    public static Point getRealDisplaySize(Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display defaultDisplay = windowManager.getDefaultDisplay();

        final Point size = new Point();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            defaultDisplay.getRealSize(size);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(defaultDisplay);
                size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(defaultDisplay);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                //ignore
            }
        }

        return size;

    }

    /**
     * Previews mode 1 in two parts: the first call plays 0..startPos with fromEnd true, and its
     * completion plays endPos..maxPosition with fromEnd false, after which playback stops. With
     * 10–25 s selected in a 60 s file it plays 0–10 s then 25–60 s, 45 s in all. Called while
     * playing, it stops instead.
     */
    private void playSegmentFromEnd(final boolean fromEnd, int duration, final int start, final int end) {

        synchronized (this) {
            if (playing) {
                stopPlayback();
                return;
            }

            if (player == null) {
                // we are not ready for playback, just ignore
                return;
            }

            try {
                // With startPos at 0 there is no first part, so it goes straight to the second
                // part.
                if (fromEnd && start == startPos) {
                    playing = false;
                    playSegmentFromEnd(false, duration, endPos, maxPosition);
                    return;
                }

                // Pixels become milliseconds, then frames, then byte offsets in the file; a
                // negative byte offset skips byte-range playback.
                playStart = waveform.pixelsToMillisecs(start);
                playEnd = waveform.pixelsToMillisecs(end);
                playStartOffset = 0;

                int startFrame = waveform.secondsToFrames(playStart * 0.001);
                int endFrame = waveform.secondsToFrames(playEnd * 0.001);
                int startByte = soundFile.getByteOffset(startFrame);
                int endByte = soundFile.getByteOffset(endFrame);

                // With the seek test passed, a fresh MediaPlayer gets only the bytes
                // startByte..endByte, so its position 0 is playStart and playStartOffset becomes
                // playStart. If that setup throws, the player is refilled with the whole file and
                // playStartOffset 0 makes the code seek to playStart below.
                if (seekTestPassed && startByte >= 0 && endByte >= 0) {
                    try {
                        player.release();
                        player = null;
                        player = new MediaPlayer();
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // setDataSource lets the caller close the descriptor once it returns, so
                        // the stream is closed right after.
                        try (FileInputStream rangeInput = new FileInputStream(file.getAbsolutePath())) {
                            player.setDataSource(rangeInput.getFD(), startByte, endByte - startByte);
                        }
                        player.prepare();
                        // A preview from the preview button mutes the controller, which enables
                        // seek bar dragging and progress display.
                        if (playFromCursor)
                            playbackController.setMuted(true);
                        playStartOffset = playStart;
                        // Only the first part passes a duration; the second part passes 0 and
                        // keeps the bar's max.
                        if (duration > 0) {
                            previewSeekBar.setMax(duration);
                        }

                        // updateProgressTime writes the bar and reposts itself every 100 ms.
                        updateProgressTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("Exception trying to play file subset");
                        player.reset();
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        player.setDataSource(file.getAbsolutePath());
                        player.prepare();
                        playStartOffset = 0;

                    }
                }

                // playing is set before start, since updateDisplay and the completion listener
                // read it.
                playing = true;

                // Only a whole-file player needs this seek; a byte-range player already begins at
                // playStart.
                if (playStartOffset == 0) {
                    player.seekTo(playStart);
                }

                player.start();

                // Also stored in partEndListener for the call from updateDisplay.
                player.setOnCompletionListener(partEndListener = new MediaPlayer.OnCompletionListener() {
                    @Override
                    public synchronized void onCompletion(MediaPlayer mediaPlayer) {
                        // Ending the first part turns on looping, which makes progress add the
                        // threshold, disables the controller and clears playing, so the call below
                        // starts a part rather than acting as a stop press. getEnabled() is now
                        // false, so the second part runs with fromEnd false and its completion
                        // stops.
                        if (fromEnd) {
                            playbackController.setLooping(true);
                            playing = false;
                            playbackController.setEnabled(false);
                            playSegmentFromEnd(playbackController.getEnabled(), 0, endPos, maxPosition);
                        } else {
                            stopPlayback();
                        }
                    }
                });

                updateDisplay();
                updatePlayButtons();
            } catch (Exception e) {
                showErrorById(e, R.string.play_error);
                return;
            }
        }
    }

    /**
     * Previews mode 2 in two parts: 0..endPos, then startPos..maxPosition. With 10–25 s selected
     * in a 60 s file it plays 0–25 s then 10–60 s, 75 s in all, so the selection is heard twice.
     * With endPos equal to startPos it plays the whole file once.
     */
    private synchronized void playSegmentForward(final boolean fromEnd, int duration, int start, final int end) {

        if (playing) {
            stopPlayback();
            return;
        }

        if (player == null) {

            return;
        }

        try {
            if (fromEnd && endPos == startPos) {
                playing = false;


                playSegmentForward(false, duration, 0, maxPosition);

                return;
            }
            playStart = waveform.pixelsToMillisecs(start);

            playEnd = waveform.pixelsToMillisecs(end);

            playStartOffset = 0;

            int startFrame = waveform.secondsToFrames(playStart * 0.001);
            int endFrame = waveform.secondsToFrames(playEnd * 0.001);
            int startByte = soundFile.getByteOffset(startFrame);
            int endByte = soundFile.getByteOffset(endFrame);


            // Same byte-range setup as playSegmentFromEnd, with looping switched off on the fresh
            // player.
            if (seekTestPassed && startByte >= 0 && endByte >= 0) {
                try {
                    player.release();
                    player = null;
                    player = new MediaPlayer();
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.setLooping(false);

                    try (FileInputStream rangeInput = new FileInputStream(file.getAbsolutePath())) {
                        player.setDataSource(rangeInput.getFD(), startByte, endByte - startByte);
                    }
                    player.prepare();
                    if (playFromCursor)
                        playbackController.setMuted(true);
                    playStartOffset = playStart;
                    if (duration > 0) {
                        previewSeekBar.setMax(duration);
                    }
                    updateProgressTime();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Exception trying to play file subset");
                    player.reset();
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.setDataSource(file.getAbsolutePath());
                    player.prepare();
                    playStartOffset = 0;

                }
            }

            playing = true;

            if (playStartOffset == 0) {
                player.seekTo(playStart);
            }

            player.start();


            player.setOnCompletionListener(partEndListener = new MediaPlayer.OnCompletionListener() {
                @Override
                public synchronized void onCompletion(MediaPlayer mediaPlayer) {
                    // After the first part, the second part starts at the start marker and runs to
                    // the end of the file.
                    if (fromEnd) {
                        playbackController.setLooping(true);
                        playing = false;
                        playbackController.setEnabled(false);
                        playSegmentForward(playbackController.getEnabled(), 0, startPos, maxPosition);
                    } else {
                        stopPlayback();
                    }

                }
            });

            updateDisplay();
            updatePlayButtons();
        } catch (Exception e) {
            showErrorById(e, R.string.play_error);
            return;
        }
    }




    /**
     * Plays from pixel start to the next boundary: before the selection it stops at startPos,
     * after it at maxPosition, inside it at endPos. With markers at 100 and 400, start 50 plays
     * 50..100, 250 plays 250..400, and 500 plays 500..maxPosition. Called while playing, it stops
     * instead.
     */
    private void startPlayback(int start) {
        synchronized (this) {

            if (playing) {
                stopPlayback();

                return;
            }

            if (player == null) {
                // we are not ready for playback, just ignore
                return;
            }

            try {
                playStart = waveform.pixelsToMillisecs(start);

                if (start < startPos) {
                    playEnd = waveform.pixelsToMillisecs(startPos);
                } else if (start > endPos) {
                    playEnd = waveform.pixelsToMillisecs(maxPosition);
                } else {
                    playEnd = waveform.pixelsToMillisecs(endPos);
                }
                playStartOffset = 0;

                int startFrame = waveform.secondsToFrames(playStart * 0.001);
                int endFrame = waveform.secondsToFrames(playEnd * 0.001);
                int startByte = soundFile.getByteOffset(startFrame);
                int endByte = soundFile.getByteOffset(endFrame);
                if (seekTestPassed && startByte >= 0 && endByte >= 0) {
                    try {
                        // Unlike the preview methods this resets and reuses the current player;
                        // the bar's max comes from the prepared player's duration.
                        player.reset();
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

                        try (FileInputStream rangeInput = new FileInputStream(file.getAbsolutePath())) {
                            player.setDataSource(rangeInput.getFD(), startByte, endByte - startByte);
                        }
                        player.prepare();
                        playStartOffset = playStart;
                        if (playFromCursor)
                            playbackController.setMuted(true);
                        previewSeekBar.setMax(player.getDuration());
                        updateProgressTime();
                    } catch (Exception e) {
                        System.out.println("Exception trying to play file subset");
                        player.reset();
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        player.setDataSource(file.getAbsolutePath());
                        player.prepare();
                        playStartOffset = 0;
                        previewSeekBar.setMax(player.getDuration());
                        updateProgressTime();
                    }
                }
                playing = true;
                if (playStartOffset == 0) {
                    player.seekTo(playStart);
                }

                player.start();
                // Completion of this single part stops playback.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public synchronized void onCompletion(MediaPlayer mediaPlayer) {
                        stopPlayback();
                    }
                });
                updateDisplay();
                updatePlayButtons();
            } catch (Exception e) {
                showErrorById(e, R.string.play_error);
                return;
            }
        }
    }

    public Context getActivityContext() {
        return this;
    }

    /**
     * A non-null exception selects the failure title and sets RESULT_CANCELED; null selects the
     * success title. The dialog cannot be cancelled, and OK finishes the activity.
     */
    private void showErrorDialog(Exception e, CharSequence message) {
        Context c = this;
        CharSequence success;
        if (e != null) {
            // failure
            success = c.getResources().getText(R.string.alert_title_failure);
            setResult(RESULT_CANCELED, new Intent());
        } else {
            success = c.getResources().getText(R.string.alert_title_success);
        }
        new AlertDialog.Builder(c)
                .setTitle(success)
                .setMessage(message)
                .setPositiveButton(
                        android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        })
                .setCancelable(false)
                .show();
    }

    private void showErrorById(Exception e, int errorMessageId) {
        showErrorDialog(e, getResources().getText(errorMessageId));
    }

    // Returns the first free path in the save folder, or null if none is found.
    private String buildOutputPath(CharSequence title, String extension) {
        // Creates the save folder when it is missing; mkdirs on an existing folder does nothing.
        String outputDir = SoundRecorderPreferenceActivity.getChangSavePath(this);
        new File(outputDir).mkdirs();
        // The title goes through UtilsFun.cutSpaceCharFirst; when UtilsFun.isAllSpaces reports the
        // result, no path is built.
        String filename = UtilsFun.cutSpaceCharFirst(title.toString());
        if (UtilsFun.isAllSpaces(filename))
            return null;
        // Tries up to 100 names: "song.mp3", then "song_1.mp3" to "song_99.mp3". A name counts as
        // free when opening it for reading throws, for example because no such file exists.
        for (int i = 0; i < 100; i++) {
            String outPath;
            if (i > 0) {
                outPath = outputDir + "/" + filename + "_" + i + extension;
            } else {
                outPath = outputDir + "/" + filename + extension;
            }

            try {
                new RandomAccessFile(new File(outPath), "r");
            } catch (Exception e) {
                return outPath;
            }
        }
        return null;
    }

    /**
     * Turns marker pixels into seconds and frame offsets for SaveThread, and computes the output's
     * length in whole seconds for the media store row. The output keeps the input's extension.
     */
    private void saveRingtone(final CharSequence title) {
        int duration;
        String outPath = buildOutputPath(title, fileExtension);
        if (outPath == null) {
            showErrorById(new Exception(), R.string.no_unique_filename);
            return;
        }
        outputPath = outPath;
        double startTime = waveform.pixelsToSeconds(startPos);
        double endTime = waveform.pixelsToSeconds(endPos);
        // A start past the end is pulled back to the end, giving a zero-length range instead of a
        // negative one.
        if (startTime > endTime) startTime = endTime;
        int startOffset;
        int endOffset;
        int newStartOffset = 0;
        int newEndOffset = 0;

        switch (editMode) {
            case 0: {
                // Example: 2.3–17.8 s gives frames for 2.3 and 17.8 s and duration (int)(15.5 +
                // 0.5) = 16.
                duration = (int) (endTime - startTime + 0.5);
                startOffset = waveform.secondsToFrames(startTime);
                endOffset = waveform.secondsToFrames(endTime);
            }
            break;
            case 1: {
                // Two ranges, 0..start and end..all. With 10–25 s of 60 s: frames for 0–10 and
                // 25–60 s, duration (int)(60 − 15) = 45, truncated without rounding.
                double allSeconds = waveform.pixelsToSeconds(maxPosition);
                double ringtoneTotal = endTime - startTime;
                startOffset = waveform.secondsToFrames(0.0);
                endOffset = waveform.secondsToFrames(startTime);
                newStartOffset = waveform.secondsToFrames(endTime);
                newEndOffset = waveform.secondsToFrames(allSeconds);
                duration = (int) (allSeconds - ringtoneTotal);
            }
            break;
            case 2: {
                // Ranges 0..end and start..all; with 10–25 s of 60 s: 0–25 and 10–60 s, duration
                // (int)(60 + 15) = 75.
                double allSeconds = waveform.pixelsToSeconds(maxPosition);
                double ringtoneTotal = endTime - startTime;
                startOffset = waveform.secondsToFrames(0.0);
                endOffset = waveform.secondsToFrames(endTime);
                newStartOffset = waveform.secondsToFrames(startTime);
                newEndOffset = waveform.secondsToFrames(allSeconds);
                duration = (int) (allSeconds + ringtoneTotal);
            }
            break;
            default: {
                // Zero ranges; SaveThread's default branch writes nothing for an unknown mode.
                startOffset = 0;
                endOffset = 0;
                duration = 0;
            }
        }

        CharSequence finalTitle = title;
        progressDialog = new ProgressDialog(this);
        // A non-cancelable spinner; SaveThread dismisses it on success or failure.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(R.string.progress_dialog_saving);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new SaveThread(
                editMode,
                outPath,
                startOffset,
                endOffset,
                newStartOffset,
                newEndOffset,
                finalTitle,
                duration
        ).start();
    }

    /**
     * Runs on the UI thread after the write. Files of 512 bytes or less are deleted and reported
     * as too small. Otherwise it asks the media scanner to index the file, inserts a media store
     * row, adds one to a success counter and closes the editor with the path in the "result"
     * extra.
     */
    private void addToMediaStore(final CharSequence title, String outPath, final File outFile, int duration) {

        if (outFile.length() <= 512) {
            outFile.delete();
            new AlertDialog.Builder(RingtoneEditActivity.this)
                    .setTitle(R.string.alert_title_failure)
                    .setMessage(R.string.too_small_error)
                    .setPositiveButton(android.R.string.ok, null)
                    .setCancelable(false)
                    .show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outFile.getAbsolutePath())));
        sendBroadcast(intent);


        long fileSize = outFile.length();
        String artist = "" + getResources().getText(R.string.artist_name);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, outPath);
        values.put(MediaStore.MediaColumns.TITLE, title.toString());
        values.put(MediaStore.MediaColumns.SIZE, fileSize);
        // ".wav" in any letter case gives audio/x-wav; every other extension gives audio/mpeg.
        values.put(MediaStore.MediaColumns.MIME_TYPE,
                ".wav".equalsIgnoreCase(fileExtension) ? "audio/x-wav" : "audio/mpeg");
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        // Duration is in whole seconds and the column takes milliseconds: 16 becomes 16000.
        values.put(MediaStore.Audio.Media.DURATION, duration * 1000);
        // saveType comes from SaveNameDialog's arg1; values 0 to 3 set exactly one flag: 0 music,
        // 1 alarm, 2 notification, 3 ringtone. Any other value sets none.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, saveType == 3);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, saveType == 2);
        values.put(MediaStore.Audio.Media.IS_ALARM, saveType == 1);
        values.put(MediaStore.Audio.Media.IS_MUSIC, saveType == 0);
        // Android 10 and later may refuse a row whose _data lies outside their media folders: the
        // file is then left to the scan above, and the result below still goes back.
        try {
            Uri newUri = getContentResolver().insert(
                    MediaStore.Audio.Media.getContentUriForPath(outPath), values);
            setResult(RESULT_OK, new Intent().setData(newUri));
        } catch (IllegalArgumentException e) {
            Log.w("RingtoneMaker", "No media store row for " + outPath, e);
        }

        // Counter kept in this activity's private preferences; commit writes it synchronously.
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        int successCount = preferences.getInt("success_count", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("success_count", successCount + 1);
        editor.commit();


        // With the flag on and an interstitial loaded, the interstitial is shown instead of
        // finishing. Otherwise the result is replaced by an intent carrying only the path, since
        // the last setResult call wins.
        if (AppFlags.TEST_MODE) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Intent outPathIntent = new Intent();
                outPathIntent.putExtra("result", outputPath);
                setResult(RESULT_OK, outPathIntent);
                Toast.makeText(this, R.string.save_success_message, Toast.LENGTH_SHORT).show();
                finishEditor();
            }
        } else {
            Intent outPathIntent = new Intent();
            outPathIntent.putExtra("result", outputPath);
            setResult(RESULT_OK, outPathIntent);
            Toast.makeText(this, R.string.save_success_message, Toast.LENGTH_SHORT).show();
            finishEditor();
        }
    }

    /**
     * Shows the message under the failure title; the dialog cannot be cancelled and OK finishes
     * the activity.
     */
    private void showFailureDialog(CharSequence title, CharSequence message, Exception e) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert_title_failure)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        })
                .setCancelable(false)
                .show();
    }

    /**
     * Stops playback, forces the keyboard open for the name field, and offers the file's name
     * without its extension, e.g. "take 3.mp3" gives "take 3". The reply Message carries the title
     * in obj and the save type in arg1.
     */
    private void onSave() {
        if (playing) {
            stopPlayback();
        }
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        new SaveNameDialog(this, getResources(), file.getName().substring(0, file.getName().lastIndexOf(".")),
                Message.obtain(new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        CharSequence newTitle = (CharSequence) message.obj;
                        saveType = message.arg1;
                        saveRingtone(newTitle);
                    }
                })).show();
    }

    /**
     * Reposts itself every 100 ms once started, until onDestroy removes it. It writes the bar and
     * time text only while a muted preview plays; in the second part (looping) it adds the
     * threshold, so the bar counts across both parts. Example: threshold 10000 and 5000 ms into
     * the second part give 15000, shown as "15.00".
     */
    private void updateProgressTime() {
        if (player != null && player.isPlaying() && playbackController.getMuted()) {
            int currentPos;
            if (playbackController.getLooping()) {
                currentPos = player.getCurrentPosition() + playbackController.getThreshold();
                previewSeekBar.setProgress(currentPos);
            } else {
                currentPos = player.getCurrentPosition();
                previewSeekBar.setProgress(currentPos);
            }
            String timeText = String.format("%.2f", currentPos / 1000.0);
            try {
                timeText = timeText.replace(",", ".");
            } catch (NullPointerException e) {
            }
            currentTimeText.setText(timeText);
        }
        uiHandler.postDelayed(updateProgressRunnable, 100);
    }

    /**
     * Runs SeekTestHelper's check with this activity's preferences, then prepares a MediaPlayer on
     * the whole file. The field is set only after prepare succeeds, so the play methods see null
     * or a prepared player. An IOException shows the read error on the UI thread, and OK closes
     * the editor.
     */
    private class SeekTestThread extends Thread {

        public void run() {
            seekTestPassed = SeekTestHelper.isSeekSupported(getPreferences(Context.MODE_PRIVATE));

            System.out.println("Seek test done, creating media player.");
            try {
                MediaPlayer player = new MediaPlayer();
                player.setDataSource(file.getAbsolutePath());
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.prepare();
                RingtoneEditActivity.this.player = player;
            } catch (final IOException e) {
                handler.post(new Runnable() {
                    public void run() {
                        showFailureDialog("ReadError", getResources().getText(R.string.read_error), e);
                    }
                });
            }


        }
    }

    /**
     * The scroll follows the finger: moving it 120 px left of the touch-down point raises offset
     * by 120. The clamp is 0..maxPosition, wider than setOffset's centred limit.
     */
    @Override
    public void onWaveformDrag(float x) {

        offset = clampToRange((int) (offsetAtTouch + (touchX - x)));
        updateDisplay();
    }

    /**
     * Ends the drag and stores the fling speed with its sign flipped as scrollVelocity, matching
     * the drag direction; updateDisplay then decays it.
     */
    @Override
    public void onWaveformFling(float x) {
        touchDragging = false;
        targetOffset = offset;
        scrollVelocity = (int) (-x);
        updateDisplay();
    }

    @Override
    public void onWaveformTap() {

    }

    /**
     * Cancelling only clears loadActive; ProgressListener passes that to the load, and LoadThread
     * checks it once loading returns.
     */
    class LoadCancelListener implements DialogInterface.OnCancelListener {
        public void onCancel(DialogInterface dialog) {
            loadActive = false;
        }
    }

    /**
     * Decodes the file off the UI thread and reports back only through tasks posted on handler. A
     * null SoundFile is reported as an unsupported type, naming the text after the last dot, e.g.
     * "Clip.Final.OGG" gives "ogg".
     */
    class LoadThread extends Thread {
        final SoundFile.ProgressCallback progressListener;

        LoadThread(SoundFile.ProgressCallback progressListener) {
            this.progressListener = progressListener;
        }

        public void run() {
            try {
                soundFile = SoundFile.load(file.getAbsolutePath(), progressListener);
                if (soundFile == null) {
                    progressDialog.dismiss();
                    String name = file.getName().toLowerCase(Locale.getDefault());
                    String[] components = name.split("\\.");
                    String err;
                    // A name with no dot splits into one part, e.g. "clip", which gets the
                    // no-extension message.
                    if (components.length < 2) {
                        err = getResources().getString(R.string.no_extension_error);
                    } else {
                        err = getResources().getString(R.string.bad_extension_error) + " " + components[components.length - 1];
                    }
                    handler.post(new UnsupportedExtensionTask(err));
                    return;
                }
                progressDialog.dismiss();
                if (loadActive) {
                    handler.post(new LoadDoneTask());
                } else {
                    finish();
                }
            } catch (final Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();

                handler.post(new ReadErrorTask(e));
            }
        }

        /**
         * Each nested task carries a result to the UI thread through handler.post.
         */
        class UnsupportedExtensionTask implements Runnable {
            final String finalErr;

            UnsupportedExtensionTask(String finalErr) {
                this.finalErr = finalErr;
            }

            @Override
            public void run() {
                showFailureDialog("UnsupportedExtension", finalErr, new Exception());
            }
        }

        class ReadErrorTask implements Runnable {
            final Exception err;

            ReadErrorTask(Exception e) {
                err = e;
            }

            @Override
            public void run() {
                showFailureDialog("ReadError", getResources().getText(R.string.read_error), err);
            }
        }

        class LoadDoneTask implements Runnable {
            @Override
            public void run() {
                onLoadComplete();
            }
        }
    }

    /**
     * Posted by updateDisplay when a hidden marker comes back into view; restores full alpha and
     * the visible flag.
     */
    class StartMarkerShowTask implements Runnable {
        @Override
        public void run() {
            startMarkerVisible = true;
            startMarker.setAlpha(1.0f);
        }
    }

    class EndMarkerShowTask implements Runnable {
        @Override
        public void run() {
            endMarkerVisible = true;
            endMarker.setAlpha(1.0f);
        }
    }

    /**
     * Writes the output on a background thread from the frame ranges built in saveRingtone, loads
     * the new file once with a callback that always continues, then hands it to addToMediaStore on
     * the UI thread. Mode 0 writes one range; modes 1 and 2 also pass a second range.
     */
    class SaveThread extends Thread {
        final CharSequence title;
        final String outputPath;

        final int saveMode;
        final int durationMs;
        final int insertStart;
        final int insertEnd;
        final int startSample;
        final int endSample;

        SaveThread(int fragmentSelection, String output, int start, int end, int newStart, int newEnd,
                   CharSequence newTitle, int duration) {
            super();
            outputPath = output;
            startSample = start;
            endSample = end;
            title = newTitle;
            durationMs = duration;
            insertStart = newStart;
            insertEnd = newEnd;
            saveMode = fragmentSelection;
        }

        public void run() {
            File file = new File(outputPath);
            try {
                switch (saveMode) {
                    case 0:
                        // Each range goes as a start and a frame count: frames 100..700 give start
                        // 100 and length 600.
                        soundFile.writeRange(file,
                                startSample,
                                endSample - startSample);
                        break;
                    case 1:
                        soundFile.writeRangeJoined(file,
                                startSample,
                                endSample - startSample,
                                insertStart,
                                insertEnd - insertStart
                        );
                        break;
                    case 2:
                        soundFile.writeRangeInverted(file,
                                startSample,
                                endSample - startSample,
                                insertStart,
                                insertEnd - insertStart
                        );
                        break;
                    default:
                        break;
                }
                SoundFile.ProgressCallback progressListener = new ContinueListener();
                // The reloaded SoundFile is not kept; an exception from loading it takes the
                // write-error path.
                SoundFile.load(outputPath, progressListener);
                progressDialog.dismiss();
                handler.post(new SaveDoneTask(file));
                UtilsFun.sendBroadcastFile(activityContext, file.getPath());

            } catch (Exception e) {
                progressDialog.dismiss();
                Exception finalException;
                CharSequence errorMessage;
                // Only an exception whose message is exactly "No space left on device" gets the
                // no-space text, with a null exception; every other failure gets the write-error
                // text.
                if ("No space left on device".equals(e.getMessage())) {
                    errorMessage = getResources().getText(R.string.no_space_error);
                    finalException = null;
                } else {
                    errorMessage = getResources().getText(R.string.write_error);
                    finalException = e;
                }
                handler.post(new WriteErrorTask(errorMessage, finalException));
            }
        }

        /**
         * Returns true on every call, so the check load is never told to stop.
         */
        private class ContinueListener implements SoundFile.ProgressCallback {
            @Override
            public boolean onProgress(double progress) {
                return true;
            }
        }

        /**
         * Any Throwable from addToMediaStore is wrapped and shown as a write error, which finishes
         * the activity on OK.
         */
        class SaveDoneTask implements Runnable {
            final File finalFile;

            SaveDoneTask(File output) {
                finalFile = output;
            }

            @Override
            public void run() {
                try {
                    addToMediaStore(title, outputPath, finalFile, durationMs);
                } catch (Throwable t) {
                    showErrorById(new Exception(t), R.string.write_error);
                }
            }
        }

        class WriteErrorTask implements Runnable {
            private final CharSequence errorMessage;
            private final Exception error;

            WriteErrorTask(CharSequence errorMessage, Exception e) {
                this.errorMessage = errorMessage;
                error = e;
            }

            @Override
            public void run() {
                showFailureDialog("WriteError", errorMessage, error);
            }
        }


    }

    /**
     * Posted with a delay by onMarkerFocusEnd to redraw after the new scroll target is set.
     */
    class RefreshTask implements Runnable {
        public void run() {
            updateDisplay();
        }
    }

    /**
     * Updates the load bar at most once per 100 ms: fraction 0.25 with the dialog's default max of
     * 100 sets 25. It returns loadActive, so after a cancel every call reports false.
     */
    class ProgressListener implements SoundFile.ProgressCallback {
        @Override
        public boolean onProgress(double fraction) {
            long now = System.currentTimeMillis();
            if (now - lastProgressUpdate > 100) {
                progressDialog.setProgress((int) (progressDialog.getMax() * fraction));
                lastProgressUpdate = now;
            }
            return loadActive;
        }
    }

    /**
     * Every 200 ms writes each marker's time to its field when the position changed since the last
     * write and the field is not focused; lastDisplayedStart and lastDisplayedEnd remember what
     * was written. It reposts itself until onDestroy removes it.
     */
    class TextUpdateTask implements Runnable {
        public void run() {
            if (startPos != lastDisplayedStart && !startTimeText.hasFocus()) {
                startTimeText.setText(formatTime(startPos));
                lastDisplayedStart = startPos;
            }
            if (endPos != lastDisplayedEnd && !endTimeText.hasFocus()) {
                endTimeText.setText(formatTime(endPos));
                lastDisplayedEnd = endPos;
            }
            handler.postDelayed(progressPoller, 200);
        }
    }

    /**
     * Each mode button sets editMode, highlights itself, refreshes the size label and stops any
     * playback.
     */
    View.OnClickListener modeStartClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editMode = 0;
            updateModeButtons();
            updateTimeDisplay();
            stopPlayback();
        }
    };

    View.OnClickListener modeEndClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editMode = 1;
            updateModeButtons();
            updateTimeDisplay();
            stopPlayback();
        }
    };
    View.OnClickListener modeMiddleClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editMode = 2;
            updateModeButtons();
            updateTimeDisplay();
            stopPlayback();

        }
    };

    /**
     * Previews the file as the current mode would save it. A main-button playback is stopped
     * first; a running preview is left to the method called below, which toggles it off. Mode 0
     * plays the selection; modes 1 and 2 set the bar's max to the saved length and the threshold
     * where the second part's count resumes.
     */
    View.OnClickListener playPreviewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            updateTimeDisplay();
            if (playing && !playFromCursor) {
                stopPlayback();
            }
            playFromCursor = true;
            int newStart = 0;
            switch (editMode) {
                case 0:
                    startPlayback(startPos);
                    break;
                case 1:
                    // Example: a 60 s file with 10–25 s selected gives 60000 − 15000 = 45000 ms as
                    // the bar's max.
                    newStart = waveform.pixelsToMillisecs(maxPosition) - (waveform.pixelsToMillisecs(endPos) - waveform.pixelsToMillisecs(startPos));
                    playbackController.setThreshold(waveform.pixelsToMillisecs(startPos));
                    playbackController.setEnabled(true);
                    playSegmentFromEnd(playbackController.getEnabled(), newStart, 0,
                            startPos);
                    break;
                case 2:
                    // The same file gives 75000 ms; the threshold is the end time, since the first
                    // part ends there.
                    newStart = waveform.pixelsToMillisecs(maxPosition) + (waveform.pixelsToMillisecs(endPos) - waveform.pixelsToMillisecs(startPos));
                    playbackController.setThreshold(waveform.pixelsToMillisecs(endPos));
                    playbackController.setEnabled(true);
                    playSegmentForward(playbackController.getEnabled(), newStart, 0,
                            endPos);
                    break;
                default:
                    startPlayback(startPos);
            }
        }
    };

    /**
     * Returning true consumes the touch, so the bar can be dragged only while the controller is
     * muted, which happens during a preview from the preview button.
     */
    View.OnTouchListener previewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return !playbackController.getMuted();
        }
    };

    /**
     * Only user drags act. In mode 0 the player seeks straight to the progress value. In modes 1
     * and 2, classify(progress) gives 0, 1 or 2: 0 restarts the first part, 2 starts the second, 1
     * stays in the current part. Each then seeks, subtracting the threshold while looping:
     * threshold 10000 and progress 18000 seek to 8000.
     */
    SeekBar.OnSeekBarChangeListener previewSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                final int switchClass = playbackController.classify(progress);
                switch (editMode) {
                    case 0:
                        player.seekTo(progress);
                        break;
                    case 1: {
                        if (switchClass == 0) {
                            playbackController.setLooping(false);
                            // playing is cleared so the call below starts a part instead of
                            // stopping.
                            playing = false;
                            playbackController.setEnabled(true);
                            playSegmentFromEnd(playbackController.getEnabled(), 0, 0, startPos);
                            if (playbackController.getLooping()) {
                                player.seekTo(progress - playbackController.getThreshold());
                            } else {
                                player.seekTo(progress);
                            }
                        } else if (switchClass == 1) {
                            if (playbackController.getLooping()) {
                                player.seekTo(progress - playbackController.getThreshold());
                            } else {
                                player.seekTo(progress);
                            }
                        } else if (switchClass == 2) {
                            playbackController.setLooping(true);
                            playing = false;
                            playbackController.setEnabled(false);
                            playSegmentFromEnd(playbackController.getEnabled(), 0, endPos, maxPosition);
                            if (playbackController.getLooping()) {
                                player.seekTo(progress - playbackController.getThreshold());
                            } else {
                                player.seekTo(progress);
                            }
                        }
                    }
                    break;
                    case 2: {
                        if (switchClass == 0) {
                            playbackController.setLooping(false);
                            playing = false;
                            playbackController.setEnabled(true);
                            playSegmentForward(playbackController.getEnabled(), 0, 0, endPos);
                            if (playbackController.getLooping()) {
                                player.seekTo(progress - playbackController.getThreshold());
                            } else {
                                player.seekTo(progress);
                            }
                        } else if (switchClass == 1) {
                            if (playbackController.getLooping()) {
                                player.seekTo(progress - playbackController.getThreshold());
                            } else {
                                player.seekTo(progress);
                            }
                        } else if (switchClass == 2) {
                            playbackController.setLooping(true);
                            playing = false;
                            playbackController.setEnabled(false);
                            playSegmentForward(playbackController.getEnabled(), 0, startPos, maxPosition);
                            if (playbackController.getLooping()) {
                                player.seekTo(progress - playbackController.getThreshold());
                            } else {
                                player.seekTo(progress);
                            }
                        }
                    }
                    break;
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };


    /**
     * Plays from the start marker as a plain playback; a running preview is stopped first, and a
     * running plain playback is toggled off by startPlayback.
     */
    View.OnClickListener playClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (playing && playFromCursor) {
                stopPlayback();
            }
            playFromCursor = false;
            startPlayback(startPos);
        }
    };

    View.OnClickListener closeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    View.OnClickListener saveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSave();
        }
    };

    /**
     * After the waveform rescales, markers, length and scroll are read back from it, since the old
     * values are pixels at the old zoom.
     */
    View.OnClickListener zoomInClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            waveform.zoomIn();
            startPos = waveform.getStart();
            endPos = waveform.getEnd();
            maxPosition = waveform.maxPos();
            offset = waveform.getOffset();

            targetOffset = offset;

            updateZoomButtons();
            updateDisplay();
        }
    };

    View.OnClickListener zoomOutClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            waveform.zoomOut();
            startPos = waveform.getStart();
            endPos = waveform.getEnd();
            maxPosition = waveform.maxPos();
            offset = waveform.getOffset();

            targetOffset = offset;

            updateZoomButtons();
            updateDisplay();

        }
    };

    /**
     * While playing, jumps back 5 s but not before playStart: at file time 7000 ms with playStart
     * 4000 it goes to 4000, and the seek subtracts playStartOffset for the player's own time. When
     * idle, it focuses the start marker and scrolls to it.
     */
    View.OnClickListener rewindClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (playing) {
                int newPos = player.getCurrentPosition() + playStartOffset - 5000;
                if (newPos < playStart) newPos = playStart;
                player.seekTo(newPos - playStartOffset);
            } else {
                startMarker.requestFocus();
                onMarkerFocusEnd(startMarker);
            }
        }
    };

    /**
     * While playing, jumps ahead 5 s but not past playEnd, with the same offset handling; when
     * idle, it focuses the end marker and scrolls to it.
     */
    View.OnClickListener forwardClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (playing) {
                int newPos = player.getCurrentPosition() + playStartOffset + 5000;
                if (newPos > playEnd) newPos = playEnd;
                player.seekTo(newPos - playStartOffset);
            } else {
                endMarker.requestFocus();
                onMarkerFocusEnd(endMarker);
            }
        }
    };

    View.OnClickListener setStartHereClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (playing) {
                startPos = waveform.millisecsToPixels(player.getCurrentPosition() + playStartOffset);
                updateDisplay();
            }
        }
    };

    View.OnClickListener setEndHereClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (playing) {
                endPos = waveform.millisecsToPixels(player.getCurrentPosition() + playStartOffset);
                updateDisplay();
                stopPlayback();
            }
        }
    };

    /**
     * Applies typed times to the focused field's marker. An end past the file is held at
     * maxPosition, e.g. typing 90 in a 60 s file. Text that does not parse, such as "" or "1.2.3",
     * leaves the marker unchanged. The size label is refreshed either way.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (startTimeText.hasFocus()) {
                try {
                    startPos = waveform.secondsToPixels(
                            Double.parseDouble(startTimeText.getText().toString()));
                    updateDisplay();
                } catch (NumberFormatException e) {
                }
            }
            if (endTimeText.hasFocus()) {
                try {
                    if (maxPosition < waveform.secondsToPixels(
                            Double.parseDouble(endTimeText.getText().toString()))) {
                        endPos = maxPosition;
                    } else {
                        endPos = waveform.secondsToPixels(
                                Double.parseDouble(endTimeText.getText().toString()));
                    }
                    updateDisplay();
                } catch (NumberFormatException e) {
                }
            }
            updateTimeDisplay();
        }
    };
    private boolean layoutApplied;
    View.OnClickListener helpClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new GuideDialog(RingtoneEditActivity.this, true).show();
        }
    };
    private boolean playing;
    private int lastDisplayedStart;
    private int lastDisplayedEnd;
    private TextView infoView;
    private SoundFile soundFile;
    private File file;
    private String outputPath;
    private int minTouchSizePx;
    private int maxTouchSizePx;
    private MarkerView startMarker;
    private MarkerView endMarker;
    /**
     * Created in onCreate; carries the poller, marker show tasks, refresh and zoom restore, and
     * results posted from the background threads.
     */
    Handler handler;
    private Button rewindButton;
    private Button forwardButton;
    private TextView endTimeText;
    private Button playButton;
    private ImageView playPreviewButton;
    private TextView currentTimeText;
    private WaveformView waveform;
    private TextView durationLabel;
    private float density;
    private boolean startMarkerVisible;
    private boolean endMarkerVisible;
    private int scrollVelocity;
    private ImageView helpButton;
    private int zoomStepCount = 5;
    private int editMode;
    /**
     * File-time bounds in milliseconds of the current playback, set by every play method; tap
     * seeks and the rewind and forward buttons stay within them.
     */
    private int playStart;
    private int playEnd;
    private ProgressDialog progressDialog;
    private boolean markerDragging;
    private int saveType;
    private boolean seekTestPassed;
    private int fileFrameCount;
    private String fileAlbum;
    private String fileFormat;
    private String fileMimeType;
    private int markerTopOffset;
    private int markerBottomOffset;
    private LinearLayout modeStartLayout;
    private LinearLayout modeMiddleLayout;
    private LinearLayout modeEndLayout;
    private ImageView saveButton;
    private ImageView closeButton;
    /**
     * Null until SeekTestThread prepares it; the preview methods replace it with byte-range
     * players, while startPlayback resets and reuses it.
     */
    private MediaPlayer player;
    /**
     * Last completion listener set by a preview method; updateDisplay calls it when playback
     * passes playEnd while the controller is enabled.
     */
    private MediaPlayer.OnCompletionListener partEndListener;
    /**
     * Set only for a recording returned by the sound recorder; onDestroy deletes the file and its
     * media store row.
     */
    private String tempFilePath;
    private Uri tempUri;

    /**
     * The intent's data is required: its text names the file to edit, or is "record" to launch the
     * system recorder, and then loading waits for onActivityResult. handler and playbackController
     * are created before setupViews builds the views that use them.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        tempFilePath = null;
        tempUri = null;
        player = null;
        playing = false;
        layoutApplied = false;

        Intent intent = getIntent();
        filePath = intent.getData().toString();

        soundFile = null;
        markerDragging = false;
        editMode = 0;
        if (filePath.equals("record")) {
            try {
                startActivityForResult(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION)
                        , REQUEST_CODE_RECORD);
            } catch (Exception e) {
                showErrorById(e, R.string.record_error);
            }
        }
        handler = new Handler();
        playbackController = new PlaybackStatus();
        setupViews();
        activityContext = this;

        // Starts the 200 ms time-field poller.
        handler.postDelayed(progressPoller, 200);
        if (!filePath.equals("record"))
            loadFile();
        updateTimeDisplay();


        // The guide opens when GuidePrefs says it is not marked shown and nextGuideCount returns
        // less than 3.
        if (!GuidePrefs.isGuideShown(this) && GuidePrefs.nextGuideCount(this) < 3) {
            guideDialog = new GuideDialog(this, false);
            guideDialog.show();
        }

        if (AppFlags.TEST_MODE)
            loadBannerAd(getString(R.string.banner_bottom_0));
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Stops both loops, stops and releases the player, closes a progress dialog still showing, and
     * removes a temporary recording from disk and from the media store; a failed delete shows an
     * error dialog.
     */
    @Override
    public void onDestroy() {
        Log.i("RingtoneMaker", "EditActivity OnDestroy");
        handler.removeCallbacks(progressPoller);
        uiHandler.removeCallbacks(updateProgressRunnable);

        if (player != null) {

            if (player.isPlaying())
                player.stop();
            player.release();
            player = null;
        }

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        if (tempFilePath != null) {
            try {
                File tempFile = new File(tempFilePath);
                if (!tempFile.delete()) {
                    showErrorById(new Exception(), R.string.delete_tmp_error);
                }
                getContentResolver().delete(tempUri, null, null);
            } catch (Exception e) {
                showErrorById(e, R.string.delete_tmp_error);
            }
        }

        super.onDestroy();
    }

    /**
     * For the recorder: a cancel or a null intent closes the editor; otherwise the returned Uri is
     * resolved to a file path, kept as the temporary file and loaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_AUDIO_KONT) {
            finishEditor();
        } else if (requestCode == REQUEST_CODE_RECORD) {
            if (resultCode != RESULT_OK) {
                finish();
            } else {
                if (intent == null) {
                    finish();
                } else {
                    tempUri = intent.getData();
                    tempFilePath = getPathFromUri(tempUri);
                    filePath = tempFilePath;
                    loadFile();
                }
            }
            return;
        }

    }

    private void finishEditor() {
        finish();
    }

    /**
     * The extension keeps its dot, e.g. ".mp3". It is ".null" when the file does not exist or its
     * name has no dot.
     */
    private String getFileExtension(File file) {
        String extension = ".null";
        if (file.exists() && file.getName().contains(".")) {

            extension = file.getName().substring(
                    file.getName().lastIndexOf("."));
        }
        return extension;
    }

    /**
     * Reads the DATA column of the first row the resolver returns for the Uri; a query with no
     * rows gives null.
     */
    private String getPathFromUri(Uri uri) {
        ContentResolver resolver = getContentResolver();
        String[] projection = null;
        String path = "";
        Cursor cursor = resolver.query(uri, projection, "", null, null);
        if (cursor.getCount() == 0) return null;
        cursor.moveToFirst();
        path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        return path;
    }

    /**
     * The zoom level is read from the old view first, since setupViews replaces the views;
     * ZoomRestoreTask reapplies it 500 ms later.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int saveZoomLevel = waveform.getZoomLevel();
        super.onConfigurationChanged(newConfig);

        layoutApplied = false;
        setupViews();

        updateZoomButtons();


        handler.postDelayed(new ZoomRestoreTask(saveZoomLevel), 500);
    }

    /**
     * Refreshes waveformWidth, then redraws only while something is moving: easing toward
     * targetOffset outside key moves, playback, or a fling.
     */
    @Override
    public void onWaveformChanged() {
        waveformWidth = waveform.getMeasuredWidth();
        if (targetOffset != offset && !markerDragging) {
            updateDisplay();
        } else if (playing) {
            updateDisplay();
        } else if (scrollVelocity != 0) {
            updateDisplay();
        }
    }

    // Restores the zoom level after the layout was rebuilt.
    class ZoomRestoreTask implements Runnable {
        private final int saveZoomLevel;

        ZoomRestoreTask(int zoomLevel) {
            this.saveZoomLevel = zoomLevel;
        }

        @Override
        public void run() {
            // The view is centred on the start marker first; the saved zoom and the density are
            // then applied before the final redraw.
            startMarker.requestFocus();
            onMarkerFocusEnd(startMarker);
            waveform.setZoomLevel(saveZoomLevel);
            waveform.updateDensity(density);
            updateDisplay();
        }
    }
}
