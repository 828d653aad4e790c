package com.tencent.connect.auth;

/**
 * Stands in for the QQ SDK's QQToken (com.tencent.connect, not served by any registry): the app id,
 * openid and access token of a QQ session.
 */
public class QQToken {

    private final String appId;
    private String openId;
    private String accessToken;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }
}
