/*
 * Wraps a list whose element type reuses WaiMaiBean.WaiMaiData unchanged, adding no fields.
 */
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

	public static class Search extends WaiMaiBean.WaiMaiData {
	}
}
