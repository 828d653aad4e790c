package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stands in for Umeng's WXCallbackActivity (com.umeng.socialize, not served by any registry): the
 * screen WeChat opens to report a share. Nothing is ever shared to WeChat here, so it has nothing to
 * hand on and closes at once.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
