/*
 * Carries a list of CreateGoodsData items on top of BaseBean. The items have no fields, so each
 * one prints the same fixed text.
 */
package com.solnelor.bean;

import java.io.Serializable;
import java.util.List;

public class CreateGoodsBean extends BaseBean{
	private List<CreateGoodsData> data;


	public List<CreateGoodsData> getData() {
		return data;
	}


	public void setData(List<CreateGoodsData> data) {
		this.data = data;
	}
	
	public static class CreateGoodsData implements Serializable{
		
		@Override
		public String toString() {
			return "CreateGoodsData []";
		}

		
	}


	@Override
	public String toString() {
		// The list prints through each item's toString, or as "null" when no list was set.
		return "CreateGoodsBean [data=" + data + "]";
	}
	
}
