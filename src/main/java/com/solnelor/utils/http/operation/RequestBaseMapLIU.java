/*
 * Builds request parameter maps for registration, listings, goods, posts, replies, comments and
 * messages, each a new BaseMap filled from String arguments. The methods are static and share no
 * state. Several builders put an argument under a key that differs from its parameter name, such
 * as phone to mobile, location to address and content to title, so the parameter name does not
 * always match the key sent. The paged builders send only page and never add a size entry.
 */
package com.solnelor.utils.http.operation;

import com.solnelor.utils.http.BaseMap;

/**
 * 接口请求参数封装
 * 
 *
 */
public class RequestBaseMapLIU
{

	public static BaseMap getRegister(String smscode, String passWord,
			String phone)
	{
		BaseMap baseMap = new BaseMap();
		// passWord is put under password and phone under mobile. The argument order (smscode,
		// passWord, phone) differs from RequestBaseMapFENG.getRegister.
		baseMap.put("smscode", smscode);
		baseMap.put("password", passWord);
		baseMap.put("mobile", phone);
		return baseMap;
	}

	public static BaseMap getCity()
	{
		// Returns an empty map.
		return new BaseMap();
	}

	public static BaseMap getFangYuan(String team_type, String city_id,
			String page)
	{
		// For example, getFangYuan("1", "5", "2") gives team_type="1", city_id="5" and page="2".
		BaseMap baseMap = new BaseMap();
		baseMap.put("team_type", team_type);
		baseMap.put("city_id", city_id);
		baseMap.put("page", page);
		return baseMap;
	}

	public static BaseMap getUserID(String userid)
	{
		BaseMap baseMap = new BaseMap();
		baseMap.put("user_id", userid);
		return baseMap;
	}

	public static BaseMap getUserIDAndSize(String userid, String page)
	{
		// Despite the name, only user_id and page are put; there is no size key.
		BaseMap baseMap = new BaseMap();
		baseMap.put("user_id", userid);
		baseMap.put("page", page);
		return baseMap;
	}

	public static BaseMap getGoodsId(String goods_id)
	{
		BaseMap baseMap = new BaseMap();
		baseMap.put("goods_id", goods_id);
		return baseMap;
	}

	public static BaseMap getGoodAndUs(String goods_id, String userid)
	{
		// The parameter order is goods_id first, then the user id.
		BaseMap baseMap = new BaseMap();
		baseMap.put("goods_id", goods_id);
		baseMap.put("user_id", userid);
		return baseMap;
	}

	public static BaseMap getUAndProID(String userid, String projectID)
	{

		// projectID is sent under the key projects_id.
		BaseMap baseMap = new BaseMap();
		baseMap.put("user_id", userid);
		baseMap.put("projects_id", projectID);
		return baseMap;
	}

	public static BaseMap getUAndCateID(String userid, String cateid, String page)
	{

		// Three keys are sent, with page passed as given.
		BaseMap baseMap = new BaseMap();
		baseMap.put("user_id", userid);
		baseMap.put("cate_id", cateid);
		baseMap.put("page", page);
		return baseMap;
	}

	public static BaseMap getCreateTie(String cateid, String userid,
			String title, String content, String name, String phone,
			String location, String img)
	{

		BaseMap baseMap = new BaseMap();
		// cateid comes first in the argument list, and location is sent under the key address.
		baseMap.put("cate_id", cateid);
		baseMap.put("user_id", userid);
		baseMap.put("title", title);
		baseMap.put("content", content);
		baseMap.put("name", name);
		baseMap.put("phone", phone);
		baseMap.put("address", location);
		baseMap.put("img", img);
		return baseMap;
	}

	public static BaseMap getSearch(String content, String cateid)
	{

		BaseMap baseMap = new BaseMap();
		// content is sent under title. The argument order is content then cateid, the reverse of
		// RequestBaseMapFENG.getSearch.
		baseMap.put("title", content);
		baseMap.put("cate_id", cateid);
		return baseMap;
	}

	public static BaseMap getProID(String proid)
	{

		BaseMap baseMap = new BaseMap();
		baseMap.put("projects_id", proid);
		return baseMap;
	}

	public static BaseMap getReply(String content, String user_id,
			String comment_id, String projects_id, String img)
	{

		// content is the first parameter but is put fourth. The resulting keys match those of
		// RequestBaseMap.getHuifuData.
		BaseMap baseMap = new BaseMap();
		baseMap.put("user_id", user_id);
		baseMap.put("comment_id", comment_id);
		baseMap.put("projects_id", projects_id);
		baseMap.put("content", content);
		baseMap.put("img", img);
		return baseMap;
	}

	public static BaseMap getReply2(String content, String user_id,
			String comment_id, String projects_id, String img)
	{

		BaseMap baseMap = new BaseMap();
		baseMap.put("user_id", user_id);
		baseMap.put("comment_id", comment_id);
		baseMap.put("projects_id", projects_id);
		baseMap.put("content", content);
		return baseMap;
	}

	public static BaseMap getMessage(String userid, String status)
	{

		BaseMap baseMap = new BaseMap();
		baseMap.put("user_id", userid);
		// status is passed through unchanged as a String.
		baseMap.put("status", status);
		return baseMap;
	}

	public static BaseMap getDelBlack(String userid, String id)
	{

		BaseMap baseMap = new BaseMap();
		baseMap.put("user_id", userid);
		// id is sent alongside user_id.
		baseMap.put("id", id);
		return baseMap;
	}

	public static BaseMap getActiveDetail(String id, String page)
	{

		BaseMap baseMap = new BaseMap();
		// Only page goes with id, with no page size.
		baseMap.put("id", id);
		baseMap.put("page", page);
		return baseMap;
	}

	public static BaseMap getComment(String userid, String proid, String sort,
			String louzhu, String page)
	{

		// sort and louzhu are passed through unchanged alongside page.
		BaseMap baseMap = new BaseMap();
		baseMap.put("user_id", userid);
		baseMap.put("projects_id", proid);
		baseMap.put("sort", sort);
		baseMap.put("louzhu", louzhu);
		baseMap.put("page", page);
		return baseMap;
	}

	public static BaseMap getFresh(String page)
	{

		BaseMap baseMap = new BaseMap();
		// Only page is sent, with no id or size.
		baseMap.put("page", page);
		return baseMap;
	}

}
