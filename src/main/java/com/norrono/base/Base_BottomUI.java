/*
 * Extends Base_UI for screens with the bottom bar. After the parent binds its buttons, each id in
 * a fixed list that exists in the current layout gets the shared baseUIListener. It also reapplies
 * night or day styling after the settings screen returns OK, and offers a sure/cancel dialog that
 * finishes the screen on sure.
 */
package com.norrono.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.xhzww.R;

/**
 * 带底部导航栏的界面的基类：底部按钮、设置和搜索按钮都交给 baseUIListener 处理
 */
public class Base_BottomUI extends Base_UI {

	/**
	 * Five bottom-bar ids plus two more; a layout may contain any subset of them.
	 */
	private static final int[] BUTTON_IDS = { R.id.basebottom_home,
			R.id.basebottom_spec, R.id.basebottom_contr,
			R.id.basebottom_subject, R.id.basebottom_my, R.id.main_settings,
			R.id.btn_ck };

	/** 只绑定当前布局里有的按钮 */
	@Override
	protected void bindButtonsListeners() {
		super.bindButtonsListeners();
		for (int id : BUTTON_IDS) {
			View v = findViewById(id);
			if (v != null)
				v.setOnClickListener(baseUIListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从设置页返回后按夜间模式状态刷新界面
		if (requestCode == Base_PubConst.Mode.SETTINGBACK.intValue()
				&& resultCode == RESULT_OK) {
			// Reads the flag from the shared Base_Session, so a change made in the settings screen
			// is seen here.
			if (Base_Session.getInstance().isNightMode()) {
				NightMode();
			} else {
				day();
			}
		}
	}

	/**
	 * 退出确认框，点确定关闭当前界面
	 */
	public void dialogexit(String message) {
		LinearLayout.LayoutParams publiclp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		publiclp.topMargin = 15;
		publiclp.leftMargin = 30;
		publiclp.rightMargin = 30;
		View dialogview = LayoutInflater.from(this).inflate(
				R.layout.ui_dialog_editcancel, null);
		TextView tip = (TextView) dialogview.findViewById(R.id.dialog_msg);
		tip.setText(message);
		Button re = (Button) dialogview.findViewById(R.id.re_b);
		Button ne = (Button) dialogview.findViewById(R.id.ne_b);
		re.setText(getResources().getString(R.string.dialog_sure));
		ne.setText(getResources().getString(R.string.dialog_cancle));
		final AlertDialog adl = new AlertDialog.Builder(this).create();
		// AlertDialog 在 show() 时才建立自己的布局，所以之后再换成自定义的 view
		adl.show();
		adl.getWindow().setContentView(dialogview, publiclp);
		// The buttons belong to dialogview, so their listeners can be set after it is placed in
		// the window.
		re.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				adl.dismiss();
				finish();
			}
		});
		ne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				adl.dismiss();
			}
		});
	}
}
