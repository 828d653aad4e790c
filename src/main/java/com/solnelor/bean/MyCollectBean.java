/*
 * Holds a data list of CollectBean groups, each with an int type, a projects_id string and a
 * projects list whose items reuse WaiMaiBean.WaiMaiData unchanged.
 */
package com.solnelor.bean;

import java.util.List;

public class MyCollectBean extends BaseBean {
	private List<CollectBean> data;

	public List<CollectBean> getData() {
		return data;
	}

	public void setData(List<CollectBean> data) {
		this.data = data;
	}

	public static class CollectBean {
		/**
		 * type is an int with no set of allowed values enforced here, and it reads 0 when unset.
		 */
		private int type;
		private String projects_id;
		private List<Collect> projects;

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

		public List<Collect> getProjects() {
			return projects;
		}

		public void setProjects(List<Collect> projects) {
			this.projects = projects;
		}

		public static class Collect extends WaiMaiBean.WaiMaiData {
		}
	}
}
