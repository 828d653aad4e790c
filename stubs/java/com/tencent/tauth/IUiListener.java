package com.tencent.tauth;

/**
 * Stands in for the QQ SDK's IUiListener (com.tencent.tauth, not served by any registry): the
 * outcome of a QQ sign-in.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
