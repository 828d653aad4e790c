package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stands in for Umeng's UMShareAPI (com.umeng.socialize, not served by any registry): takes the
 * activity results of share apps' sign-ins. None are ever started here, so no result is Umeng's.
 */
public class UMShareAPI {

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
