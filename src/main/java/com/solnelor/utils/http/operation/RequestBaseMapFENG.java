/*
 * Builds request parameter maps for login, registration, password recovery, listings, images,
 * addresses, orders and third-party sign-in, each as a new BaseMap of string keys. Every method is
 * static and keeps no state, so calls may come in any order and never share a map. The two list
 * builders add ZgqFinalUtils.PAGE_SIZE as size next to the caller's page, and the token builder
 * adds a fixed grant_type. Every other entry comes from an argument. Several builders take long
 * runs of String parameters whose order differs between sibling methods, so arguments must follow
 * each signature exactly.
 */
package com.solnelor.utils.http.operation;

import com.solnelor.utils.ZgqFinalUtils;
import com.solnelor.utils.http.BaseMap;

/**
 * 接口请求参数封装
 * 
 *
 */
public class RequestBaseMapFENG {
	public static BaseMap getGoodsFenLeiData(){
		// Returns an empty map, the same as getGoodsFenLei below.
		return new BaseMap();
	}
	//登陆
	public static BaseMap getLogin(String mobile,String password){
		BaseMap bm = new BaseMap();
		bm.put("mobile", mobile);
		bm.put("password", password);
		return bm;
	}
	
	//第三方
	public static BaseMap getOtherLogin(String openid,String type,String name,String img){
		BaseMap bm = new BaseMap();
		// All four values go out as passed, keyed openid, type, name and img.
		bm.put("openid", openid);
		bm.put("type", type);
		bm.put("name", name);
		bm.put("img", img);
		return bm;
	}
	
	//验证码
		public static BaseMap getYzm(String mobile){
			BaseMap bm = new BaseMap();
			// Only the mobile number is sent. The smscode later passed to getRegister or
			// getPassOne is the caller's input and is not produced here.
			bm.put("mobile", mobile);
			
			return bm;
		}
		
		//注册
		public static BaseMap getRegister(String mobile,String password,String smscode,String nickname){
			BaseMap bm = new BaseMap();
			// The argument order is mobile, password, smscode, nickname. The LIU variant of
			// getRegister takes its arguments in a different order.
			bm.put("mobile", mobile);
			bm.put("password", password);
			bm.put("smscode", smscode);
			bm.put("nickname", nickname);
			return bm;
		}
		
		//获取海淘商品列表
		public static BaseMap getHaiTaoList(String cate_id,String page){
			BaseMap bm = new BaseMap();
			bm.put("cate_id", cate_id);
			bm.put("page", page);
			// For example, cate_id "4" and page "2" give cate_id="4", page="2" and size=PAGE_SIZE.
			bm.put("size",ZgqFinalUtils.PAGE_SIZE);
			return bm;
		}
		
		//获取海淘商品详情
		public static BaseMap getHaiTaoInfo(String id){
			BaseMap bm = new BaseMap();
			// getHaiTaoInfo and getHaiTaoInfoWeb build identical maps that hold only id.
			bm.put("id", id);
			
			return bm;
		}
		//获取海淘商品详情-web
		public static BaseMap getHaiTaoInfoWeb(String id){
			BaseMap bm = new BaseMap();
			bm.put("id", id);
			return bm;
		}
		
		//获取外卖列表
		public static BaseMap getWaiMaiList(String cate_id,String page){
			BaseMap bm = new BaseMap();
			bm.put("cate_id", cate_id);
			bm.put("page", page);
			bm.put("size",ZgqFinalUtils.PAGE_SIZE);
			return bm;
		}
		
		//获取外卖列表 子类
		public static BaseMap getWaiMaiListZiLei(String cate_id){
			BaseMap bm = new BaseMap();
			// Unlike getWaiMaiList, this sends only cate_id, with no page or size.
			bm.put("cate_id", cate_id);
			return bm;
		}
		
		//获取外卖详情
		public static BaseMap getWaiMaiInfo(String user_id,String projects_id){
			BaseMap bm = new BaseMap();
			// This puts the same two keys as getShouCang below.
			bm.put("user_id", user_id);
			bm.put("projects_id", projects_id);
			return bm;
		}
		
		//点击收藏
		public static BaseMap getShouCang(String user_id,String projects_id){
			BaseMap bm = new BaseMap();
			bm.put("user_id", user_id);
			bm.put("projects_id", projects_id);
			return bm;
		}
		
		//搜索
		public static BaseMap getSearch(String cate_id,String title){
			BaseMap bm = new BaseMap();
			// The argument order is cate_id then title. RequestBaseMapLIU.getSearch takes them
			// reversed.
			bm.put("cate_id", cate_id);
			bm.put("title", title);
			return bm;
		}
		
		//获取商品分类
		public static BaseMap getGoodsFenLei(){
			return new BaseMap();
		}
		
		//发布商品
		public static BaseMap getCreateShop(String cate_id,String user_id,String title,String content,String  name,String address,String phone,String lng,String lat,String img,String images,String begin,String end){
			BaseMap bm = new BaseMap();
			// The thirteen values are put in declaration order. Here lng comes before lat, the
			// reverse of RequestBaseMap.getAddShopData.
			bm.put("cate_id", cate_id);
			bm.put("user_id", user_id);
			bm.put("title", title);
			bm.put("content", content);
			bm.put("name", name);
			bm.put("address", address);
			bm.put("phone", phone);
			bm.put("lng", lng);
			bm.put("lat", lat);
			bm.put("img", img);
			// images is a separate entry from the single img value, and only this creating builder
			// sends it.
			bm.put("images", images);
			bm.put("begin", begin);
			bm.put("end", end);
			return bm;
		}
		
		//删除商品
		public static BaseMap deleteGoods(String user_id,String projects_id){
			BaseMap bm = new BaseMap();
			bm.put("user_id", user_id);
			bm.put("projects_id", projects_id);
			return bm;
		}
		
		//删除商品图片
		public static BaseMap deleteGoodsImg(String id){
			BaseMap bm = new BaseMap();
			// Only the image id is sent, without projects_id.
			bm.put("id", id);
			return bm;
		}
		
		//添加、修改图片
		public static BaseMap addUpdateGoodsImg(String id,String url,String projects_id){
			BaseMap bm = new BaseMap();
			// The same three keys are sent whether the call adds or updates an image; nothing here
			// tells the two apart.
			bm.put("id", id);
			bm.put("url", url);
			bm.put("projects_id", projects_id);
			return bm;
		}
		//修改商品
			public static BaseMap UpdateGoods(String id,String cate_id,String user_id,String title,String content,String  name,String address,String phone,String lng,String lat,String img,String begin,String end){
				BaseMap bm = new BaseMap();
				// Compared with getCreateShop, id comes first and images is absent, so every other
				// argument sits one place later in the list.
				bm.put("id", id);
				bm.put("cate_id", cate_id);
				bm.put("user_id", user_id);
				bm.put("title", title);
				bm.put("content", content);
				bm.put("name", name);
				bm.put("address", address);
				bm.put("phone", phone);
				bm.put("lng", lng);
				bm.put("lat", lat);
				bm.put("img", img);
				bm.put("begin", begin);
				bm.put("end", end);
				return bm;
			}
		
		//获取地址列表
		public static BaseMap getDressList(String user_id){
			BaseMap bm = new BaseMap();
			bm.put("user_id", user_id);
			return bm;
		}
		
		//添加地址
		public static BaseMap getAddDress(String user_id,String name,String mobile,String address){
			BaseMap bm = new BaseMap();
			// The entry's fields are name, mobile and address. getUpdateDress sends the same
			// fields plus id.
			bm.put("user_id", user_id);
			bm.put("name", name);
			bm.put("mobile", mobile);
			bm.put("address", address);
			return bm;
		}
		//删除地址
		public static BaseMap getDeleteDress(String id){
			BaseMap bm = new BaseMap();
			bm.put("id", id);
			return bm;
		}
		
		
		//修改地址
		public static BaseMap getUpdateDress(String id,String user_id,String name,String mobile,String address){
			BaseMap bm = new BaseMap();
			// id comes before user_id in this signature.
			bm.put("id", id);
			bm.put("user_id", user_id);
			bm.put("name", name);
			bm.put("mobile", mobile);
			bm.put("address", address);
			return bm;
		}
		
		//上传订单
		public static BaseMap getUploadDingDan(String id ,String num,String user_id,String accept_name,String phone,String address){
			BaseMap bm = new BaseMap();
			// num stays a String as passed, next to the item id and the recipient fields
			// accept_name, phone and address.
			bm.put("id", id);
			bm.put("num", num);
			bm.put("user_id", user_id);
			bm.put("accept_name", accept_name);
			bm.put("phone", phone);
			bm.put("address", address);
			return bm;
		}
		
		//删除订单
		public static BaseMap getDeleteDingDan(String id){
			BaseMap bm = new BaseMap();
			bm.put("id", id);
			return bm;
		}
		//找回密码第一步
		public static BaseMap getPassOne(String mobile,String smscode){
			BaseMap bm = new BaseMap();
			// This is the first recovery step. No state links it to getPassTwo, so the caller must
			// pass the same mobile to both steps.
			bm.put("mobile", mobile);
			bm.put("smscode", smscode);
			return bm;
		}
		//找回密码第二步
		public static BaseMap getPassTwo(String mobile,String password,String repassword){
			BaseMap bm = new BaseMap();
			// The second step sends mobile again, with the new password and its repeat.
			bm.put("mobile", mobile);
			bm.put("password", password);
			bm.put("repassword", repassword);
			return bm;
		}
		/** 微信登录相关 */
		// 请求token
		public static BaseMap getToken(String appid, String secret, String code) {
			BaseMap bm = new BaseMap();
			bm.put("appid", appid);
			bm.put("secret", secret);
			// grant_type is fixed to authorization_code, the OAuth 2.0 grant that exchanges a
			// one-time code for an access token. appid, secret and code come from the caller.
			bm.put("grant_type", "authorization_code");
			bm.put("code", code);
			return bm;
		}
		// 请求用户信息
		public static BaseMap getUserinfo(String access_token, String openid) {
			BaseMap bm = new BaseMap();
			// Both values are taken from the caller; nothing here obtains or stores the token.
			bm.put("access_token", access_token);
			bm.put("openid", openid);
			return bm;
		}
		// 上传意向
		public static BaseMap upload(String user_id,String id,String name,String age,String sex,String mobile,String weixin_qq,String memo) {
			BaseMap bm = new BaseMap();
			// The eight fields are put with user_id before id. age and sex are Strings and are not
			// checked here.
			bm.put("user_id", user_id);
			bm.put("id", id);
			bm.put("name", name);
			bm.put("age", age);
			bm.put("sex", sex);
			bm.put("mobile", mobile);
			bm.put("weixin_qq", weixin_qq);
			bm.put("memo", memo);
			return bm;
		}
		// 轮播图
		public static BaseMap loadLanner(String cate_id) {
			BaseMap bm = new BaseMap();
			// Only cate_id is sent to choose which banner images to load.
			bm.put("cate_id", cate_id);
			return bm;
		}
}
