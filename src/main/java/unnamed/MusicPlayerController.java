/*
 * Drives audio playback in a bound SoundService. The constructor starts binding, and binding is
 * asynchronous. Until onServiceConnected runs, playerService is null, and each control method
 * either does nothing or returns 0/false. startTrack is the exception: it saves the path and speed
 * so the connection handler can start the track later. Every service call passes the same id 0.
 * The latest controller built is kept in the static instance field.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.falconware.prestissimo.SoundService;
import com.fenletia.audiomusic.editor.FilePlayActivity;

public class MusicPlayerController {
    private Context context;
    public PlaybackService.Stub playerService;
    /**
     * Set once a completion has been reported. startTrack clears it, so each track reports its
     * completion only once.
     */
    private boolean completionReported;
    /**
     * Track queued while the service is unbound. stop and release clear it so a late connection
     * won't start it.
     */
    private String pendingPath;
    private float pendingSpeed;
    public static MusicPlayerController instance;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // This cast works only when the service hands back its own Stub object, as a service
            // in the same process does.
            playerService = ((PlaybackService.Stub) binder);
            if (playerService == null) {
                return;
            }
            try {
                // The service calls declare no checked exception; this keeps the handler below valid.
                if (false) {
                    throw (RemoteException) null;
                }
                // Every callback's asBinder returns the service's binder, not an object of its
                // own.
                playerService.registerClient(new ServiceClient() {
                    @Override
                    public IBinder asBinder() {
                        return binder;
                    }
                });
                playerService.registerOnPreparedCallback(0, new OnPreparedCallback() {
                    @Override
                    public IBinder asBinder() {
                        return binder;
                    }

                    @Override
                    public void onPrepared() {

                    }
                });
                playerService.registerOnCompletionCallback(0, new OnCompletionCallback() {
                    @Override
                    public IBinder asBinder() {
                        return binder;
                    }

                    @Override
                    public void onCompletion() {
                        // Resets the player before reporting, so a finished track has to be set up
                        // again through startTrack.
                        playerService.reset(0);
                        try {
                            // The message goes out only on the first completion since the last
                            // startTrack.
                            if (!completionReported) {
                                FilePlayActivity.sendMessage(0, 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        completionReported = true;
                    }
                });
                playerService.registerOnPitchAdjustmentAvailableChangedCallback(0, new OnPitchAdjustmentAvailableChangedCallback() {
                    @Override
                    public IBinder asBinder() {
                        return binder;
                    }

                    @Override
                    public void onPitchAdjustmentAvailableChanged(boolean available) {
                        Log.e("TAG", "Avery: registerOnPitchAdjustmentAvailableChangedCallback");
                    }
                });
                playerService.registerOnBufferingUpdateCallback(0, new OnBufferingUpdateCallback() {
                    @Override
                    public IBinder asBinder() {
                        return binder;
                    }

                    @Override
                    public void onBufferingUpdate(int percent) {
                        Log.e("TAG", "Avery: registerOnBufferingUpdateCallback : " + percent);
                    }
                });
                playerService.registerOnSpeedAdjustmentAvailableChangedCallback(0, new OnSpeedAdjustmentAvailableChangedCallback() {
                    @Override
                    public IBinder asBinder() {
                        return binder;
                    }

                    @Override
                    public void onSpeedAdjustmentAvailableChanged(boolean available) {
                        Log.e("TAG", "Avery: registerOnSpeedAdjustmentAvailableChangedCallback : " + available);
                    }
                });
                playerService.registerOnErrorCallback(0, new OnErrorCallback() {
                    @Override
                    public IBinder asBinder() {
                        return binder;
                    }

                    @Override
                    public boolean onError(int what, int extra) {
                        return false;
                    }

                });
                // Replays a startTrack call that arrived before binding finished. pendingPath is
                // cleared after that call, not before.
                if (pendingPath != null) {
                    startTrack(pendingPath, pendingSpeed);
                    pendingPath = null;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public MusicPlayerController(Context context) {
        this.context = context;
        bindPlayerService();
        // The static instance is set after binding has begun, so a later controller replaces it.
        instance = this;
    }

    private void bindPlayerService() {
        try {
            // BIND_AUTO_CREATE creates the service if it is not running. A failure to bind is only
            // logged, and playerService then stays null.
            context.bindService(new Intent(context, SoundService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls reset, setDataSource, prepare and start, and sets the speed after playback has
     * started.
     */
    public void startTrack(String path, float speed) {
        if (playerService == null) {
            // not bound yet: the track starts once the service connects
            pendingPath = path;
            pendingSpeed = speed;
            return;
        }
        playerService.reset(0L);
        playerService.setDataSource(0L, path);
        playerService.prepare(0);
        playerService.start(0);
        playerService.setPlaybackSpeed(0, speed);
        // Re-arms completion reporting for the new track.
        completionReported = false;
    }

    public void start() {
        if (playerService != null) {
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                playerService.start(0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void pause() {
        try {
            if (false) {
                throw (RemoteException) null;
            }
            // Pauses only while playing. Pausing an idle player is a no-op.
            if ((playerService != null) && (playerService.isPlaying(0))) {
                playerService.pause(0);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void resume() {
        try {
            // Starts only when not already playing. Unlike start(), any exception is caught here.
            if ((playerService != null) && (!playerService.isPlaying(0))) {
                playerService.start(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        pendingPath = null;
        try {
            if (playerService != null) {
                playerService.stop(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        pendingPath = null;
        try {
            if (playerService != null) {
                playerService.release(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * NullPointerException is caught as well, so a failing speed change never propagates to the
     * caller.
     */
    public void setSpeed(float speed) {
        try {
            if (false) {
                throw (RemoteException) null;
            }
            if (playerService != null) {
                playerService.setPlaybackSpeed(0, speed);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false while unbound.
     */
    public boolean isPlaying() {
        boolean result = false;
        if (playerService != null) {
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                result = playerService.isPlaying(0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns 0 while unbound or when the call fails.
     */
    public int getDuration() {
        int result = 0;
        if (playerService != null) {
            try {

                result = playerService.getDuration(0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns 0 while unbound.
     */
    public int getPosition() {
        int result = 0;
        if (playerService != null) {
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                result = playerService.getCurrentPosition(0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Does nothing while unbound. The seek is not queued.
     */
    public void seekTo(int position) {
        if (playerService != null) {
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                playerService.seekTo(0, position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
