/*
 * Wraps a list of ActiveList items on top of BaseBean; ActiveList adds nothing to Active.
 */
package com.solnelor.bean;

import java.util.List;

public class ActiveListBean extends BaseBean{
	private List<ActiveList> data;

	public List<ActiveList> getData() {
		return data;
	}

	public void setData(List<ActiveList> data) {
		this.data = data;
	}

	public static class ActiveList extends Active{
		
	}

	
}
