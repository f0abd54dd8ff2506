package com.mibevik.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a paged server list: the rows and the total row count (size).
 */
public class PagingHelper<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	private int pageNo;
	private int pageSize;
	/**
	 * Page count is (size + pageSize - 1) / pageSize: size 45, pageSize 20 gives 3 pages, the last
	 * with 5 rows.
	 */
	private int size;
	private List<T> dataList;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<T> getDataList() {
		return dataList;
	}

	public void setDataList(List<T> dataList) {
		this.dataList = dataList;
	}
}
