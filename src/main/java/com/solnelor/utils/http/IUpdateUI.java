/*
 * Callback through which a caller hands any object to refresh its UI.
 */
package com.solnelor.utils.http;

public interface IUpdateUI {
	public void updata(Object uiObject);
}
