package com.solnelor.bean;

import java.util.List;

/** The reply to a photo add or replace: data the photos added, or the one replaced, as {id, url}. */
public class GoodsAddUpdateImgBean extends BaseBean {
	private List<WaiMaiInfoBean.WaiMaiInfoData.WaiMaiInfoImgData> data;

	public List<WaiMaiInfoBean.WaiMaiInfoData.WaiMaiInfoImgData> getData() {
		return data;
	}

	public void setData(List<WaiMaiInfoBean.WaiMaiInfoData.WaiMaiInfoImgData> data) {
		this.data = data;
	}
}
