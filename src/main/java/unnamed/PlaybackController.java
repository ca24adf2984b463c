/*
 * Keeps one MediaPlayer and its state in static fields, so every call acts on the same recording.
 * play builds a fresh player for each file after releasing the old one. pause, resume and stop
 * move the state between playing, paused and stopped, and report each move to the bin's screen
 * through RecycleBinActivity.sendToHandler. Completion and errors also end in the stopped state.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;

import com.fenletia.audiomusic.editor.RecycleBinActivity;

/*
 * Plays one recording of the recycle bin at a time and reports to the bin's screen:
 * 1 prepared, 4 started, 5 paused, 0 resumed, 3 completed, 6 stopped, 2 error.
 * Stop is a pause back to the start: it reports 5, then 6.
 */
public final class PlaybackController {
    /**
     * These are state values only; the codes sent to the bin's screen are a separate set.
     */
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    public static int state = STATE_STOPPED;
    private static MediaPlayer player;

    public static void init(Context context) {
        state = STATE_STOPPED;
    }

    /**
     * Preparation is synchronous, so 1 and then 4 are sent on the calling thread before play
     * returns. A file that cannot be set or prepared frees the player and sends 2.
     */
    public static void play(Context context, FileItem item) {
        release();
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is kept after completion, so seekTo and getDuration still work on it
                // until release.
                state = STATE_STOPPED;
                RecycleBinActivity.sendToHandler(3);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                state = STATE_STOPPED;
                RecycleBinActivity.sendToHandler(2);
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            player.setDataSource(item.getFile().getPath());
            player.prepare();
            RecycleBinActivity.sendToHandler(1);
            player.start();
            state = STATE_PLAYING;
            RecycleBinActivity.sendToHandler(4);
        } catch (Exception e) {
            e.printStackTrace();
            release();
            RecycleBinActivity.sendToHandler(2);
        }
    }

    public static void pause() {
        if (player != null && state == STATE_PLAYING) {
            player.pause();
            state = STATE_PAUSED;
            RecycleBinActivity.sendToHandler(5);
        }
    }

    public static void resume() {
        if (player != null && state == STATE_PAUSED) {
            player.start();
            state = STATE_PLAYING;
            RecycleBinActivity.sendToHandler(0);
        }
    }

    /**
     * From playing, this sends 5 through pause and then 6. From paused, pause does nothing, so
     * only 6 is sent.
     */
    public static void stop() {
        if (player != null && state != STATE_STOPPED) {
            pause();
            player.seekTo(0);
            state = STATE_STOPPED;
            RecycleBinActivity.sendToHandler(6);
        }
    }

    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        state = STATE_STOPPED;
    }

    public static void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    /** True while a recording is loaded, paused too: the screen's progress loop runs on through a pause. */
    public static boolean isPlaying() {
        return player != null && state != STATE_STOPPED;
    }

    public static int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public static int getDuration() {
        return player == null ? 0 : player.getDuration();
    }
}
