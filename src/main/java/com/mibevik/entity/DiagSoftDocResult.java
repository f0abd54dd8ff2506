package com.mibevik.entity;

import java.io.Serializable;

/**
 * Reply of DocumentService.getDiagSoftDoc / getProductDoc: the id of the document package.
 */
public class DiagSoftDocResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	/**
	 * docId is an int, so a reply without one reads as 0.
	 */
	private int docId;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getDocId() {
		return docId;
	}

	public void setDocId(int docId) {
		this.docId = docId;
	}
}
