/*
 * Holds a list of WaiMaiListFenLeiData entries beside what BaseBean carries, each just an id and a
 * name, both strings; getData returns the stored list, null until set.
 */
package com.solnelor.bean;

import java.util.List;

public class WaiMaiListZiLei extends BaseBean {
	private List<WaiMaiListFenLeiData> data;

	public List<WaiMaiListFenLeiData> getData() {
		return data;
	}

	public void setData(List<WaiMaiListFenLeiData> data) {
		this.data = data;
	}

	public static class WaiMaiListFenLeiData {
		private String id;
		private String name;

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
	}
}
