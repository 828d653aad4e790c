/*
 * Holds a data list of HaiTaoInfoData items, each with seven string fields and a projects_img list
 * of url-only image entries; the outer class and each nested class implement Serializable. None
 * declares a serialVersionUID, so Java derives one from each class's shape, and a field change
 * breaks reading objects written with the old shape.
 */
package com.solnelor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * If BaseBean is not Serializable, its fields are skipped when writing and are reset by its no-arg
 * constructor when reading.
 */
public class HaiTaoInfoBean extends BaseBean implements Serializable {
	private List<HaiTaoInfoData> data;

	public List<HaiTaoInfoData> getData() {
		return data;
	}

	public void setData(List<HaiTaoInfoData> data) {
		this.data = data;
	}

	public static class HaiTaoInfoData implements Serializable {
		private String id;
		private String title;
		private String price;
		private String begin;
		private String time;
		private String end;
		private String postage;
		/**
		 * Serialization also writes the List instance assigned here, so it must be a serializable
		 * list type or writing fails.
		 */
		private List<HaiTaoInfoImgData> projects_img;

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

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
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

		public String getPostage() {
			return postage;
		}

		public void setPostage(String postage) {
			this.postage = postage;
		}

		public List<HaiTaoInfoImgData> getProjects_img() {
			return projects_img;
		}

		public void setProjects_img(List<HaiTaoInfoImgData> projects_img) {
			this.projects_img = projects_img;
		}

		public static class HaiTaoInfoImgData implements Serializable {
			private String url;

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}
		}
	}
}
