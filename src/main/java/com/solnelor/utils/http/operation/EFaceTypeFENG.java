/*
 * Lists endpoint URLs for login, registration, verification codes, product and shop listings,
 * goods management, addresses, orders, password reset, WeChat OAuth and activity sign-up. The
 * constructor stores each constant's string, and getUrlAll returns it unchanged. Most point at the
 * community server with c and a query parameters, while two go to WeChat's public API.
 */
package com.solnelor.utils.http.operation;

/**
 * 地址列表
 * @ClassName: EFaceTypeFENG
*/
public enum EFaceTypeFENG {
	/**
	 * Same URL as EFaceTypeLIU.URL_1_1_ACCOUNT_REG. It is the only one here on the webapp.php
	 * path, with an action parameter in place of c and a.
	 */
	URL_1_1_ACCOUNT_REG("http://community.example/App/webapp.php?action=city"),
	URL_GET_GOODSFENLEIDATA("http://community.example/index.php?c=shopapi&a=goodsCategoryList"),
	URL_GET_LOGIN("http://community.example/index.php?c=userapi&a=loginMobile"),
	URL_GET_OTHERLOGIN("http://community.example/index.php?c=userapi&a=reqlogin"),
	URL_GET_REGISTER("http://community.example/index.php?c=userapi&a=reg"),
	URL_GET_YZM("http://community.example/index.php?c=userapi&a=sendCode"),
	URL_GET_YZM_YANZHENG("http://community.example/index.php?c=userapi&a=resendCode"),

	URL_GET_HAITAOLIST("http://community.example/index.php?c=productapi&a=productList"),
	URL_GET_HAITAOINFO("http://community.example/index.php?c=productapi&a=productShow"),
	URL_GET_HAITAOINFOWEB("http://community.example/index.php?c=productapi&a=content"),

	URL_GET_WAIMAILIST("http://community.example/index.php?c=shopapi&a=shopList"),
	URL_GET_WAIMAILISTZILEI("http://community.example/index.php?c=shopapi&a=cartList"),
	URL_GET_WAIMAIINFO("http://community.example/index.php?c=shopapi&a=shopShow"),
	URL_GET_SHOUCANG("http://community.example/index.php?c=shopapi&a=shoucang"),
	URL_GET_SEARVCH("http://community.example/index.php?c=shopapi&a=searchShop"),

	URL_GET_CREATESHOP("http://community.example/index.php?c=shopapi&a=addshop"),
	URL_GET_GOODSFENLEI("http://community.example/index.php?c=shopapi&a=index"),
	/**
	 * Identical to EFaceType.URL_DELETE_SHOP (userapi, delServer) under a different name.
	 */
	URL_GET_DELETEGOODS("http://community.example/index.php?c=userapi&a=delServer"),
	URL_GET_DELETEGOODSIMG("http://community.example/index.php?c=shopapi&a=delImg"),
	URL_GET_ADDUPDATEGOODSIMG("http://community.example/index.php?c=shopapi&a=addimg"),
	URL_GET_UPDATEGOODS("http://community.example/index.php?c=shopapi&a=editshop"),

	URL_GET_DRESSLIST("http://community.example/index.php?c=userapi&a=addressList"),
	URL_GET_ADDDRESS("http://community.example/index.php?c=userapi&a=addAddress"),
	URL_GET_DELETEDRESS("http://community.example/index.php?c=userapi&a=deltailAddress"),
	URL_GET_UPDATEDRESS("http://community.example/index.php?c=userapi&a=editAddress"),

	URL_GET_UPLOADDINGDAN("http://community.example/index.php?c=productapi&a=addorder"),
	URL_GET_DELETEDINGDAN("http://community.example/index.php?c=userapi&a=delOrder"),

	URL_GET_GETPASSONE("http://community.example/index.php?c=userapi&a=checkCode"),
	URL_GET_GETPASSTWO("http://community.example/index.php?c=userapi&a=editpassword"),

	/**
	 * These two WeChat OAuth endpoints carry no query string, unlike the server URLs, so the
	 * caller has to supply every parameter.
	 */
	URL_GET_GETTOKEN("https://api.weixin.qq.com/sns/oauth2/access_token"),
	URL_GET_GETUSERINFO("https://api.weixin.qq.com/sns/userinfo"),

	URL_GET_UPLOADINFO("http://community.example/index.php?c=activityapi&a=addapply"),//添加报名
	/**
	 * The lone semicolon after this constant closes the constant list so the field and constructor
	 * can follow.
	 */
	URL_GET_GETLOADLANNER("http://community.example/index.php?c=productapi&a=projects_ad")	//加载社区类表
	;
	
	private String urlAll;

	private EFaceTypeFENG(String urlAll) {
		this.urlAll = urlAll;
	}

	public String getUrlAll() {
		return urlAll;
	}

}
