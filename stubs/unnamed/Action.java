/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): a deferred action.
 */
package unnamed;

interface Action {
    void perform();
}
