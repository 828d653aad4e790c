package com.umeng.socialize.bean;

/**
 * Stands in for Umeng's SHARE_MEDIA (com.umeng.socialize, not served by any registry): the places a
 * share can go.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QZONE, EMAIL, SMS
}
