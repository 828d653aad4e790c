/*
 * Wraps a list whose element type reuses BannerBean.Data unchanged, adding no fields of its own.
 */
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

	public static class LoadLannerData extends BannerBean.Data {
	}
}
