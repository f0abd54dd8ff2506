package com.mibevik.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A recorded data-stream file with the rows picked for the graph.
 */
public class SpaceInfoRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String path;
	/**
	 * Declared as ArrayList, which is Serializable, unlike List in general.
	 */
	private ArrayList<SptExDataStreamIdItem> filterLists;
	/**
	 * Holds Integer objects: remove(int) removes by index, remove(Integer) by value.
	 */
	private List<Integer> seletedId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public ArrayList<SptExDataStreamIdItem> getFilterLists() {
		return filterLists;
	}

	public void setFilterLists(ArrayList<SptExDataStreamIdItem> filterLists) {
		this.filterLists = filterLists;
	}

	public List<Integer> getSeletedId() {
		return seletedId;
	}

	public void setSeletedId(List<Integer> seletedId) {
		this.seletedId = seletedId;
	}
}
