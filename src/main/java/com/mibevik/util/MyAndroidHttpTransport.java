package com.mibevik.util;

import org.ksoap2.transport.HttpTransportSE;

/**
 * The SOAP transport of the web-service clients: HttpTransportSE with a connect and read timeout
 * in milliseconds (the transport sends every call through the server address setting).
 */
public class MyAndroidHttpTransport extends HttpTransportSE {

	/**
	 * Both values go to HttpTransportSE unchanged; nothing here checks them.
	 */
	public MyAndroidHttpTransport(String url, int timeout) {
		super(url, timeout);
	}
}
