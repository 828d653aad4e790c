/*
 * Wraps a list of Search results under BaseBean, each with six strings: id, title, time_date, num,
 * user_name and img.
 */
package com.solnelor.bean;

import java.util.List;

public class SearchBean extends BaseBean {
	private List<Search> data;

	public List<Search> getData() {
		return data;
	}

	public void setData(List<Search> data) {
		this.data = data;
	}

	/**
	 * This Search is distinct from the SearchWaiMaiBean.Search type of the same simple name, so
	 * imports must pick the right enclosing class.
	 */
	public static class Search {
		private String id;
		private String title;
		private String time_date;
		/**
		 * num is a string, so counting or sorting by it needs a parse.
		 */
		private String num;
		private String user_name;
		private String img;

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

		public String getTime_date() {
			return time_date;
		}

		public void setTime_date(String time_date) {
			this.time_date = time_date;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}
	}
}
