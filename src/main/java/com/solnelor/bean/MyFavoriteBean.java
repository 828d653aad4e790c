/*
 * Holds a data list of FavoriteBean groups, each pairing a num string and a projects_id with a
 * projects list of Favorite items that carry title, created, user_name and img strings.
 */
package com.solnelor.bean;

import java.util.List;

public class MyFavoriteBean extends BaseBean {
	private List<FavoriteBean> data;

	public List<FavoriteBean> getData() {
		return data;
	}

	public void setData(List<FavoriteBean> data) {
		this.data = data;
	}

	public static class FavoriteBean {
		/**
		 * num is kept as a string, and nothing here ties it to the size of projects, so the two
		 * can disagree.
		 */
		private String num;
		private String projects_id;
		private List<Favorite> projects;

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getProjects_id() {
			return projects_id;
		}

		public void setProjects_id(String projects_id) {
			this.projects_id = projects_id;
		}

		public List<Favorite> getProjects() {
			return projects;
		}

		public void setProjects(List<Favorite> projects) {
			this.projects = projects;
		}

		/**
		 * Favorite items hold no id of their own; the projects_id on the enclosing group is the
		 * only id in this shape.
		 */
		public static class Favorite {
			private String title;
			private String created;
			private String user_name;
			private String img;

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
}
