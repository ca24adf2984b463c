/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): a loaded mediation
 * ad.
 */
package unnamed;

interface MediationAd {
}
