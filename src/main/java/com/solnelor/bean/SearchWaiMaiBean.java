package com.solnelor.bean;

import java.util.List;

public class SearchWaiMaiBean extends BaseBean {
	private List<Search> data;

	public List<Search> getData() {
		return data;
	}

	public void setData(List<Search> data) {
		this.data = data;
	}

	public static class Search {
		private String id;
		private String title;
		private String img;
		private String content;
		private String num;
		private String begin;
		private String end;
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

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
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

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}
	}
}
