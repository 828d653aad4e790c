/*
 * Holds a code, a message and a list of HouserSrc entries. Each entry has an id, a title, two
 * prices and an image, all stored as strings. The class implements Serializable directly and does
 * not extend BaseBean.
 */
package com.solnelor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 房源信息
 * 
 *
 */
public class HouserSrcBean implements Serializable {
	
	private String code;
	private String message;
	/**
	 * The field is public, so callers can reach it without getList or setList, and both ways
	 * change the same reference.
	 */
	public List<HouserSrc> list;
	
	
	@Override
	public String toString() {
		// The list part calls each HouserSrc's toString, and a missing list prints as "null".
		return "HouserSrcBean [code=" + code + ", message=" + message
				+ ", list=" + list + "]";
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public List<HouserSrc> getList() {
		return list;
	}
	public void setList(List<HouserSrc> list) {
		this.list = list;
	}
	
	/**
	 * HouserSrc is an inner class, not a static one, so every instance keeps a reference to its
	 * enclosing HouserSrcBean and can only be built through one. Serializing an entry also
	 * serializes that outer bean.
	 */
	public class HouserSrc implements Serializable{
		
		private String id;
		private String title;
		/**
		 * Both prices are strings, so they must be parsed before any arithmetic or numeric
		 * comparison.
		 */
		private String team_price;
		private String image;
		private String tuijian_price;
		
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
		public String getTeam_price() {
			return team_price;
		}
		public void setTeam_price(String team_price) {
			this.team_price = team_price;
		}
		public String getImage() {
			return image;
		}
		public void setImage(String image) {
			this.image = image;
		}
		public String getTuijian_price() {
			return tuijian_price;
		}
		public void setTuijian_price(String tuijian_price) {
			this.tuijian_price = tuijian_price;
		}
		@Override
		public String toString() {
			return "HouserSrc [id=" + id + ", title=" + title
					+ ", team_price=" + team_price + ", image=" + image
					+ ", tuijian_price=" + tuijian_price + "]";
		}
		
	
	}
	
}
