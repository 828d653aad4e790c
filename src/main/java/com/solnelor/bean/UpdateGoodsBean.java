/*
 * Carries a list of UpdateGoodsData items on top of BaseBean. The items have no fields, so each
 * one prints the same fixed text.
 */
package com.solnelor.bean;

import java.io.Serializable;
import java.util.List;

public class UpdateGoodsBean extends BaseBean{
	private List<UpdateGoodsData> data;

	public List<UpdateGoodsData> getData() {
		return data;
	}

	public void setData(List<UpdateGoodsData> data) {
		this.data = data;
	}

	public static class UpdateGoodsData implements Serializable{

		@Override
		public String toString() {
			return "UpdateGoodsData []";
		}
		
	}
	@Override
	public String toString() {
		// The list prints through each item's toString, or as "null" when no list was set.
		return "UpdateGoodsBean [data=" + data + "]";
	}
	
}
