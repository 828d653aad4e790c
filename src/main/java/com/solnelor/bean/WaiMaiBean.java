/*
 * Holds a list of WaiMaiData records beside what BaseBean carries, each record a set of string
 * fields behind plain getters and setters. WaiMaiInfoBean.WaiMaiInfoData extends the record type
 * to add more fields.
 */
package com.solnelor.bean;

import java.util.List;

public class WaiMaiBean extends BaseBean {
	private List<WaiMaiData> data;

	public List<WaiMaiData> getData() {
		return data;
	}

	public void setData(List<WaiMaiData> data) {
		this.data = data;
	}

	/**
	 * All nine fields are Strings, including num, begin, end and is_top, so numbers, times and
	 * flags stay text until a reader parses them; an unset field reads null.
	 */
	public static class WaiMaiData {
		private String id;
		private String title;
		private String img;
		private String content;
		private String num;
		private String begin;
		private String end;
		private String is_top;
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

		public String getIs_top() {
			return is_top;
		}

		public void setIs_top(String is_top) {
			this.is_top = is_top;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}
	}
}
