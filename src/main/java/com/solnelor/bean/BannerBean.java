/*
 * Wraps a server reply, with success and msg from BaseBean, whose data is a list of Data entries,
 * each holding id, img, url and title strings behind getters and setters.
 */
package com.solnelor.bean;

import java.util.List;

public class BannerBean extends BaseBean {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public static class Data {
		private String id;
		private String img;
		private String url;
		private String title;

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

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
