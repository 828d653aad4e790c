/*
 * A plain bean for one entry: id, title, address, date, number and image as strings, plus three
 * int flags is_now, is_hot and is_free, each with a getter and setter.
 * ActiveDetailBean.ActiveDetail extends it with a sponsor and a list of participants.
 */
package com.solnelor.bean;

public class Active {
	private String id;
	private String title;
	private String address;
	private String date;
	private String number;
	private String image;
	/**
	 * The three flags are ints, not booleans, and read as 0 until they are set.
	 */
	private int is_now;
	private int is_hot;
	private int is_free;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getIs_now() {
		return is_now;
	}

	public void setIs_now(int is_now) {
		this.is_now = is_now;
	}

	public int getIs_hot() {
		return is_hot;
	}

	public void setIs_hot(int is_hot) {
		this.is_hot = is_hot;
	}

	public int getIs_free() {
		return is_free;
	}

	public void setIs_free(int is_free) {
		this.is_free = is_free;
	}
}
