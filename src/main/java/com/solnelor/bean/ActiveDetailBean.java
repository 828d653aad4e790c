/*
 * Wraps a server reply, with success and msg from BaseBean, whose data is a list of ActiveDetail.
 * Each ActiveDetail adds a sponsor and a list of DetailList entries to the fields of Active. Each
 * DetailList entry holds nickname, age, memo, img and sex, all as strings.
 */
package com.solnelor.bean;

import java.util.List;

public class ActiveDetailBean extends BaseBean {
	/**
	 * Null until set, so callers check it before reading the list.
	 */
	private List<ActiveDetail> data;

	public List<ActiveDetail> getData() {
		return data;
	}

	public void setData(List<ActiveDetail> data) {
		this.data = data;
	}

	public static class ActiveDetail extends Active {
		private String sponsor;
		private List<DetailList> list;

		public String getSponsor() {
			return sponsor;
		}

		public void setSponsor(String sponsor) {
			this.sponsor = sponsor;
		}

		public List<DetailList> getList() {
			return list;
		}

		public void setList(List<DetailList> list) {
			this.list = list;
		}

		public static class DetailList {
			private String nickname;
			/**
			 * Age is kept as a String, not a number, just as it is given.
			 */
			private String age;
			private String memo;
			private String img;
			private String sex;

			public String getNickname() {
				return nickname;
			}

			public void setNickname(String nickname) {
				this.nickname = nickname;
			}

			public String getAge() {
				return age;
			}

			public void setAge(String age) {
				this.age = age;
			}

			public String getMemo() {
				return memo;
			}

			public void setMemo(String memo) {
				this.memo = memo;
			}

			public String getImg() {
				return img;
			}

			public void setImg(String img) {
				this.img = img;
			}

			public String getSex() {
				return sex;
			}

			public void setSex(String sex) {
				this.sex = sex;
			}
		}
	}
}
