/*
 * A stand-in for the Tencent QQ SDK's com.tencent.tauth.UiError, not the real SDK.
 */
package com.tencent.tauth;

/**
 * An error handed to IUiListener.onError.
 */
public class UiError {

	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}

	@Override
	public String toString() {
		return "errorCode: " + errorCode + ", errorMsg: " + errorMessage
				+ ", errorDetail: " + errorDetail;
	}
}
