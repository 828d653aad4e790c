/*
 * Wraps a list of Data entries under BaseBean, each with id, title, created, updated and type
 * strings.
 */
package com.solnelor.bean;

import java.util.List;

public class MyShopBean extends BaseBean {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public static class Data {
		private String id;
		private String title;
		private String created;
		/**
		 * created and updated are plain strings with no format enforced, so comparing them as
		 * times needs a parse; type is a free string too.
		 */
		private String updated;
		private String type;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getCreated() {
			return created;
		}

		public void setCreated(String created) {
			this.created = created;
		}

		public String getUpdated() {
			return updated;
		}

		public void setUpdated(String updated) {
			this.updated = updated;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
