/*
 * Holds a three-level shape on top of BaseBean: a data list of CommentMessage groups, each with an
 * int count and a list of ListData rows made of twelve string fields. The count is stored apart
 * from the list, and nothing here ties it to the list's size, so a caller reading both must not
 * assume they agree. Setters keep the given list reference as it is, so later changes to that list
 * show through the getter.
 */
package com.solnelor.bean;

import java.util.List;

public class CommentMessageBean extends BaseBean {
	private List<CommentMessage> data;

	public List<CommentMessage> getData() {
		return data;
	}

	public void setData(List<CommentMessage> data) {
		this.data = data;
	}

	public static class CommentMessage {
		/**
		 * Reads 0 when never set, which looks the same as a real count of zero.
		 */
		private int count;
		private List<ListData> list;

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public List<ListData> getList() {
			return list;
		}

		public void setList(List<ListData> list) {
			this.list = list;
		}

		/**
		 * Keeps even id-like values such as admin_id, pid, cate_id and comment_id as strings, so
		 * comparisons are textual unless the caller parses them.
		 */
		public static class ListData {
			private String user_name;
			private String admin_name;
			private String admin_id;
			private String content;
			private String fcontent;
			private String created;
			private String img;
			/**
			 * status and type are free strings, with no allowed set of values enforced here.
			 */
			private String status;
			private String type;
			private String pid;
			private String cate_id;
			private String comment_id;

			public String getUser_name() {
				return user_name;
			}

			public void setUser_name(String user_name) {
				this.user_name = user_name;
			}

			public String getAdmin_name() {
				return admin_name;
			}

			public void setAdmin_name(String admin_name) {
				this.admin_name = admin_name;
			}

			public String getAdmin_id() {
				return admin_id;
			}

			public void setAdmin_id(String admin_id) {
				this.admin_id = admin_id;
			}

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public String getFcontent() {
				return fcontent;
			}

			public void setFcontent(String fcontent) {
				this.fcontent = fcontent;
			}

			public String getCreated() {
				return created;
			}

			public void setCreated(String created) {
				this.created = created;
			}

			public String getImg() {
				return img;
			}

			public void setImg(String img) {
				this.img = img;
			}

			public String getStatus() {
				return status;
			}

			public void setStatus(String status) {
				this.status = status;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			public String getPid() {
				return pid;
			}

			public void setPid(String pid) {
				this.pid = pid;
			}

			public String getCate_id() {
				return cate_id;
			}

			public void setCate_id(String cate_id) {
				this.cate_id = cate_id;
			}

			public String getComment_id() {
				return comment_id;
			}

			public void setComment_id(String comment_id) {
				this.comment_id = comment_id;
			}
		}
	}
}
