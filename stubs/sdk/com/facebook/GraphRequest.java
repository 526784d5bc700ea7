/*
 * Sends each Graph request over HTTP with its parameters in the query string, and reports any
 * failure as a FacebookException inside the GraphResponse, where the SDK's GraphResponse.getError
 * gives a FacebookRequestError instead.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zentalin.ccfoto.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the Facebook SDK's GraphRequest (stubs/sdk, not the real SDK). It performs its
 * HTTP request for real, against the graph host that the string resource facebook_graph_host
 * names (the stand-in server on this machine): {host}/v2.7{graphPath}?{parameters}&access_token=.
 */
public class GraphRequest {

    private static final String GRAPH_VERSION = "/v2.7";

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "/me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    /**
     * Runs the request on a thread of its own; the callback runs on the main thread.
     */
    public void executeAsync() {
        // Unlike the SDK, whose executeAsync returns a GraphRequestAsyncTask, this stub returns
        // nothing, so a caller has no handle to wait on or cancel the request.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = perform();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCompleted(response);
                        }
                    }
                });
            }
        }, "GraphRequest").start();
    }

    /**
     * Blocks until the response is in; the callback runs on the calling thread before this
     * returns.
     */
    public GraphResponse executeAndWait() {
        GraphResponse response = perform();
        if (callback != null) {
            callback.onCompleted(response);
        }
        return response;
    }

    private GraphResponse perform() {
        int code = 0;
        try {
            StringBuilder query = new StringBuilder();
            for (String key : parameters.keySet()) {
                query.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(parameters.get(key)), "UTF-8")).append('&');
            }
            if (accessToken != null && accessToken.getToken() != null) {
                query.append("access_token=").append(URLEncoder.encode(accessToken.getToken(), "UTF-8"));
            }
            String host = FacebookSdk.getApplicationContext().getString(R.string.facebook_graph_host);
            HttpURLConnection connection = (HttpURLConnection) new URL(host + GRAPH_VERSION + graphPath + "?" + query).openConnection();
            connection.setRequestMethod(httpMethod.name());
            code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? "" : read(in);
            connection.disconnect();
            JSONObject json = body.isEmpty() ? null : new JSONObject(body);
            if (code != HttpURLConnection.HTTP_OK) {
                JSONObject error = json == null ? null : json.optJSONObject("error");
                String message = error == null ? "HTTP " + code : error.optString("message", "HTTP " + code);
                return new GraphResponse(code, null, new FacebookException(message));
            }
            return new GraphResponse(code, json, null);
        } catch (IOException | JSONException | FacebookException e) {
            return new GraphResponse(code, null, new FacebookException(String.valueOf(e.getMessage())));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
