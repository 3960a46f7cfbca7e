/*
 * Sends a JSON string as an HTTP POST body with a 10-second connect timeout and a 10-second read
 * timeout, using the Apache HttpClient. It returns the body text only for status 200. Any other
 * status gives null, and network errors reach the caller. The client's connection manager is shut
 * down after every call, so no connection is kept between calls.
 */
package com.nordetix.moreapp.util;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class DoPost {

    /**
     * Both values are in milliseconds: SO_TIMEOUT caps waiting for data and REQUEST_TIMEOUT caps
     * connection setup.
     */
    private final static int SO_TIMEOUT = 10000;
    private static final int REQUEST_TIMEOUT = 10000;

    /**
     * Builds a new client for each call, so calls share no state. A null json throws at getBytes
     * before any request is sent.
     */
    public static String doPost(String url, String json) throws Exception {
        HttpPost httppost = new HttpPost(url);
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, REQUEST_TIMEOUT);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
        httppost.setEntity(new ByteArrayEntity(json.getBytes()));
        httppost.addHeader("Content-Type", "application/json;charset=UTF-8");
        try {
            HttpResponse response = client.execute(httppost);
            String jsonStr = null;
            Log.e("adconfig", "httpResponse=" + response + "返回的状态为" + response.getStatusLine().getStatusCode());
            // Any status other than 200 returns null without reading the body, so callers cannot
            // tell a server error from an empty result.
            if (response.getStatusLine().getStatusCode() == 200) {
                jsonStr = EntityUtils.toString(response.getEntity());
                Log.e("adconfig", "返回的结果为：" + jsonStr);
            }
            return jsonStr;
        } finally {
            // Shutdown runs even when execute or reading the body throws.
            client.getConnectionManager().shutdown();
        }
    }
}
