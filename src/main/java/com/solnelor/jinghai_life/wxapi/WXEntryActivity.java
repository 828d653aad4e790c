/*
 * WeChat callback activity that takes all its handling from the inherited base class.
 */
package com.solnelor.jinghai_life.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
