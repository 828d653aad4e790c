package com.solnelor.bean;

/**
 * The fields every server reply carries. Callers read success both as isSuccess() and as
 * getSuccess().
 */
public class BaseBean {
	private boolean success;
	private String msg;

	public boolean isSuccess() {
		return success;
	}

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
