package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

/**
 * Stands in for the QQ SDK's UserInfo (com.tencent.connect, not served by any registry): fetches the
 * QQ profile (nickname, figureurl) of a session. There is no QQ and no network here: it answers, on
 * the main thread, that the user cancelled.
 */
public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
