/*
 * Wraps a server reply whose data is a list of black entries, each an id, name and img string;
 * success and msg come from BaseBean.
 */
package com.solnelor.bean;

import java.util.List;

public class BlackListBean extends BaseBean {
	private List<black> data;

	public List<black> getData() {
		return data;
	}

	public void setData(List<black> data) {
		this.data = data;
	}

	public static class black {
		private String id;
		private String name;
		private String img;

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

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}
