/*
 * Wraps a list of Comment entries under BaseBean, each with title, created, content and
 * projects_id strings and an int type.
 */
package com.solnelor.bean;

import java.util.List;

public class MyCommentBean extends BaseBean {
	private List<Comment> data;

	public List<Comment> getData() {
		return data;
	}

	public void setData(List<Comment> data) {
		this.data = data;
	}

	public static class Comment {
		private String title;
		private String created;
		private String content;
		/**
		 * type is the only int field and reads 0 when unset; projects_id stays a string, so
		 * matching it against numeric ids needs a conversion.
		 */
		private int type;
		private String projects_id;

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

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getProjects_id() {
			return projects_id;
		}

		public void setProjects_id(String projects_id) {
			this.projects_id = projects_id;
		}
	}
}
