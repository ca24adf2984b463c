/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the factory of
 * asynchronous results.
 */
package unnamed;

final class Results {
    static PendingResult immediate(Object value) {
        return new PendingResult(value);
    }
}
