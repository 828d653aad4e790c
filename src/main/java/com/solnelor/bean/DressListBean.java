/*
 * Wraps a list of DressListData entries under BaseBean, each with an int id and status plus name,
 * mobile and address strings.
 */
package com.solnelor.bean;

import java.util.List;

public class DressListBean extends BaseBean {
	private List<DressListData> data;

	public List<DressListData> getData() {
		return data;
	}

	public void setData(List<DressListData> data) {
		this.data = data;
	}

	public static class DressListData {
		/**
		 * The int fields default to 0 when unset, so an entry with id 0 cannot be told apart from
		 * one that never got an id.
		 */
		private int id;
		private String name;
		private String mobile;
		private String address;
		private int status;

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

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}
}
