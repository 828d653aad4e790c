/*
 * Carries a list of AddDressData items on top of BaseBean. The items have no fields, so each one
 * prints the same fixed text.
 */
package com.solnelor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 新增地址
 *
 */
public class AddDressBean extends BaseBean {
	private List<AddDressData> data;
	
	
	public List<AddDressData> getData() {
		return data;
	}


	public void setData(List<AddDressData> data) {
		this.data = data;
	}


	public static class AddDressData  implements Serializable{
		
		@Override
		public String toString() {
			return "AddDressData []";
		}
		
		
	}


	@Override
	public String toString() {
		// The list prints through each item's toString, or as "null" when no list was set.
		return "AddDressBean [data=" + data + "]";
	}
	
	
}
