/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the sink of events
 * sent to an ad's JavaScript.
 */
package unnamed;

import org.json.JSONObject;

interface JsEventSink {
    void sendEvent(String event, JSONObject data);
}
