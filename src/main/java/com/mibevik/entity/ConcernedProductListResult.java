package com.mibevik.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of RegisteredProduct.getConcernedProductList.
 */
public class ConcernedProductListResult implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * code defaults to 0 when absent.
	 */
	private int code;
	/**
	 * list stays null until set, so check it before iterating.
	 */
	private List<ConcernedProductDTO> list;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<ConcernedProductDTO> getList() {
		return list;
	}

	public void setList(List<ConcernedProductDTO> list) {
		this.list = list;
	}
}
