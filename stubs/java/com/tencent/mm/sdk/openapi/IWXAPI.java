package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stands in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk, not served by any registry): the
 * app's link to the WeChat app.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands a request to WeChat; false when it could not be sent. */
    boolean sendReq(BaseReq req);

    /** Passes what WeChat sent in the intent to the handler; false when the intent holds nothing from WeChat. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
