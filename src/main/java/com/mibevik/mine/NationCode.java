package com.mibevik.mine;

import java.util.List;

/**
 * 国家列表: code, msg and the countries of the reply.
 */
public class NationCode extends HttpRet {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setList is called; no empty list is created.
	 */
	private List<NationCodeInfo> list;

	public List<NationCodeInfo> getList() {
		return list;
	}

	public void setList(List<NationCodeInfo> list) {
		this.list = list;
	}
}
