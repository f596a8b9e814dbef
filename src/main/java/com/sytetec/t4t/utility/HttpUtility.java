/*
 * Sends GET, DELETE and POST requests through Apache HttpClient and returns the body as a string,
 * the unread response, or a decoded Bitmap. Each request method builds its own client with
 * getNewHttpClient and executes the request. The string methods then read the whole entity through
 * convertStreamToStringLengthy and copyStream before shutting down that client's connection
 * manager. Exceptions are caught inside each method, which then returns "" (GET), null (DELETE,
 * POST, bitmap) or nothing logged.
 */
package com.sytetec.t4t.utility;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpUtility {

	/**
	 * Built once per instance by the same factory during field initialization; the request methods
	 * below do not use it and make a new client per call.
	 */
	public HttpClient _client = getNewHttpClient();
	private ArrayList<HttpGet> _httpGets;
	private Thread _fetchthread;

	public String sendHttpsGet(HttpGet httpGet) {

		try {
			HttpClient client = getNewHttpClient();
			HttpResponse response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();

			// The body is read in full before the shutdown on the next line, because shutting down
			// the connection manager closes the connection this stream reads from.
			String responseData = convertStreamToStringLengthy(is);
			client.getConnectionManager().shutdown();
			Log.e("sendHttpsGet", "sendHttpsGet" + responseData);

			return responseData;
		} catch (Exception e) {
			Log.e("sendHttpsGet", "Caught:" + e);
		}

		// Reached only after an exception; this method returns an empty string here, while the
		// DELETE and post-with-content methods return null.
		return "";
	}

	public String sendHttpsDelete(HttpDelete get) {

		try {
			HttpClient client = getNewHttpClient();
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			String responseData = convertStreamToStringLengthy(is);
			client.getConnectionManager().shutdown();

			return responseData;
		} catch (Exception e) {
		}
		// Every exception above is dropped without logging and the caller gets null.
		return null;
	}

	public String sendHttpsPostWithContent(HttpPost httpPost) {

		try {
			HttpClient client = getNewHttpClient();
			HttpResponse response = client.execute(httpPost);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			String responseData = convertStreamToStringLengthy(is);
			client.getConnectionManager().shutdown();

			return responseData;
		} catch (Exception e) {
			Log.e("sendHttpsPostWithContent", "Caught:" + e);
		}
		return null;
	}

	/**
	 * The response comes back with its entity unread; the caller must consume it, and this
	 * client's connection manager is not shut down here.
	 */
	public HttpResponse sendHttpsPost(HttpPost httpPost) {

		HttpResponse response = null;
		try {
			HttpClient client = getNewHttpClient();
			response = client.execute(httpPost);

			return response;
		} catch (Exception e) {
		}
		return null;
	}

	public Bitmap getBitmap(HttpGet get) {
		Bitmap bitmap = null;
		BitmapDrawable drawable;
		try {
			HttpClient client = getNewHttpClient();
			HttpResponse response = client.execute(get);
			HttpEntity he = response.getEntity();

			// If the content cannot be decoded, createFromStream gives null and getBitmap throws a
			// NullPointerException. A drawable that is not a BitmapDrawable throws a
			// ClassCastException instead. Either way the catch below leaves bitmap null.
			drawable = (BitmapDrawable) Drawable.createFromStream(
					he.getContent(), "src");
			bitmap = drawable.getBitmap();
		} catch (Exception e) {
		}
		return bitmap;
	}

	public HttpClient getNewHttpClient() {

		DefaultHttpClient ret;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			// 30000 ms, so connecting gives up after 30 seconds (0 would wait without limit).
			int timeoutConnection = 30000;
			// Timeouts go into httpParameters, which the client is built with; protocol version
			// and charset go into params, which only the connection manager receives.
			HttpParams httpParameters = new BasicHttpParams();
			// timeout for establishing the connection with the server
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 30000;
			// Limits each wait for incoming data to 30 seconds, not the time for the whole
			// response.
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			System.gc();
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);
			ret = new DefaultHttpClient(ccm, httpParameters);
		} catch (Exception e) {
			// Used only when building the configured client throws; it has the library's default
			// schemes and parameters and none of the timeouts above.
			ret = new DefaultHttpClient();
		}
		return ret;
	}

	/**
	 * One read of up to 2048 bytes; the string is built from the bytes that read returned.
	 */
	public String convertStreamToString(InputStream is) {
		byte[] buffer = new byte[2048];
		int count = 0;

		try {
			// read returns -1 at end of stream; clamping to 0 turns an empty stream into ""
			// instead of a negative length in the String constructor.
			count = Math.max(is.read(buffer), 0);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		String str = new String(buffer, 0, count);

		return str;
	}

	/**
	 * Reads to end of stream and decodes with the platform default charset, then closes the input
	 * stream. A read error is thrown, so a cut body is never taken for a whole one.
	 */
	public String convertStreamToStringLengthy(InputStream is) throws IOException {
		ByteArrayOutputStream Out = new ByteArrayOutputStream();
		copyStream(is, Out);
		// Closed only after a complete copy; if copyStream throws, the exception leaves before
		// this line and the stream stays open.
		is.close();
		String response = Out.toString();
		try {
			Out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; an exception is passed on to the caller.
	 */
	private static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buf = new byte[1024];
		while (true) {
			int len = is.read(buf, 0, buf.length);
			if (len == -1) { // end of stream
				break;
			}
			// len can be below 1024 on any read, so only the bytes actually filled are written.
			os.write(buf, 0, len);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
