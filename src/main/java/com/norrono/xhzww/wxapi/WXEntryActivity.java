/*
 * Reuses WXCallbackActivity's behaviour unchanged; the subclass adds nothing.
 */
package com.norrono.xhzww.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
{
}
