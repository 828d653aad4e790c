/*
 * Holds the fixed endpoint URLs for home, user, order, nearby-service and shop features, one full
 * URL string per constant. Each constant hands its string to the constructor, which stores it, and
 * getUrlAll returns it unchanged. In the server URLs the c query parameter names the controller
 * and a names the action.
 */
package com.solnelor.utils.http.operation;

public enum EFaceType {

	URL_HOME_FENLEI("http://community.example/index.php?c=productapi&a=categoryList"),//首页分类

	URL_HOME_LUNBO("http://community.example/index.php?c=productapi&a=adAll"),//首页轮播信息

	URL_PERSONAL("http://community.example/index.php?c=userapi&a=userShow"),//个人信息

	URL_UPDATE_HEADE("http://community.example/index.php?c=userapi&a=editUserDetailImg"),//修改头像

	URL_CITYS("http://community.example/index.php?c=userapi&a=userAreaList"),//省列表

	URL_UPDATE_NAME("http://community.example/index.php?c=userapi&a=editUserDetailNickname"),//修改名字

	URL_UPDATE_PWD("http://community.example/index.php?c=userapi&a=editDetailPassword"),//修改密码

	URL_UPDATE_CITY("http://community.example/index.php?c=userapi&a=editUserDetailLocation"),//修改城市

	URL_MY_ORDER("http://community.example/index.php?c=userapi&a=myOrderBuy"),//我的订单

	URL_CANCEL_ORDER("http://community.example/index.php?c=userapi&a=cancelOrder"),//取消订单

	/**
	 * Holds the same URL as EFaceTypeFENG.URL_GET_DELETEDINGDAN, so changing this endpoint means
	 * editing both constants.
	 */
	URL_DELETE_ORDER("http://community.example/index.php?c=userapi&a=delOrder"),//删除订单

	URL_FEEK_BACK("http://community.example/index.php?c=userapi&a=feedback"),//意见反馈

	URL_NEAR_SERVER_FENLEI("http://community.example/index.php?c=serverapi&a=index"),//附近服务 分类

	URL_NEAR_SERVER_LIST("http://community.example/index.php?c=serverapi&a=serverList"),//附近服务列表

	URL_SHOP_DETAILS("http://community.example/index.php?c=serverapi&a=serverShow"),//详情

	URL_SHOP_COLLECT("http://community.example/index.php?c=serverapi&a=shoucang"),//收藏

	URL_VERSION("http://community.example/index.php?c=userapi&a=version"),//版本控制

	URL_ADD_CALL("http://community.example/index.php?c=serverapi&a=call"),//拨打电话次数

	URL_ADD_SHOP("http://community.example/index.php?c=serverapi&a=addServer"),//新增商家

	URL_MY_SHOP("http://community.example/index.php?c=userapi&a=myShop"),//我的商家

	URL_UPDATE_SHOP_DETAILS("http://community.example/index.php?c=serverapi&a=editShow"),//修改前获取详情

	URL_UPDATE_SHOP("http://community.example/index.php?c=serverapi&a=editServer"),//修改商家信息

	URL_DELETE_SHOP("http://community.example/index.php?c=userapi&a=delServer"),//删除商家

	/**
	 * Uses the same action name as URL_SHITI_PINGLUN_SHOP below; only the controller differs,
	 * serverapi here against shopapi there, so c alone decides which endpoint receives the
	 * comment.
	 */
	URL_PINGLUN_SHOP("http://community.example/index.php?c=serverapi&a=addComment"),//对商家评论

	URL_SHITI_PINGLUN_SHOP("http://community.example/index.php?c=shopapi&a=addComment"),//对实体店评论

	URL_PINGLUN_LIST("http://community.example/index.php?c=serverapi&a=serverComment"),//对商家评论列表

	URL_SHITI_PINGLUN_LIST("http://community.example/index.php?c=shopapi&a=shopComment"),//对实体评论列表

	URL_MIAOSHA_LIST("http://community.example/index.php?c=productapi&a=shouyegoods"),//秒杀，限时特价列表

	URL_ACTIVITY_IMG("http://community.example/index.php?c=productapi&a=yqhb");//邀请红包的照片获取
	
	/**
	 * Assigned only in the constructor, and no setter exists, so each constant's URL stays as
	 * declared.
	 */
	private String urlAll;

	private EFaceType(String urlAll) {
		this.urlAll = urlAll;
	}

	/**
	 * Returns the complete URL, query string included.
	 */
	public String getUrlAll() {
		return urlAll;
	}

}
