package com.tencent.mm.sdk.modelbase;

/**
 * Stands in for the WeChat SDK's BaseResp (com.tencent.mm.sdk, not served by any registry): WeChat's
 * answer to a request, with its outcome in errCode.
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    /** What kind of request this answers. */
    public abstract int getType();
}
