/*
 * Holds a data list of QiangGouData entries, each carrying two lists, list and goods, that share
 * one item type, QianggouList, with nine string fields. Because both lists use the same type, an
 * item can move between them and keep all its fields, and any change to QianggouList affects both
 * lists.
 */
package com.solnelor.bean;

import java.util.List;

public class QianggouBean extends BaseBean {
	private List<QiangGouData> data;

	public List<QiangGouData> getData() {
		return data;
	}

	public void setData(List<QiangGouData> data) {
		this.data = data;
	}

	public static class QiangGouData {
		/** 限时抢购 */
		private List<QianggouList> list;
		/** 限时特价 */
		private List<QianggouList> goods;

		public List<QianggouList> getList() {
			return list;
		}

		public void setList(List<QianggouList> list) {
			this.list = list;
		}

		public List<QianggouList> getGoods() {
			return goods;
		}

		public void setGoods(List<QianggouList> goods) {
			this.goods = goods;
		}

		/**
		 * price, old_price and num are strings, so any discount or stock arithmetic needs parsing
		 * by the caller.
		 */
		public static class QianggouList {
			private String id;
			private String title;
			private String img;
			private String price;
			private String old_price;
			private String num;
			/**
			 * begin, time and end are free strings with no format and no order between them
			 * checked here, so a caller must parse them before comparing.
			 */
			private String begin;
			private String time;
			private String end;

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

			public String getPrice() {
				return price;
			}

			public void setPrice(String price) {
				this.price = price;
			}

			public String getOld_price() {
				return old_price;
			}

			public void setOld_price(String old_price) {
				this.old_price = old_price;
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

			public String getTime() {
				return time;
			}

			public void setTime(String time) {
				this.time = time;
			}

			public String getEnd() {
				return end;
			}

			public void setEnd(String end) {
				this.end = end;
			}
		}
	}
}
