/*
 * Feedback form that sends the entered text and a contact number along with the session user id.
 * Submit runs check and, if both fields are filled, the "yjfk" task. onAsyncTaskInBackground calls
 * Net_Client.Yjfk. onAsyncTaskEnd shows a success toast when the body's status is true and then
 * closes the screen. The settings button opens UI_SettingsActivity for a result, and
 * onActivityResult reapplies night mode when it returns with RESULT_OK.
 */
package com.norrono.xhzww;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrono.base.Base_PubConst;
import com.norrono.base.Base_Session;
import com.norrono.base.Base_UI;
import com.norrono.entities.Entity_DJson;
import com.norrono.net.Net_Client;

public class UI_YJFKActivity extends Base_UI implements View.OnClickListener {
	private FrameLayout mBack;
	private FrameLayout mSet;
	private EditText yjfk_content;
	private EditText yjfk_number;
	private TextView yjfk_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ui_activity_yjfk);

		mBack = (FrameLayout) findViewById(R.id.yjfk_back);
		mBack.setOnClickListener(this);

		mSet = (FrameLayout) findViewById(R.id.settings_yjfk);
		mSet.setOnClickListener(this);

		yjfk_content = (EditText) findViewById(R.id.yjfk_content);
		yjfk_number = (EditText) findViewById(R.id.yjfk_tel_number);
		yjfk_submit = (TextView) findViewById(R.id.yjfk_button_submit);
		yjfk_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.yjfk_back:
			this.finish();
			break;
		case R.id.settings_yjfk:
			Intent intent = new Intent(this, UI_SettingsActivity.class);
			this.startActivityForResult(intent, Base_PubConst.Mode.SETTINGBACK.intValue());
			break;
		case R.id.yjfk_button_submit:
			if (check()) {
				this.executeAsyncTask("yjfk");
			}
			break;
		}

	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		// The field texts are read when the task runs, not when submit was tapped.
		if (taskName != null && taskName.equals("yjfk")) {
			return Net_Client.Yjfk(
					Base_Session.getInstance().getUserId(),
					yjfk_content.getText().toString(), yjfk_number.getText().toString());
		} else
			return null;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName,
			Object[] params, Object result) {
		if (result != null) {
			Entity_DJson data = (Entity_DJson) result;

			if (data.getHead().hasError()) {
				// 返回结果有错误时不做处理

			} else {// 对不同的返回结果处理
				if (taskName.equals("yjfk")) {				 
					if (data.getBody().optBoolean("status")) {					 
						Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		// The screen closes after every answer, including null results, error heads and a false
		// status; only a true status shows a toast first.
		this.finish();
	}

	private boolean check() {
		// Content is checked before contact, so with both empty only the content message shows; a
		// field of spaces passes, since isEmpty only tests for zero length.
		if (yjfk_content.getText().toString().isEmpty()) {
			Toast.makeText(this, "反馈意见不能为空!", Toast.LENGTH_LONG).show();
		} else if (yjfk_number.getText().toString().isEmpty()) {
			Toast.makeText(this, "联系方式不能为空!", Toast.LENGTH_LONG).show();
		} else {
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从设置页返回后按夜间模式状态刷新界面
		if (requestCode == Base_PubConst.Mode.SETTINGBACK.intValue()
				&& resultCode == RESULT_OK) {
			if (Base_Session.getInstance().isNightMode()) {
				NightMode();
			} else {
				day();
			}
		}
	}
}
