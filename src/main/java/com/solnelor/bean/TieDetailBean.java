/*
 * Holds a single Data object under BaseBean rather than a list, so callers read fields straight
 * from getData() and must check it for null first. Data carries thirteen fields: twelve strings
 * and the int sc_num.
 */
package com.solnelor.bean;

public class TieDetailBean extends BaseBean {
	/**
	 * Unlike the other data-bearing beans here, whose data is a List, this is one object, so code
	 * written for the list shape will not compile against it.
	 */
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private String user_img;
		/**
		 * user_id is a string, so comparing it with an int id such as the one in LoginBean.Data
		 * needs a conversion.
		 */
		private String user_id;
		private String user_name;
		private String location;
		private String time_date;
		/**
		 * sc_num is the only int field and reads 0 when unset, while shoucang is a string, so the
		 * two are read and compared differently.
		 */
		private int sc_num;
		private String title;
		private String address;
		private String content;
		private String img;
		private String shoucang;
		private String name;
		private String phone;

		public String getUser_img() {
			return user_img;
		}

		public void setUser_img(String user_img) {
			this.user_img = user_img;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public String getTime_date() {
			return time_date;
		}

		public void setTime_date(String time_date) {
			this.time_date = time_date;
		}

		public int getSc_num() {
			return sc_num;
		}

		public void setSc_num(int sc_num) {
			this.sc_num = sc_num;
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

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getShoucang() {
			return shoucang;
		}

		public void setShoucang(String shoucang) {
			this.shoucang = shoucang;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}
	}
}
