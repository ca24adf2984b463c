/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): a request to load an
 * ad into a web view.
 */
package unnamed;

final class AdLoadRequest {
    AdWebView webView;
}
