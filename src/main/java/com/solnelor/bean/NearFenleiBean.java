/*
 * Holds a two-level category tree: data lists Data entries with id, name and a category list of
 * Category children that hold id and name.
 */
package com.solnelor.bean;

import java.io.Serializable;
import java.util.List;

public class NearFenleiBean extends BaseBean {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	/**
	 * Data and Category implement Serializable but the outer bean does not, so entries can be
	 * serialized but the whole bean cannot; neither declares a serialVersionUID.
	 */
	public static class Data implements Serializable {
		private String id;
		private String name;
		private List<Category> category;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public List<Category> getCategory() {
			return category;
		}

		public void setCategory(List<Category> category) {
			this.category = category;
		}

		public static class Category implements Serializable {
			private String id;
			private String name;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}
		}
	}
}
