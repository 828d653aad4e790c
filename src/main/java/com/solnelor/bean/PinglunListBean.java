/*
 * Wraps a list of Data rows under BaseBean, each with nine strings: its own id, user_img,
 * user_name, time_date, content and img, plus p_user_name, p_content and p_img carrying the p_
 * prefix.
 */
package com.solnelor.bean;

import java.util.List;

public class PinglunListBean extends BaseBean {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public static class Data {
		private String id;
		private String user_img;
		private String user_name;
		/**
		 * time_date is a plain string, so ordering rows by time needs a parse.
		 */
		private String time_date;
		private String content;
		private String img;
		/**
		 * The p_ fields sit flat beside the row's own fields instead of in a nested object, so a
		 * row without p_ data simply leaves them null.
		 */
		private String p_user_name;
		private String p_content;
		private String p_img;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUser_img() {
			return user_img;
		}

		public void setUser_img(String user_img) {
			this.user_img = user_img;
		}

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getTime_date() {
			return time_date;
		}

		public void setTime_date(String time_date) {
			this.time_date = time_date;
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

		public String getP_user_name() {
			return p_user_name;
		}

		public void setP_user_name(String p_user_name) {
			this.p_user_name = p_user_name;
		}

		public String getP_content() {
			return p_content;
		}

		public void setP_content(String p_content) {
			this.p_content = p_content;
		}

		public String getP_img() {
			return p_img;
		}

		public void setP_img(String p_img) {
			this.p_img = p_img;
		}
	}
}
