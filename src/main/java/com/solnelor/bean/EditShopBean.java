/*
 * Wraps a list of Data entries under BaseBean, each carrying nine string fields: id, cate_id,
 * title, content, phone, address, lat, lng and img.
 */
package com.solnelor.bean;

import java.util.List;

public class EditShopBean extends BaseBean {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	/**
	 * Callers that want one record must index into data, which is null until it is set and may be
	 * empty.
	 */
	public static class Data {
		private String id;
		private String cate_id;
		private String title;
		private String content;
		private String phone;
		private String address;
		/**
		 * lat and lng are kept as strings, so any map or distance use needs a parse, and a null or
		 * non-numeric value is not caught here.
		 */
		private String lat;
		private String lng;
		private String img;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCate_id() {
			return cate_id;
		}

		public void setCate_id(String cate_id) {
			this.cate_id = cate_id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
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

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}
	}
}
