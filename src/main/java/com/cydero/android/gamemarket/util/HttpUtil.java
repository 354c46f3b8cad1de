/*
 * Sends HTTP requests to SERVER_URL and returns the response body as a String, throwing an
 * Exception whose message starts "Status is" on failure. POST always goes through a fresh
 * DefaultHttpClient. GET picks HttpURLConnection or DefaultHttpClient by SDK version. Clients from
 * getHttpClient ask for gzip and unwrap gzip replies, so callers always receive plain text. Both
 * request methods make at most three attempts.
 */
package com.cydero.android.gamemarket.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import android.os.Build;

public class HttpUtil {

	/**
	 * Host plus path prefix with no scheme. It is public and non-final, so reassigning it changes
	 * the target of every later call.
	 */
	public static String SERVER_URL = "192.168.0.210/client";


	 public static void addBasicNameValuePair(List<NameValuePair> params, String name, String value) {
	 	params.add(new BasicNameValuePair(name, value));
	 }

	 /**
	  * Connection timeout 5000 ms and socket read timeout 3000 ms, so a reply that stalls for more
	  * than three seconds between reads fails with an IOException.
	  */
	 public static DefaultHttpClient getHttpClient() {
	 	HttpParams par = new BasicHttpParams();
	 	HttpConnectionParams.setConnectionTimeout(par, 5000);
	 	HttpConnectionParams.setSoTimeout(par, 3000);
	 	DefaultHttpClient httpClient = new DefaultHttpClient(par);
	 	httpClient.addRequestInterceptor(new HttpRequestInterceptor() {

	 		public void process(HttpRequest request, HttpContext context) {
	 			// Adds the header only if the caller has not already set one, so an explicit
	 			// Accept-Encoding is kept.
	 			if (!request.containsHeader("Accept-Encoding")) {
	 				request.addHeader("Accept-Encoding", "gzip");
	 			}
	 		}
	 	});
	 	// Unwrap gzip-encoded response bodies transparently
	 	httpClient.addResponseInterceptor(new HttpResponseInterceptor() {

	 		public void process(HttpResponse response, HttpContext context) {
	 			HttpEntity entity = response.getEntity();
	 			if (entity == null)
	 				return;
	 			Header ceheader = entity.getContentEncoding();
	 			if (ceheader == null)
	 				return;
	 			// Scans the listed encodings and wraps the entity at most once, on the first
	 			// "gzip" found; other encodings leave the entity untouched.
	 			HeaderElement codecs[] = ceheader.getElements();
	 			int i = codecs.length;
	 			int j = 0;
	 			do {
	 				if (j >= i)
	 					break;
	 				HeaderElement codec = codecs[j];
	 				if ("gzip".equalsIgnoreCase(codec.getName())) {
	 					response.setEntity(new InflatingEntity(response.getEntity()));
	 					break;
	 				}
	 				j++;
	 			} while (true);
	 		}
	 	});
	 	return httpClient;
	 }

	 /**
	  * Decompresses lazily: each getContent call opens a new GZIPInputStream over the wrapped
	  * stream.
	  */
	 private static class InflatingEntity extends HttpEntityWrapper {

	 	public InputStream getContent() throws IOException {
	 		return new GZIPInputStream(wrappedEntity.getContent());
	 	}

	 	public long getContentLength() {
	 		// Reports -1 because the length header gives the compressed size, not the number of
	 		// bytes this stream yields.
	 		return -1L;
	 	}

	 	public InflatingEntity(HttpEntity wrapped) {
	 		super(wrapped);
	 	}
	 }

	 /**
	  * Retries only when execute throws. Any HTTP response, even 500, ends the loop at once and is
	  * not retried.
	  */
	 public static String invokeServerByPost(List<NameValuePair> params, String url) throws Exception {
	 	String status = null;
	 	HttpResponse httpResponse = null;
	 	DefaultHttpClient httpClient = null;
	 	int statusCode = 0;
	 	for (int i = 0; i < 3; i++) {
	 		HttpPost httpPost = null;
	 		try {
	 			httpPost = new HttpPost((new StringBuilder("http://")).append(SERVER_URL).append(url).toString());
	 			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
	 			httpPost.setEntity(httpEntity);
	 			httpClient = getHttpClient();
	 			httpResponse = httpClient.execute(httpPost);
	 			statusCode = httpResponse.getStatusLine().getStatusCode();
	 			break;
	 		} catch (ClientProtocolException e) {
	 			status = (new StringBuilder("ClientProtocolException: ")).append(e.getMessage()).toString();
	 		} catch (IOException e) {
	 			status = (new StringBuilder("IOException: ")).append(e.getMessage()).toString();
	 		}
	 	}

	 	try {
	 		// The body is read before the finally block shuts down the connection manager, so the
	 		// return value is complete.
	 		if (statusCode == 200)
	 			return EntityUtils.toString(httpResponse.getEntity());
	 	} finally {
	 		if (httpClient != null)
	 			httpClient.getConnectionManager().shutdown();
	 	}
	 	// If a response arrived, its code replaces the exception text; for example, a 404 gives
	 	// "Status is 404". If all three attempts threw, the last exception's message is used.
	 	if (statusCode != 0)
	 		status = String.valueOf(statusCode);
	 	throw new Exception((new StringBuilder("Status is ")).append(status).toString());
	 }

	public static String invokeServerByGet(List<NameValuePair> params, String url)
			throws Exception {
		String status = null;
		URI uri = null;
		// Port -1 keeps the default port. Parameters are URL-encoded as UTF-8 into the query
		// string, and a null list yields no query.
		if (params != null)
			uri = URIUtils.createURI(
					"http",
					SERVER_URL,
					-1,
					url,
					URLEncodedUtils.format(params, "UTF-8"),
					null);
		else
			uri = URIUtils
					.createURI("http", SERVER_URL, -1, url, null, null);
		M95Log.i("url", uri + "");

		for (int i = 0; i < 3; i++) {
			try {
				String result;
				// Devices at API 14 or higher use HttpURLConnection; older ones use the Apache
				// client.
				if (Properties.SDK_VERSION >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					result = doGetByHttpUrlConnection(uri.toURL());
				} else {
					result = doGetByHttpClient(uri);
				}
				// Unlike POST, a non-200 status thrown by either helper is caught below and
				// retried, so a 404 is requested three times.
				return result;
			} catch (ClientProtocolException e) {
				status = "ClientProtocolException: " + e.getMessage();
			} catch (URISyntaxException e) {
				status = "URISyntaxException: " + e.getMessage();
			} catch (IOException e) {
				status = "IOException: " + e.getMessage();
			} catch (Exception e) {
				status = "Exception: " + e.getMessage();
			}
		}

		throw new Exception("Status is " + status);
	}
	
	/**
	 * Lines are joined without separators, so any line breaks in the body are lost.
	 */
	private static String doGetByHttpUrlConnection(URL url) throws Exception {
		HttpURLConnection conn = null;
		BufferedReader br = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.connect();
			int statusCode = conn.getResponseCode();
			if (statusCode == 200) {
				StringBuilder results = new StringBuilder();
				br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line;
				while ((line = br.readLine()) != null) {
					results.append(line);
				}
				return results.toString();
			} else {
				throw new Exception("" + statusCode);
			}
		} finally {
			// Errors while closing are swallowed, so they never replace the result or the status
			// exception.
			try {
				if (br != null) {
					br.close();	
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception ex) {
				
			}
		}
	}
	
	/**
	 * Shuts down the client in finally on every path, after the body has been read into a String.
	 */
	private static String doGetByHttpClient(URI uri) throws Exception {
		HttpGet httpGet = null;
		HttpResponse httpResponse = null;
		httpGet = new HttpGet(uri);
		DefaultHttpClient httpClient = HttpUtil.getHttpClient();
		try {
			httpResponse = httpClient.execute(httpGet);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == 200)
				return EntityUtils.toString(httpResponse.getEntity());
			throw new Exception("" + statusCode);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
