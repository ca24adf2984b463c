/*
 * Stand-in for Prestissimo's playback service interface (not served): the calls the app's
 * MusicPlayerController makes on the bound service. A session id comes first, as in Prestissimo.
 */
package unnamed;

import android.os.Binder;

public interface PlaybackService {
    void registerClient(ServiceClient client);

    void registerOnPreparedCallback(long sessionId, OnPreparedCallback callback);

    void registerOnCompletionCallback(long sessionId, OnCompletionCallback callback);

    void registerOnPitchAdjustmentAvailableChangedCallback(long sessionId, OnPitchAdjustmentAvailableChangedCallback callback);

    void registerOnBufferingUpdateCallback(long sessionId, OnBufferingUpdateCallback callback);

    void registerOnSpeedAdjustmentAvailableChangedCallback(long sessionId, OnSpeedAdjustmentAvailableChangedCallback callback);

    void registerOnErrorCallback(long sessionId, OnErrorCallback callback);

    void reset(long sessionId);

    void setDataSource(long sessionId, String path);

    void prepare(long sessionId);

    void start(long sessionId);

    void pause(long sessionId);

    void stop(long sessionId);

    void release(long sessionId);

    boolean isPlaying(long sessionId);

    int getDuration(long sessionId);

    int getCurrentPosition(long sessionId);

    void seekTo(long sessionId, int msec);

    void setPlaybackSpeed(long sessionId, float speed);

    /** The binder that the service hands to its clients. */
    abstract class Stub extends Binder implements PlaybackService {
    }
}
