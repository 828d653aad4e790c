package com.solnelor.bean;

/**
 * One search-history entry, kept by xUtils DbUtils (SearchActivity in "record.db",
 * SearchWaiMaiAcitvity in "waimai.db"). id is the table's auto-increment key.
 */
public class Record {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
