/*
 * UI-thread step of HttpRequestTask: sends the parsed request object to the task's listener as a
 * fetchHttpRequestCompleted event, then logs the dispatch.
 */
package unnamed;

import org.json.JSONObject;

final class HttpResponseDispatcher implements Runnable {
    private final HttpRequestTask parent;
    private final JSONObject json;

    HttpResponseDispatcher(HttpRequestTask parent, JSONObject json) {
        this.parent = parent;
        this.json = json;
    }

    public final void run() {
        this.parent.jsonListener.sendEvent("fetchHttpRequestCompleted", this.json);
        AdLog.info("Dispatched http response.");
    }
}
