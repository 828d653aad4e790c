/*
 * Wraps a list of Article entries under BaseBean, each with id, title and created strings; created
 * is a plain string, so any date ordering or formatting needs parsing by the caller.
 */
package com.solnelor.bean;

import java.util.List;

public class MyPublishArticle extends BaseBean {
	private List<Article> data;

	public List<Article> getData() {
		return data;
	}

	public void setData(List<Article> data) {
		this.data = data;
	}

	public static class Article {
		private String id;
		private String title;
		private String created;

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

		public String getCreated() {
			return created;
		}

		public void setCreated(String created) {
			this.created = created;
		}
	}
}
