/*
 * Two POST clients that send raw bytes with the protobuf content type and 10-second timeouts. Each
 * returns the whole response body on status 200 and throws on any other status. Neither encodes
 * nor decodes the message itself; callers hand in the serialized bytes and parse the reply.
 */
package com.nordetix.moreapp.util;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a protocol buffer message and returns the server's answer bytes.
 */
public class SendProtocolBuffer {

	/**
	 * Used for both the connect timeout and the read timeout on both paths.
	 */
	private static final int TIMEOUT = 10000;
	private static final String CONTENT_TYPE = "application/x-protobuf";

	/**
	 * Through Apache HttpClient, as the app does.
	 */
	public static byte[] httpSend(String url, byte[] body) throws Exception {
		HttpClient client = new DefaultHttpClient();
		// CONNECTION_TIMEOUT limits the connect and SO_TIMEOUT limits each wait for data, each set
		// to TIMEOUT milliseconds.
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT);
		HttpPost post = new HttpPost(url);
		post.setEntity(new ByteArrayEntity(body));
		post.addHeader("Content-Type", CONTENT_TYPE);
		try {
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new Exception("server answered " + response.getStatusLine());
			}
			// The entity is read fully into memory before the finally block shuts the connection
			// manager down.
			return EntityUtils.toByteArray(response.getEntity());
		} finally {
			// Each call builds and shuts down its own client, so no connection is reused between
			// calls.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Through HttpURLConnection, for plain Java clients.
	 */
	public static byte[] send(String url, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Output must be enabled before getOutputStream; writing and closing the body comes
			// before asking for the response code, which is what completes the request.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Any other success code, such as 201 or 204, also throws, and the error body is not
			// read.
			if (conn.getResponseCode() != 200) {
				throw new IOException("server answered " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
