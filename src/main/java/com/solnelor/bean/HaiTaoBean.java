/*
 * Wraps a list of HaiTaoData items under BaseBean, each with id, img, title, price and num, all
 * stored as strings.
 */
package com.solnelor.bean;

import java.util.List;

public class HaiTaoBean extends BaseBean {
	private List<HaiTaoData> data;

	public List<HaiTaoData> getData() {
		return data;
	}

	public void setData(List<HaiTaoData> data) {
		this.data = data;
	}

	public static class HaiTaoData {
		private String id;
		private String img;
		private String title;
		/**
		 * price and num are strings, so any sum or comparison needs a parse by the caller, and no
		 * number format is checked here.
		 */
		private String price;
		private String num;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}
	}
}
