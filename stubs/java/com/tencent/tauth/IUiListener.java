/*
 * A stand-in for the Tencent QQ SDK's com.tencent.tauth.IUiListener (the sign-in callback), not the
 * real SDK.
 */
package com.tencent.tauth;

/**
 * Answer of a QQ call: onComplete gets the JSONObject the QQ app answered.
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
