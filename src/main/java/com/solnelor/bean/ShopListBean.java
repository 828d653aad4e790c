/*
 * Wraps a list of Data entries under BaseBean, each with id, title, address, phone, num, lat and
 * lng strings.
 */
package com.solnelor.bean;

import java.io.Serializable;
import java.util.List;

public class ShopListBean extends BaseBean {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	/**
	 * Data is Serializable while the outer bean is not, so single entries can be serialized; with
	 * no serialVersionUID, Java derives one from the class shape.
	 */
	public static class Data implements Serializable {
		private String id;
		private String title;
		private String address;
		private String phone;
		private String num;
		/**
		 * lat and lng are strings, so any numeric use needs a parse, and null is not caught here.
		 */
		private String lat;
		private String lng;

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

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getLat() {
			return lat;
		}

		public void setLat(String lat) {
			this.lat = lat;
		}

		public String getLng() {
			return lng;
		}

		public void setLng(String lng) {
			this.lng = lng;
		}
	}
}
