/*
 * Stand-in for Fast Android Networking's Rx2 entry point: builds the HTTP requests this project makes.
 */
package com.rx2androidnetworking;

public class Rx2AndroidNetworking {

    public static Rx2ANRequest.GetRequestBuilder get(String url) {
        return new Rx2ANRequest.GetRequestBuilder(url);
    }

    public static Rx2ANRequest.PostRequestBuilder post(String url) {
        return new Rx2ANRequest.PostRequestBuilder(url);
    }
}
