package com.tencent.connect.auth;

/**
 * Stands in for the QQ SDK's QQToken (com.tencent.connect, not served by any registry): the
 * credentials of a QQ session. There is never a session here, so it holds nothing.
 */
public class QQToken {
}
