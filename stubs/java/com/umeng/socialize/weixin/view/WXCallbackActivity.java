// Stand-in for UMeng's WXCallbackActivity (com.umeng.socialize): no WeChat client exists, so it just finishes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This stub finishes at once and ignores the intent, unlike UMeng's activity, which hands
        // the WeChat response to its share handler.
        finish();
    }
}
