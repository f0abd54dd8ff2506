package com.mibevik.mine;

import java.util.List;

/**
 * 省列表: code, msg and the provinces of a country.
 */
public class ProvinceCode extends HttpRet {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setList is called; no empty list is created.
	 */
	private List<ProvinceInfo> list;

	public List<ProvinceInfo> getList() {
		return list;
	}

	public void setList(List<ProvinceInfo> list) {
		this.list = list;
	}
}
