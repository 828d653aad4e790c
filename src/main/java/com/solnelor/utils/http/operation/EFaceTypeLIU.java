/*
 * Maps personal-account, forum post, blacklist and activity features to endpoint URLs on the
 * community server, spread over the userapi, forumapi, serverapi and activityapi controllers. Each
 * constant's string goes through the constructor into urlAll and comes back unchanged from
 * getUrlAll.
 */
package com.solnelor.utils.http.operation;

/**
 * 地址列表
 *
 */
public enum EFaceTypeLIU {
	/**
	 * Same URL as EFaceTypeFENG.URL_1_1_ACCOUNT_REG.
	 */
	URL_1_1_ACCOUNT_REG("http://community.example/App/webapp.php?action=city"),
	//个人账户
	URL_MY_SHOP_COLLECT("http://community.example/index.php?c=userapi&a=myShopLoveList"),//我的收藏店铺

	URL_MY_FORUM_LIST("http://community.example/index.php?c=userapi&a=myForumList"),//我的发帖信息

	URL_MY_FAVORITE("http://community.example/index.php?c=userapi&a=myLoveList"),//我的收藏

	URL_MY_COMMENT("http://community.example/index.php?c=userapi&a=myComment"),//我的评论

	URL_MY_MESSAGE("http://community.example/index.php?c=userapi&a=myMessage"),//我的消息

	URL_DELETE_COLLECT("http://community.example/index.php?c=userapi&a=delCollect"),//删除收藏

	//论坛贴子相关
	URL_TIE_LIST("http://community.example/index.php?c=forumapi&a=index"),//贴子列表

	URL_PINGBI_AUTHOR("http://community.example/index.php?c=forumapi&a=shielding"),//屏蔽

	URL_DETAIL_TIE("http://community.example/index.php?c=forumapi&a=show"),//贴子详情

	URL_TIE_SHOUCHANG_OR_CANCEL("http://community.example/index.php?c=forumapi&a=shoucang"),//收藏or取消

	URL_TIE_REPORT("http://community.example/index.php?c=forumapi&a=report"),//举报

	URL_ADD_TIE("http://community.example/index.php?c=forumapi&a=addForum"),//添加发帖

	URL_TIE_SEARCH("http://community.example/index.php?c=forumapi&a=searchForum"),//贴子搜索

	URL_REPLY_TIE("http://community.example/index.php?c=forumapi&a=addComment"),//评论 or 回复

	URL_TIE_COMMENT_LIST("http://community.example/index.php?c=forumapi&a=forumComment"),//评论回复列表

	/**
	 * Same endpoint as EFaceType.URL_ADD_CALL (serverapi, call), so both names reach one server
	 * action.
	 */
	URL_ADD_CALL_TIME("http://community.example/index.php?c=serverapi&a=call"),//添加电话联系次数

	URL_BLACK_LIST("http://community.example/index.php?c=userapi&a=blacklist"),//黑名单列表

	URL_DEL_BLACK("http://community.example/index.php?c=userapi&a=delBlack"),//移除黑名单

	/**
	 * Shares the action name cartList with EFaceTypeFENG.URL_GET_WAIMAILISTZILEI; the forumapi
	 * controller here, against shopapi there, is what separates them.
	 */
	URL_GET_FIRST_LIST("http://community.example/index.php?c=forumapi&a=cartList"),//获取总类

	URL_DELETE_TIE("http://community.example/index.php?c=userapi&a=delForum"),//删除贴子

	URL_ACTIVE_LIST("http://community.example/index.php?c=activityapi&a=index"),//活动分类列表

	URL_ACTIVE_LIST_BABNER("http://community.example/index.php?c=activityapi&a=banner"),//活动过的轮播广告

	URL_ACTIVE_DETAIL("http://community.example/index.php?c=activityapi&a=show");//列表详情

	/**
	 * Set once in the constructor, with no setter, so each URL stays as declared.
	 */
	private String urlAll;

	private EFaceTypeLIU(String urlAll) {
		this.urlAll = urlAll;
	}

	public String getUrlAll() {
		return urlAll;
	}

}
