/*
 * Stand-in for Prestissimo's SoundService (not served): a bound playback service in the app's
 * process that plays one file at a time with MediaPlayer, at a speed set by PlaybackParams, and
 * reports preparation, completion and errors to the registered callbacks.
 */
package com.falconware.prestissimo;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import unnamed.OnBufferingUpdateCallback;
import unnamed.OnCompletionCallback;
import unnamed.OnErrorCallback;
import unnamed.OnPitchAdjustmentAvailableChangedCallback;
import unnamed.OnPreparedCallback;
import unnamed.OnSpeedAdjustmentAvailableChangedCallback;
import unnamed.PlaybackService;
import unnamed.ServiceClient;

public class SoundService extends Service {
    private static final String TAG = "SoundService";
    private final MediaPlayer player = new MediaPlayer();
    private float speed = 1.0f;
    private OnPreparedCallback preparedCallback;
    private OnCompletionCallback completionCallback;
    private OnErrorCallback errorCallback;

    private final PlaybackService.Stub binder = new PlaybackService.Stub() {
        @Override
        public void registerClient(ServiceClient client) {
        }

        @Override
        public void registerOnPreparedCallback(long sessionId, OnPreparedCallback callback) {
            preparedCallback = callback;
        }

        @Override
        public void registerOnCompletionCallback(long sessionId, OnCompletionCallback callback) {
            completionCallback = callback;
        }

        @Override
        public void registerOnPitchAdjustmentAvailableChangedCallback(long sessionId, OnPitchAdjustmentAvailableChangedCallback callback) {
            callback.onPitchAdjustmentAvailableChanged(false);
        }

        @Override
        public void registerOnBufferingUpdateCallback(long sessionId, OnBufferingUpdateCallback callback) {
        }

        @Override
        public void registerOnSpeedAdjustmentAvailableChangedCallback(long sessionId, OnSpeedAdjustmentAvailableChangedCallback callback) {
            callback.onSpeedAdjustmentAvailableChanged(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
        }

        @Override
        public void registerOnErrorCallback(long sessionId, OnErrorCallback callback) {
            errorCallback = callback;
        }

        @Override
        public void reset(long sessionId) {
            player.reset();
        }

        @Override
        public void setDataSource(long sessionId, String path) {
            try {
                player.setDataSource(path);
            } catch (Exception e) {
                Log.e(TAG, "cannot open " + path, e);
                onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }

        @Override
        public void prepare(long sessionId) {
            try {
                player.prepare();
                if (preparedCallback != null) {
                    preparedCallback.onPrepared();
                }
            } catch (Exception e) {
                Log.e(TAG, "cannot prepare", e);
                onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }

        @Override
        public void start(long sessionId) {
            try {
                player.start();
                applySpeed();
            } catch (IllegalStateException e) {
                Log.e(TAG, "cannot start", e);
            }
        }

        @Override
        public void pause(long sessionId) {
            try {
                player.pause();
            } catch (IllegalStateException e) {
                Log.e(TAG, "cannot pause", e);
            }
        }

        @Override
        public void stop(long sessionId) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "cannot stop", e);
            }
        }

        @Override
        public void release(long sessionId) {
            player.reset();
        }

        @Override
        public boolean isPlaying(long sessionId) {
            try {
                return player.isPlaying();
            } catch (IllegalStateException e) {
                return false;
            }
        }

        @Override
        public int getDuration(long sessionId) {
            try {
                return player.getDuration();
            } catch (IllegalStateException e) {
                return 0;
            }
        }

        @Override
        public int getCurrentPosition(long sessionId) {
            try {
                return player.getCurrentPosition();
            } catch (IllegalStateException e) {
                return 0;
            }
        }

        @Override
        public void seekTo(long sessionId, int msec) {
            try {
                player.seekTo(msec);
            } catch (IllegalStateException e) {
                Log.e(TAG, "cannot seek", e);
            }
        }

        @Override
        public void setPlaybackSpeed(long sessionId, float newSpeed) {
            speed = newSpeed;
            if (isPlaying(sessionId)) {
                applySpeed();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionCallback != null) {
                    completionCallback.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                SoundService.this.onError(what, extra);
                return true;
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        player.release();
        super.onDestroy();
    }

    // An error that the client does not handle ends the file, as MediaPlayer does.
    private void onError(int what, int extra) {
        boolean handled = errorCallback != null && errorCallback.onError(what, extra);
        if (!handled && completionCallback != null) {
            completionCallback.onCompletion();
        }
    }

    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            } catch (Exception e) {
                Log.e(TAG, "cannot set the speed " + speed, e);
            }
        }
    }
}
