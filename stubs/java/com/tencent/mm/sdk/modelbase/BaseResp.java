package com.tencent.mm.sdk.modelbase;

/**
 * Stands in for the WeChat SDK's BaseResp (com.tencent.mm.sdk, not served by any registry): WeChat's
 * answer to a request, with its outcome in errCode.
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;
}
