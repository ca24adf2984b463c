/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): its flag store;
 * every flag is off.
 */
package unnamed;

final class AdConfig {
    private static final AdConfig FLAGS = new AdConfig();

    static AdConfig flagStore() {
        return FLAGS;
    }

    Boolean get(String flag) {
        return Boolean.FALSE;
    }
}
