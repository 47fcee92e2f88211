/*
 * A stand-in for the Umeng social SDK's com.umeng.socialize.weixin.view.WXCallbackActivity (the
 * WeChat share callback), not the real SDK.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * WeChat calls back into this activity after a share; there is nothing to hand on here, so it
 * finishes at once.
 */
public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
