package com.norrono.tools;

import android.content.Context;
import android.telephony.SmsManager;
import android.widget.Toast;

/**
 * 发送短信（验证码）
 */
public class Tool_SendMessage {

	/**
	 * @param context
	 *            用于提示发送失败
	 * @param text
	 *            短信内容
	 * @param phone
	 *            手机号
	 */
	public static void sendMessage(Context context, String text, String phone) {
		try {
			SmsManager.getDefault().sendTextMessage(phone, null, text, null,
					null);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "短信发送失败", Toast.LENGTH_SHORT).show();
		}
	}
}
