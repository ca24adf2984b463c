/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the listener of an
 * ad's events.
 */
package unnamed;

interface AdEventListener {
    void onOpened();

    void onLeft();

    void onShown();

    void onClosed();

    void onClicked();

    void onCompleted();
}
