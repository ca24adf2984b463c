/*
 * Stand-in for Fast Android Networking's Rx2 request: runs a real HTTP request (GET, or POST
 * with a byte body) over HttpURLConnection when the Single is subscribed. A non-2xx answer or a failed connection
 * gives an ANError; running requests can be cancelled by tag.
 */
package com.rx2androidnetworking;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Single;

public class Rx2ANRequest {
    private static final Map<Object, Set<HttpURLConnection>> RUNNING = new ConcurrentHashMap<>();

    private final String method;
    private final String url;
    private final Object tag;
    private final Map<String, String> headers;
    private final Map<String, String> query;
    private final byte[] body;

    Rx2ANRequest(String method, String url, Object tag, Map<String, String> headers,
                 Map<String, String> query, byte[] body) {
        this.method = method;
        this.url = url;
        this.tag = tag;
        this.headers = headers;
        this.query = query;
        this.body = body;
    }

    public static void cancel(Object tag) {
        Set<HttpURLConnection> connections = tag == null ? null : RUNNING.remove(tag);
        if (connections != null) {
            for (HttpURLConnection connection : connections) {
                connection.disconnect();
            }
        }
    }

    public Single<String> getStringSingle() {
        return Single.fromCallable(() -> new String(execute(), "UTF-8"));
    }

    public <T> Single<T> getObjectSingle(final Class<T> type) {
        return getStringSingle().map(body -> new Gson().fromJson(body, type));
    }

    private byte[] execute() throws ANError {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url + queryString()).openConnection();
            connection.setRequestMethod(method);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (tag != null) {
                RUNNING.computeIfAbsent(tag, k -> ConcurrentHashMap.newKeySet()).add(connection);
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new ANError(code, "responseFromServerError", null);
            }
            return readAll(connection.getInputStream());
        } catch (IOException e) {
            throw new ANError(0, "connectionError", e);
        } finally {
            if (connection != null) {
                Set<HttpURLConnection> running = tag == null ? null : RUNNING.get(tag);
                if (running != null) {
                    running.remove(connection);
                }
                connection.disconnect();
            }
        }
    }

    private String queryString() throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            builder.append(builder.length() == 0 ? (url.contains("?") ? '&' : '?') : '&')
                    .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return builder.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public static class GetRequestBuilder {
        private final String url;
        private Object tag;
        private final Map<String, String> headers = new HashMap<>();
        private final Map<String, String> query = new LinkedHashMap<>();

        GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The priority is ignored in this stub, unlike Fast Android Networking, which keeps it on
         * the request it builds.
         */
        public GetRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public GetRequestBuilder addHeaders(String name, String value) {
            if (value != null) {
                headers.put(name, value);
            }
            return this;
        }

        public GetRequestBuilder addQueryParameter(String name, String value) {
            query.put(name, value);
            return this;
        }

        public Rx2ANRequest build() {
            return new Rx2ANRequest("GET", url, tag, headers, query, null);
        }
    }

    public static class PostRequestBuilder {
        private final String url;
        private Object tag;
        private final Map<String, String> headers = new HashMap<>();
        private byte[] body = new byte[0];

        PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * As in the GET builder, the priority is ignored in this stub, while Fast Android
         * Networking keeps it on the request.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public PostRequestBuilder setContentType(String contentType) {
            headers.put("Content-Type", contentType);
            return this;
        }

        public PostRequestBuilder addHeaders(String name, String value) {
            if (value != null) {
                headers.put(name, value);
            }
            return this;
        }

        public PostRequestBuilder addByteBody(byte[] bytes) {
            body = bytes;
            return this;
        }

        public Rx2ANRequest build() {
            return new Rx2ANRequest("POST", url, tag, headers, new LinkedHashMap<>(), body);
        }
    }
}
