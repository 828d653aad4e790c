/*
 * Wraps a list of Data entries under BaseBean, each with id, title, created, total_num and status
 * strings.
 */
package com.solnelor.bean;

import java.util.List;

public class OrderBean extends BaseBean {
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
		 * total_num and status are strings, so totals need a parse and status values are compared
		 * as text, with no allowed set checked here.
		 */
		private String total_num;
		private String status;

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

		public String getTotal_num() {
			return total_num;
		}

		public void setTotal_num(String total_num) {
			this.total_num = total_num;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}
	}
}
