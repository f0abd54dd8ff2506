package com.mibevik.webservice;

import com.mibevik.entity.DiagSoftDocResult;

import java.net.SocketTimeoutException;

import org.ksoap2.serialization.SoapObject;

/**
 * The document service: the id of the document (a zip of PDFs) of a soft version or of a product, which the
 * screens then download over HTTP (downloadDocumentWs.action / downloadPhoneSoftWs.action, docId and docType).
 * Codes: 0 (docId), -1, 401, 500, 610 (no document).
 */
public class DocumentService extends WebServiceBase {
	/**
	 * 超时单位毫秒 Time-out
	 */
	public static int timeout = 15 * 1000;

	/**
	 * DocumentService has its own static timeout, separate from the other service classes.
	 */
	@Override
	protected int timeout() {
		return timeout;
	}

	/** 获取软件文档 The document of a soft version in a language (lanId as text, e.g. "1002"). */
	public DiagSoftDocResult getDiagSoftDoc(String versionDetailId, String lanId) throws SocketTimeoutException {
		// lanId is sent as text here but as an int in getProductDoc.
		String methodName = "getDiagSoftDoc";
		SoapObject request = request(methodName, "versionDetailId", versionDetailId, "lanId", lanId);
		return document(call(methodName, request, sign(versionDetailId, lanId)));
	}

	/** 获取产品文档 The document of a product (e.g. "PadII") of a document type, in lanId, else defaultLanId. */
	public DiagSoftDocResult getProductDoc(String productName, int docType, int lanId, int defaultLanId)
			throws SocketTimeoutException {
		String methodName = "getProductDoc";
		SoapObject request = request(methodName, "productName", productName, "docType", docType, "lanId", lanId,
				"defaultLanId", defaultLanId);
		return document(call(methodName, request, sign(productName, docType, lanId, defaultLanId)));
	}

	private static DiagSoftDocResult document(Reply reply) {
		DiagSoftDocResult result = new DiagSoftDocResult();
		result.setCode(reply.code);
		// docId is read only on code 0. On 610 or any other code it is not set, so check the code
		// before building a download request.
		if (reply.ok()) {
			result.setDocId(intValue(reply.response, "docId"));
		}
		return result;
	}
}
