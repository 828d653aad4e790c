/*
 * Holds a two-level category tree on BaseBean: data lists GoodsFenLeiDataOne entries, each with an
 * int id, a name and a category list of GoodsFenLeiDataTwo children that have only an int id and a
 * name.
 */
package com.solnelor.bean;

import java.util.List;

public class GoodsFenLeiBean extends BaseBean {
	private List<GoodsFenLeiDataOne> data;

	public List<GoodsFenLeiDataOne> getData() {
		return data;
	}

	public void setData(List<GoodsFenLeiDataOne> data) {
		this.data = data;
	}

	public static class GoodsFenLeiDataOne {
		private int id;
		private String name;
		private List<GoodsFenLeiDataTwo> category;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public List<GoodsFenLeiDataTwo> getCategory() {
			return category;
		}

		public void setCategory(List<GoodsFenLeiDataTwo> category) {
			this.category = category;
		}

		/**
		 * Children carry no link back to their parent, so a caller that needs the parent id must
		 * keep it from the enclosing entry while walking the tree.
		 */
		public static class GoodsFenLeiDataTwo {
			private int id;
			private String name;

			public int getId() {
				return id;
			}

			public void setId(int id) {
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
