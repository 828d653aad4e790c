/*
 * A one-method callback; each implementer supplies its own reload logic in loadAgain.
 */
package com.solnelor.custom.views;

public interface LoadingAgain {
	/**
	 * 网络不给力，加载失败，点击屏幕重新加载
	 */
	public void loadAgain();
}
