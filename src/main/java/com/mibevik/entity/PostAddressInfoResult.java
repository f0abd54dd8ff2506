package com.mibevik.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of BillService.getPostAddressInfoList.
 */
public class PostAddressInfoResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	/**
	 * The field is a list despite its singular name; null until set, so check before iterating.
	 */
	private List<PostAddressInfoDTO> postAddressInfoDTO;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<PostAddressInfoDTO> getPostAddressInfoDTO() {
		return postAddressInfoDTO;
	}

	public void setPostAddressInfoDTO(List<PostAddressInfoDTO> postAddressInfoDTO) {
		this.postAddressInfoDTO = postAddressInfoDTO;
	}
}
