/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the callback of a
 * mediation ad load.
 */
package unnamed;

interface MediationLoadCallback<A, B> {
    void onFailure(String error);
}
