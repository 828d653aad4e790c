/*
 * Wraps a list of Data entries under BaseBean, each with six strings: img, nickname, location,
 * count, telephone and openid.
 */
package com.solnelor.bean;

import java.util.List;

public class PersonalBean extends BaseBean {
	/**
	 * Callers that want a single record must index into data, which is null until it is set and
	 * may be empty.
	 */
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public static class Data {
		private String img;
		private String nickname;
		private String location;
		/**
		 * count is kept as a string, so numeric display or comparison needs a parse by the caller.
		 */
		private String count;
		private String telephone;
		private String openid;

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getTelephone() {
			return telephone;
		}

		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}

		public String getOpenid() {
			return openid;
		}

		public void setOpenid(String openid) {
			this.openid = openid;
		}
	}
}
