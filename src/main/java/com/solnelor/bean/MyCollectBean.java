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

		public static class Collect {
			private String id;
			private String title;
			private String content;
			private String begin;
			private String end;
			private String num;
			private String img;
			private String phone;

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

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public String getBegin() {
				return begin;
			}

			public void setBegin(String begin) {
				this.begin = begin;
			}

			public String getEnd() {
				return end;
			}

			public void setEnd(String end) {
				this.end = end;
			}

			public String getNum() {
				return num;
			}

			public void setNum(String num) {
				this.num = num;
			}

			public String getImg() {
				return img;
			}

			public void setImg(String img) {
				this.img = img;
			}

			public String getPhone() {
				return phone;
			}

			public void setPhone(String phone) {
				this.phone = phone;
			}
		}
	}
}
