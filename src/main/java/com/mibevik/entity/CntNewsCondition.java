package com.mibevik.entity;

import java.io.Serializable;

/**
 * Query of InforServiceClient.queryCntSynNews: language id (1002 Chinese, 1001 English) and news type (1 company, 2 market, 3 product).
 */
public class CntNewsCondition implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Both ints default to 0, which matches none of the listed ids, so set both before sending.
	 */
	private int lanId;
	private int newType;

	public int getLanId() {
		return lanId;
	}

	public void setLanId(int lanId) {
		this.lanId = lanId;
	}

	public int getNewType() {
		return newType;
	}

	public void setNewType(int newType) {
		this.newType = newType;
	}
}
