package com.mibevik.mine;

import java.util.List;

/**
 * 市列表: code, msg and the cities of a province.
 */
public class CityCode extends HttpRet {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setList is called; no empty list is created.
	 */
	private List<CityInfo> list;

	public List<CityInfo> getList() {
		return list;
	}

	public void setList(List<CityInfo> list) {
		this.list = list;
	}
}
