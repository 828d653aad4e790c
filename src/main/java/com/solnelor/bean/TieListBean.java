/*
 * Holds a list of TieList groups beside whatever BaseBean carries, and each group pairs a list of
 * Tie records with a list of GG entries. The getters return the stored list itself, not a copy. A
 * list that was never set reads as null.
 */
package com.solnelor.bean;

import java.util.List;

public class TieListBean extends BaseBean {
	private List<TieList> data;

	public List<TieList> getData() {
		return data;
	}

	public void setData(List<TieList> data) {
		this.data = data;
	}

	public static class TieList {
		private List<Tie> list;
		private List<GG> gg;

		public List<Tie> getList() {
			return list;
		}

		public void setList(List<Tie> list) {
			this.list = list;
		}

		public List<GG> getGg() {
			return gg;
		}

		public void setGg(List<GG> gg) {
			this.gg = gg;
		}

		/**
		 * Every field here is a String, so values such as num, is_top and time_date arrive as text
		 * and a reader has to parse them.
		 */
		public static class Tie {
			private String id;
			private String is_top;
			private String title;
			private String time_date;
			private String num;
			private String user_name;
			private String user_img;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getIs_top() {
				return is_top;
			}

			public void setIs_top(String is_top) {
				this.is_top = is_top;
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

			public String getUser_img() {
				return user_img;
			}

			public void setUser_img(String user_img) {
				this.user_img = user_img;
			}
		}

		/**
		 * Adds no members, so a GG is a BannerBean.Data under this name.
		 */
		public static class GG extends BannerBean.Data {
		}
	}
}
