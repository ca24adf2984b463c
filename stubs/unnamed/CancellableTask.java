/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): a task that can be
 * stopped.
 */
package unnamed;

abstract class CancellableTask {
    public abstract void execute();

    public abstract void stop();
}
