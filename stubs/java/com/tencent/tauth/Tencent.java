package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

/**
 * Stands in for the QQ SDK's Tencent (com.tencent.tauth, not served by any registry). There is no
 * QQ here and no network: login answers, on the main thread, that the user cancelled; there is
 * never a session, so there is no token to keep, logout has nothing to end and no activity result
 * belongs to QQ.
 */
public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void setOpenId(String openId) {
    }

    public void setAccessToken(String accessToken, String expiresIn) {
    }

    public QQToken getQQToken() {
        return new QQToken();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
        return 0;
    }

    public void logout(Context context) {
    }

    /** Hands an activity result to QQ; false: it was not QQ's. */
    public boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
