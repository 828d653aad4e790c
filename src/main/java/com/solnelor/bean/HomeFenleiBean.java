/*
 * Wraps a list of Data entries under BaseBean, each with id, name and img strings; the id stays a
 * string even when it holds digits, and each field reads null until set.
 */
package com.solnelor.bean;

import java.util.List;

public class HomeFenleiBean extends BaseBean {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public static class Data {
		private String id;
		private String name;
		private String img;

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

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}
	}
}
