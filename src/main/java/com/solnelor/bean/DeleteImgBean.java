/*
 * Carries a list of DeleteImgData items on top of BaseBean. The items have no fields, so each one
 * prints the same fixed text.
 */
package com.solnelor.bean;

import java.io.Serializable;
import java.util.List;

public class DeleteImgBean extends BaseBean{
	private List<DeleteImgData> data;

	
	public List<DeleteImgData> getData() {
		return data;
	}

	public void setData(List<DeleteImgData> data) {
		this.data = data;
	}

	public static class DeleteImgData implements Serializable {

		/**
		 * Behaves the same as the default constructor Java would add.
		 */
		public DeleteImgData() {
			super();
		}

		@Override
		public String toString() {
			return "DeleteImgData []";
		}
		
		
	}

	
	@Override
	public String toString() {
		return "DeleteImgBean [data=" + data + "]";
	}
	
}
