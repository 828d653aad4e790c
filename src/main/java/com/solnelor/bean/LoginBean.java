/*
 * Wraps a list of Data entries that hold only an int id, which reads 0 when never set.
 */
package com.solnelor.bean;

import java.util.List;

public class LoginBean extends BaseBean {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public static class Data {
		private int id;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}
	}
}
