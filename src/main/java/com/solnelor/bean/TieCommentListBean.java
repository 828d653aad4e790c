/*
 * Wraps a list of TieCommentList rows under BaseBean, each with nine strings: id, type, img,
 * content, user_img, user_name, created, p_content and p_user_name.
 */
package com.solnelor.bean;

import java.util.List;

public class TieCommentListBean extends BaseBean {
	private List<TieCommentList> data;

	public List<TieCommentList> getData() {
		return data;
	}

	public void setData(List<TieCommentList> data) {
		this.data = data;
	}

	public static class TieCommentList {
		private String id;
		/**
		 * type is a free string; nothing here limits its values or links it to which other fields
		 * are filled.
		 */
		private String type;
		private String img;
		private String content;
		private String user_img;
		private String user_name;
		/**
		 * created is a plain string, so ordering by time needs a parse.
		 */
		private String created;
		/**
		 * The p_ fields sit flat in the row rather than in a nested object, and unlike
		 * PinglunListBean.Data there is no p_img here.
		 */
		private String p_content;
		private String p_user_name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getUser_img() {
			return user_img;
		}

		public void setUser_img(String user_img) {
			this.user_img = user_img;
		}

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getCreated() {
			return created;
		}

		public void setCreated(String created) {
			this.created = created;
		}

		public String getP_content() {
			return p_content;
		}

		public void setP_content(String p_content) {
			this.p_content = p_content;
		}

		public String getP_user_name() {
			return p_user_name;
		}

		public void setP_user_name(String p_user_name) {
			this.p_user_name = p_user_name;
		}
	}
}
