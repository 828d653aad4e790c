/*
 * Builds a two-level category tree on BaseBean: each data entry inherits WaiMaiListFenLeiData's
 * fields and adds a goods_category list of children.
 */
package com.solnelor.bean;

import java.util.List;

public class GoodsAddFenLeiDataBean extends BaseBean {
	private List<GoodsAddFenLeiData> data;

	public List<GoodsAddFenLeiData> getData() {
		return data;
	}

	public void setData(List<GoodsAddFenLeiData> data) {
		this.data = data;
	}

	public static class GoodsAddFenLeiData extends WaiMaiListZiLei.WaiMaiListFenLeiData {
		private List<GoodsAddFenLeiDataCategory> goods_category;

		public List<GoodsAddFenLeiDataCategory> getGoods_category() {
			return goods_category;
		}

		public void setGoods_category(List<GoodsAddFenLeiDataCategory> goods_category) {
			this.goods_category = goods_category;
		}

		/**
		 * Adds nothing to WaiMaiListFenLeiData, so child entries have exactly the parent type's
		 * fields and no nested list of their own.
		 */
		public static class GoodsAddFenLeiDataCategory extends WaiMaiListZiLei.WaiMaiListFenLeiData {
		}
	}
}
