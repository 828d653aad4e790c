/*
 * Wraps a list of entries under BaseBean; each entry holds only a name string, which reads null
 * until its setter runs.
 */
package com.solnelor.bean;

import java.util.List;

public class CitysBean extends BaseBean {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public static class Data {
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
