package com.zenmeno.customobjects;

import java.io.Serializable;

/**
 * One data-stream item of a diagnosis report: id, name, value and unit. Two are equal when id and
 * name are (the same item read again, maybe with another value).
 */
public class DataStreamReportInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String value;
	private String unit;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DataStreamReportInfo)) {
			return false;
		}
		DataStreamReportInfo other = (DataStreamReportInfo) o;
		// Value and unit are ignored. In a HashSet a re-read item with a new value is not added,
		// and the stored one keeps its old value.
		return same(id, other.id) && same(name, other.name);
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals. Example: id "1" with a null name gives 49 * 31 =
		// 1519.
		return (id == null ? 0 : id.hashCode()) * 31 + (name == null ? 0 : name.hashCode());
	}

	private static boolean same(String a, String b) {
		// Two nulls count as the same.
		return a == null ? b == null : a.equals(b);
	}
}
