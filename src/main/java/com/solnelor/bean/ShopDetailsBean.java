/*
 * Wraps a list of Data entries under BaseBean, each with nine string fields: id, img, title,
 * address, content, phone, num, count and shoucang.
 */
package com.solnelor.bean;

import java.util.List;

public class ShopDetailsBean extends BaseBean {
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
		private String img;
		private String title;
		private String address;
		private String content;
		private String phone;
		/**
		 * num, count and shoucang are strings, so any numeric use or flag test needs a parse or
		 * text comparison by the caller, and no format is checked here.
		 */
		private String num;
		private String count;
		private String shoucang;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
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

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getShoucang() {
			return shoucang;
		}

		public void setShoucang(String shoucang) {
			this.shoucang = shoucang;
		}
	}
}
