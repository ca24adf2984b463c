/*
 * Parses the http_request entry of its params map as JSON and posts a dispatcher to the UI
 * handler, which then sends the parsed object to the listener on the main thread.
 */
package unnamed;

import java.util.Map;

import org.json.JSONObject;

public final class HttpRequestTask implements Runnable {

    JsEventSink jsonListener;
    private Map params;

    public final void run() {
        String json;
        JSONObject jsonObj;

        AdLog.info("Received Http request.");
        json = (String) params.get("http_request");

        try {
            jsonObj = new JSONObject(json);
        } catch (Exception e) {
            AdLog.info("Error converting request to json.", e);
            return;
        }

        if (json == null) {
            AdLog.error("Response should not be null.");
            return;
        }

        AdUiUtil.uiHandler.post(new HttpResponseDispatcher(this, jsonObj));
    }
}
