/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): an asynchronous
 * result.
 */
package unnamed;

final class PendingResult {
    final Object value;

    PendingResult(Object value) {
        this.value = value;
    }
}
