/*
 * Stand-in for Fast Android Networking (not served by a registry): only the members this
 * project calls. Requests are real HTTP over HttpURLConnection; see Rx2ANRequest.
 */
package com.androidnetworking;

import com.rx2androidnetworking.Rx2ANRequest;

public class AndroidNetworking {

    /** Cancels the running requests made with this tag. */
    public static void forceCancel(Object tag) {
        Rx2ANRequest.cancel(tag);
    }
}
