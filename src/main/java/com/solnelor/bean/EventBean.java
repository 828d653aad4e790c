/*
 * Holds a list position and a fresh flag. The constructor sets only the flag, so position stays 0
 * until setPosition is called.
 */
package com.solnelor.bean;

public class EventBean {
	private int position;
	private boolean fresh;

	public EventBean(boolean fresh) {
		this.fresh = fresh;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isFresh() {
		return fresh;
	}
	
	public void setFresh(boolean fresh) {
		this.fresh = fresh;
	}

}
