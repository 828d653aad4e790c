package com.solnelor.utils.dataxiangguan;

/**
 * One row of the local image store: the image's path or "/upload..." address at a grid
 * position (row id = position + 1).
 */
public class DataBean extends DataBase {

	public String imgUrl;

	public DataBean() {
	}

	public DataBean(int id, String imgUrl) {
		this.id = id;
		this.imgUrl = imgUrl;
	}

	public String getImageUrl() {
		return imgUrl;
	}
}
