/*
 * Carries a list of DeleteGoodsData items on top of BaseBean. The items have no fields, so each
 * one prints the same fixed text.
 */
package com.solnelor.bean;

import java.io.Serializable;
import java.util.List;

public class DeleteGoodsBean extends BaseBean{
	private List<DeleteGoodsData> data;

	public List<DeleteGoodsData> getData() {
		return data;
	}

	public void setData(List<DeleteGoodsData> data) {
		this.data = data;
	}

	public static class DeleteGoodsData implements Serializable{

		@Override
		public String toString() {
			return "DeleteGoodsData []";
		}
		
	}
	
	@Override
	public String toString() {
		// The list prints through each item's toString, or as "null" when no list was set.
		return "DeleteGoodsBean [data=" + data + "]";
	}
	
}
