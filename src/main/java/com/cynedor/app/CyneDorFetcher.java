package com.cynedor.app;

import io.reactivex.SingleObserver;

import org.json.JSONObject;

/**
 * Fetches the config and reports the result to a listener.
 */
interface CyneDorFetcher {
    SingleObserver<JSONObject> fetch(RequestParams params, CyneDorListener listener);
    void dispose();
}
