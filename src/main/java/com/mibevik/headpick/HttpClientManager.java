package com.mibevik.headpick;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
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
import org.apache.http.protocol.HTTP;

/**
 * One HttpClient shared by the upload and publish calls, safe to use from several threads at once,
 * with 20 s connect and read timeouts.
 */
public class HttpClientManager {
	/**
	 * 20 * 1000 = 20000 ms, used for both connect and read.
	 */
	private static final int TIMEOUT = 20 * 1000;
	private static HttpClient httpClient;

	/**
	 * Synchronized so two first callers can't build two clients. Every later call returns the same
	 * instance.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			// Default ports: 80 for http, 443 for https through the default SSL socket factory.
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			// A pooling, thread-safe connection manager is what lets the one shared client serve
			// several threads at once.
			ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
			httpClient = new DefaultHttpClient(manager, params);
		}
		return httpClient;
	}
}
