/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): a handler of a
 * JavaScript message.
 */
package unnamed;

import java.util.Map;

interface MessageHandler<T> {
    void onMessage(T target, Map<String, String> params);
}
