/*
 * Carries a list of UploadDingDanData items on top of BaseBean, and each item holds an order_id
 * string.
 */
package com.solnelor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 提交订单
 *
 */
public class UploadDingDanBean extends BaseBean{
	private List<UploadDingDanData>   data;

	public List<UploadDingDanData> getData() {
		return data;
	}

	public void setData(List<UploadDingDanData> data) {
		this.data = data;
	}
	
	public static class UploadDingDanData implements Serializable{
		/**
		 * This is null until setOrder_id is called. Being a string, it keeps leading zeros or
		 * letters unchanged.
		 */
		private String order_id;

		public String getOrder_id() {
			return order_id;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}

		@Override
		public String toString() {
			return "UploadDingDanData [order_id=" + order_id + "]";
		}
		
	}

	@Override
	public String toString() {
		// Each item prints its order_id, and a missing list prints as "null".
		return "UploadDingDanBean [data=" + data + "]";
	}
	
	
}
