/*
 * Stands in for the Umeng push SDK (com.umeng.message, not served by any registry): a plain
 * push stand-in with the members the app calls. enable() registers nothing and no message
 * ever arrives.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
    }
}
