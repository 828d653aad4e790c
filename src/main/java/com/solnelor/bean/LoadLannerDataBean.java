package com.solnelor.bean;

import java.util.List;

public class LoadLannerDataBean extends BaseBean {
	private List<LoadLannerData> data;

	public List<LoadLannerData> getData() {
		return data;
	}

	public void setData(List<LoadLannerData> data) {
		this.data = data;
	}

	public static class LoadLannerData {
		private String id;
		private String img;
		private String url;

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
	}
}
