/*
 * Holds a list of Data entries beside what BaseBean carries, each entry being two strings,
 * android_version and android_url; getData returns the stored list, which is null until set.
 */
package com.solnelor.bean;

import java.util.List;

public class VersionBean extends BaseBean {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public static class Data {
		private String android_version;
		private String android_url;

		public String getAndroid_version() {
			return android_version;
		}

		public void setAndroid_version(String android_version) {
			this.android_version = android_version;
		}

		public String getAndroid_url() {
			return android_url;
		}

		public void setAndroid_url(String android_url) {
			this.android_url = android_url;
		}
	}
}
