package com.tencent.tauth;

/**
 * Stands in for the QQ SDK's UiError (com.tencent.tauth, not served by any registry): why a QQ
 * call failed. No QQ call fails here (they answer "cancelled"), so none is ever made.
 */
public class UiError {
}
