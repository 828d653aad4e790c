/*
 * Holds a list of WaiMaiInfoData records beside what BaseBean carries. Each record keeps every
 * WaiMaiData field through inheritance and adds further fields, among them a coordinate pair and a
 * list of image entries, all reached through plain getters and setters.
 */
package com.solnelor.bean;

import java.util.List;

public class WaiMaiInfoBean extends BaseBean {
	private List<WaiMaiInfoData> data;

	public List<WaiMaiInfoData> getData() {
		return data;
	}

	public void setData(List<WaiMaiInfoData> data) {
		this.data = data;
	}

	/**
	 * Mixes types: cate_id and shoucang are ints and lat and lng are doubles, so when unset they
	 * read 0 rather than null, while count stays a String like the inherited fields.
	 */
	public static class WaiMaiInfoData extends WaiMaiBean.WaiMaiData {
		private String user_id;
		private int cate_id;
		private String address;
		private String name;
		private String count;
		private int shoucang;
		private double lat;
		private double lng;
		/**
		 * Null until set; the getter returns this list itself, so edits made through it change the
		 * bean.
		 */
		private List<WaiMaiInfoImgData> projects_img;

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public int getCate_id() {
			return cate_id;
		}

		public void setCate_id(int cate_id) {
			this.cate_id = cate_id;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public int getShoucang() {
			return shoucang;
		}

		public void setShoucang(int shoucang) {
			this.shoucang = shoucang;
		}

		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public double getLng() {
			return lng;
		}

		public void setLng(double lng) {
			this.lng = lng;
		}

		public List<WaiMaiInfoImgData> getProjects_img() {
			return projects_img;
		}

		public void setProjects_img(List<WaiMaiInfoImgData> projects_img) {
			this.projects_img = projects_img;
		}

		/**
		 * One image entry, a numeric id with its url string.
		 */
		public static class WaiMaiInfoImgData {
			private int id;
			private String url;

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}
		}
	}
}
