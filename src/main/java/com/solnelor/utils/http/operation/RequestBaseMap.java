/*
 * Builds the request parameters for each server call as a new BaseMap filled with fixed string
 * keys and the caller's values. Every method is static and keeps no state. Each one creates a
 * fresh map, puts one entry per argument under the key the server expects, and returns it, so two
 * calls never share a map. Methods without arguments return an empty map for calls that need no
 * parameters. Only the reply-list builder adds a value the caller does not pass, the shared page
 * size.
 */
package com.solnelor.utils.http.operation;

import com.solnelor.utils.ZgqFinalUtils;
import com.solnelor.utils.http.BaseMap;

/**
 * 接口请求参数封装
 * 
 *
 */
public class RequestBaseMap {
	/**
	 * A new empty map is returned on each call, so a caller may add its own entries without
	 * affecting later requests.
	 */
	public static BaseMap getNocanData(){
		return new BaseMap();
	}
	//分类
	public static BaseMap getFenleiData(){
		// This builds the same empty map as getNocanData.
		return new BaseMap();
	}
	//用户个人中心
	public static BaseMap getPersonalData(String user_id){
		BaseMap bm = new BaseMap();
		bm.put("user_id", user_id);
		return bm;
	}
	//修改头像
	public static BaseMap getUpdateHeadeData(String user_id,String img){
		// Both values are put as passed, so img must already be in the form the server takes;
		// nothing here converts or uploads an image.
		BaseMap bm = new BaseMap();
		bm.put("user_id", user_id);
		bm.put("img", img);
		return bm;
	}
	//修改名字
	public static BaseMap getUpdateNameData(String user_id,String nickname){
		BaseMap bm = new BaseMap();
		bm.put("user_id", user_id);
		bm.put("nickname", nickname);
		return bm;
	}
	//修改密码
	public static BaseMap getUpdatePwdData(String user_id,String oldpassword,String password,String repassword){
		BaseMap bm = new BaseMap();
		// The three password values go out as given, and nothing here checks that password equals
		// repassword.
		bm.put("user_id", user_id);
		bm.put("oldpassword", oldpassword);
		bm.put("password", password);
		bm.put("repassword", repassword);
		return bm;
	}
	//修改城市
	public static BaseMap getUpdateCityData(String user_id,String location){
		BaseMap bm = new BaseMap();
		bm.put("user_id", user_id);
		bm.put("location", location);
		return bm;
	}
	//我的发布
	public static BaseMap getMyOrderData(String user_id){
		BaseMap bm = new BaseMap();
		bm.put("user_id", user_id);
		return bm;
	}
	//删除我的发布
	public static BaseMap getDeleteOrderData(String user_id,String id){
		// Here id names the published entry to delete, and user_id is sent with it.
		BaseMap bm = new BaseMap();
		bm.put("user_id", user_id);
		bm.put("id", id);
		return bm;
	}
	//我要反馈
	public static BaseMap getFeekBackData(String user_id,String content,String email){
		BaseMap bm = new BaseMap();
		bm.put("user_id", user_id);
		bm.put("content", content);
		bm.put("email", email);
		return bm;
	}
	
	//美食列表
	public static BaseMap getServerListData(String cate_id){
		BaseMap bm = new BaseMap();
		bm.put("cate_id", cate_id);
		return bm;
	}
	//商家详情
	public static BaseMap getShopDetailsData(String user_id,String projects_id){
		BaseMap bm = new BaseMap();
		bm.put("user_id", user_id);
		bm.put("projects_id", projects_id);
		return bm;
	}
	//商家收藏
	public static BaseMap getShopCollectData(String user_id,String projects_id){
		BaseMap bm = new BaseMap();
		bm.put("user_id", user_id);
		bm.put("projects_id", projects_id);
		return bm;
	}
	//分享统计
	public static BaseMap getAddCallData(String projects_id){
		BaseMap bm = new BaseMap();
		bm.put("projects_id", projects_id);
		return bm;
	}
	//商家发布
	public static BaseMap getAddShopData(String user_id,String cate_id,String title,String content,String phone,String address,String lat,String lng,String img){
		// This is the nine-argument overload for a new listing. Java chooses between it and the
		// ten-argument overload below by argument count alone.
		BaseMap bm = new BaseMap();
		bm.put("user_id", user_id);
		bm.put("cate_id", cate_id);
		bm.put("title", title);
		bm.put("content", content);
		bm.put("phone", phone);
		bm.put("address", address);
		bm.put("lat", lat);
		bm.put("lng", lng);
		bm.put("img", img);
		return bm;
	}
	//商家修改
	public static BaseMap getAddShopData(String user_id,String id,String cate_id,String title,String content,String phone,String address,String lat,String lng,String img){
		BaseMap bm = new BaseMap();
		// In the ten-argument overload, id follows user_id. Because every parameter is a String,
		// shifting an argument by one place still compiles but puts each value under the wrong
		// key.
		bm.put("user_id", user_id);
		bm.put("id", id);
		bm.put("cate_id", cate_id);
		bm.put("title", title);
		bm.put("content", content);
		bm.put("phone", phone);
		bm.put("address", address);
		bm.put("lat", lat);
		bm.put("lng", lng);
		bm.put("img", img);
		return bm;
	}
	//回覆评论
	public static BaseMap getHuifuData(String user_id,String comment_id,String projects_id,String content,String img){
		BaseMap bm = new BaseMap();
		// comment_id names the comment being answered and projects_id names the listing it belongs
		// to.
		bm.put("user_id", user_id);
		bm.put("comment_id", comment_id);
		bm.put("projects_id", projects_id);
		bm.put("content", content);
		bm.put("img", img);
		return bm;
	}
	//回覆列表
	public static BaseMap getHuifuListData(String projects_id,String page){
		BaseMap bm = new BaseMap();
		bm.put("projects_id", projects_id);
		bm.put("page", page);
		// size comes from ZgqFinalUtils.PAGE_SIZE, so every page request asks for the same count.
		// For example, page "3" yields projects_id, page="3" and size=PAGE_SIZE.
		bm.put("size",ZgqFinalUtils.PAGE_SIZE);
		return bm;
	}
}
