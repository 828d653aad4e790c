/*
 * Carries a list of DiSanFangData items on top of BaseBean, and each item holds only an int id.
 */
package com.solnelor.bean;

import java.io.Serializable;
import java.util.List;

public class DiSanFangBean extends BaseBean{
	private List<DiSanFangData> data;

	public List<DiSanFangData> getData() {
		return data;
	}

	public void setData(List<DiSanFangData> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The printed label reads DiSanFangLogin rather than the class name, so searches in logs
		// must use that label.
		return "DiSanFangLogin [data=" + data + "]";
	}

	public static class DiSanFangData implements Serializable{
		/**
		 * This is 0 until setId is called.
		 */
		private int id;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		@Override
		public String toString() {
			return "DiSanFangData [id=" + id + "]";
		}
		
	}
	
}
