/*
 * Callbacks for one config fetch: its start, the received JSON, or a failure with a status.
 */
package com.cynedor.app;

import org.json.JSONObject;

public interface CyneDorListener {
    void onFetching();

    void onFetchSuccess(JSONObject record);

    void onFetchFailure(Throwable ex, int status);
}
