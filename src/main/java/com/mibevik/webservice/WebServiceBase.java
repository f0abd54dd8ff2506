package com.mibevik.webservice;

import com.car.result.WSResult;
import com.mibevik.entity.InterfaceDao;
import com.mibevik.entity.PagingHelper;
import com.mibevik.md5.MD5;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

/**
 * What the SOAP 1.1 clients of this package share: the user's cc and token, the authenticate{cc, sign} header with
 * sign = MD5(the parameters in declared order, a null one as "null", + token), one call to the operation's endpoint
 * (looked up by the operation name in the per-region configuration, InterfaceDao) and the readers of the reply.
 * A reply's code: the header's code when the server refused the header (-1: token invalid), else the "code" of
 * the response; a failed connection gives 501 (network error), a SOAP fault or an unreadable reply 500.
 */
abstract class WebServiceBase {
	static final String WEBSERVICE_NAMESPACE = "http://www.vendor.example";
	static final String WEBSERVICE_SOAPACION = "";
	static final int SERVER_ERROR = 500;
	static final int NETWORK_ERROR = 501;

	protected String cc;
	protected String token;

	public void setCc(String cc) {
		// Used by the calls that do not set cc and token themselves. The values stay for later
		// calls on this client.
		this.cc = cc;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/** The time-out of this client's calls in milliseconds. */
	protected abstract int timeout();

	protected Element[] createHead(String sign) {
		Element[] header = new Element[1];
		header[0] = new Element().createElement(WEBSERVICE_NAMESPACE, "authenticate");
		Element elementCc = new Element().createElement(WEBSERVICE_NAMESPACE, "cc");
		elementCc.addChild(Node.TEXT, cc);
		header[0].addChild(Node.ELEMENT, elementCc);
		Element elementSign = new Element().createElement(WEBSERVICE_NAMESPACE, "sign");
		elementSign.addChild(Node.TEXT, sign);
		header[0].addChild(Node.ELEMENT, elementSign);
		return header;
	}

	/** MD5 of the parameters as text, in the given order, followed by the token. */
	protected String sign(Object... parameters) {
		StringBuffer sb = new StringBuffer();
		for (Object parameter : parameters) {
			// Values are appended as text, ints in decimal. For example, sign("A1", 5, 2) with
			// token "t" hashes "A152t". A null token is appended as "null".
			sb.append(parameter);
		}
		sb.append(token);
		return MD5.getMD5Str(sb.toString());
	}

	/** The outcome of one call: code and message, and on code 0 the response structure. */
	static class Reply {
		int code;
		String message;
		SoapObject response;

		Reply(int code, String message, SoapObject response) {
			this.code = code;
			this.message = message;
			this.response = response;
		}

		boolean ok() {
			// A code 0 without a response structure, as after a reply header, is not ok.
			return code == 0 && response != null;
		}
	}

	/**
	 * Calls the operation: request is its body, sign the header's sign (null: no header). A time-out is thrown;
	 * any other failure comes back as a Reply with code 501 or 500.
	 */
	protected Reply call(String methodName, SoapObject request, String sign) throws SocketTimeoutException {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		if (sign != null) {
			envelope.headerOut = createHead(sign);
		}
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		try {
			// The endpoint is looked up per operation name, so each operation may go to its own
			// address.
			HttpTransportSE ht = new HttpTransportSE(InterfaceDao.search(methodName), timeout());
			ht.call(WEBSERVICE_SOAPACION, envelope);
			Element[] header = envelope.headerIn;
			if (header != null && header.length > 0) {
				int code = SERVER_ERROR;
				for (Element aHeader : header) {
					Element e = (Element) aHeader.getChild(0);
					// Each header element's first child holds the code as text. With several
					// elements, the last one's code is kept. A non-numeric code falls to the
					// RuntimeException catch and gives 500.
					code = Integer.parseInt(e.getChild(0).toString());
				}
				// Any header in the reply ends the call with a null response, so ok() is false
				// even for code 0.
				return new Reply(code, null, null);
			}
			Object body = envelope.getResponse();
			// A primitive or null body gives 500 with "no response".
			if (!(body instanceof SoapObject)) {
				return new Reply(SERVER_ERROR, "no response", null);
			}
			SoapObject response = (SoapObject) body;
			// A missing or non-numeric code throws and gives 500.
			return new Reply(Integer.parseInt(response.getPropertyAsString("code")), text(response, "message"),
					response);
		} catch (SocketTimeoutException e) {
			// This catch must come before the IOException catch, which would otherwise take it,
			// because SocketTimeoutException is an IOException. Callers can so tell a time-out
			// from a 501.
			throw e;
		} catch (SoapFault e) {
			e.printStackTrace();
			return new Reply(SERVER_ERROR, e.faultstring, null);
		} catch (IOException e) {
			e.printStackTrace();
			return new Reply(NETWORK_ERROR, e.toString(), null);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return new Reply(SERVER_ERROR, e.toString(), null);
		} catch (RuntimeException e) {
			// a reply without a numeric code or with an unexpected structure
			e.printStackTrace();
			return new Reply(SERVER_ERROR, e.toString(), null);
		}
	}

	/** As call, for the methods whose callers catch no time-out: a time-out is a network error (501). */
	protected Reply callWithoutTimeout(String methodName, SoapObject request, String sign) {
		try {
			return call(methodName, request, sign);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return new Reply(NETWORK_ERROR, e.toString(), null);
		}
	}

	/** A WSResult of the reply: code, message and the reply's single value "data". */
	protected static WSResult plain(Reply reply) {
		WSResult result = new WSResult();
		result.setCode(reply.code);
		result.setMessage(reply.message);
		// data is read whenever a response exists, also for codes other than 0.
		if (reply.response != null) {
			result.setData(text(reply.response, "data"));
		}
		return result;
	}

	/** A request with the given parameters; a null value is left out, as the server reads it as absent. */
	protected static SoapObject request(String methodName, Object... namesAndValues) {
		SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE, methodName);
		// Each value pairs with the name before it. With an odd count the trailing name is
		// ignored: five arguments give at most two properties.
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			if (namesAndValues[i + 1] != null) {
				request.addProperty((String) namesAndValues[i], namesAndValues[i + 1]);
			}
		}
		return request;
	}

	/** The text of a property, or null when it is absent or empty. */
	protected static String text(SoapObject object, String name) {
		if (object == null || !object.hasProperty(name)) {
			return null;
		}
		Object value = object.getProperty(name);
		// A nested element is not text and gives null.
		if (value instanceof SoapPrimitive) {
			return value.toString();
		}
		return null;
	}

	protected static int intValue(SoapObject object, String name) {
		String text = text(object, name);
		// An absent value gives 0. Text that is not a number throws NumberFormatException to the
		// caller, outside call's catch.
		return text == null ? 0 : Integer.parseInt(text.trim());
	}

	protected static Integer integer(SoapObject object, String name) {
		String text = text(object, name);
		// An absent value gives null rather than 0, so callers can tell a missing value.
		return text == null ? null : Integer.valueOf(text.trim());
	}

	protected static long longValue(SoapObject object, String name) {
		String text = text(object, name);
		return text == null ? 0L : Long.parseLong(text.trim());
	}

	protected static double doubleValue(SoapObject object, String name) {
		String text = text(object, name);
		return text == null ? 0.0 : Double.parseDouble(text.trim());
	}

	protected static SoapObject child(SoapObject object, String name) {
		if (object == null || !object.hasProperty(name)) {
			return null;
		}
		Object value = object.getProperty(name);
		// A property holding text rather than an element gives null.
		return value instanceof SoapObject ? (SoapObject) value : null;
	}

	/** The items of a list property (an element holding one element per item); empty when absent. */
	protected static List<SoapObject> items(SoapObject object, String name) {
		List<SoapObject> items = new ArrayList<SoapObject>();
		SoapObject list = child(object, name);
		if (list != null) {
			for (int i = 0; i < list.getPropertyCount(); i++) {
				// Entries that are text rather than elements are skipped.
				if (list.getProperty(i) instanceof SoapObject) {
					items.add((SoapObject) list.getProperty(i));
				}
			}
		}
		return items;
	}

	/** A page of a paged reply (size, pageNo, pageSize) holding the items read from its dataList. */
	protected static <T> PagingHelper<T> page(SoapObject paging, List<T> dataList) {
		PagingHelper<T> page = new PagingHelper<T>();
		// A null paging structure or absent fields give 0.
		page.setSize(intValue(paging, "size"));
		page.setPageNo(intValue(paging, "pageNo"));
		page.setPageSize(intValue(paging, "pageSize"));
		page.setDataList(dataList);
		return page;
	}

	/** Adds one property per item: the server reads a repeated property as a list. */
	protected static void addList(SoapObject request, String name, List<SoapObject> items) {
		if (items != null) {
			for (SoapObject item : items) {
				// Each item is added under the same name, one per item, in list order.
				request.addProperty(name, item);
			}
		}
	}
}
