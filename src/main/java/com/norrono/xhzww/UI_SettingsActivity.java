/*
 * Settings screen that opens the personal and about screens, shows clear-cache and version
 * dialogs, and switches night mode. Night mode is kept in the Base_Session singleton: initViews
 * sets the icon from it, and each tap flips the flag, swaps the icon and applies day() or
 * NightMode() to this screen. Leaving through the back button or the back key sets RESULT_OK, so a
 * caller that started this screen for a result, such as UI_YJFKActivity, can reapply the stored
 * mode.
 */
package com.norrono.xhzww;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.base.Base_PubConst;
import com.norrono.base.Base_Session;
import com.norrono.base.Base_UI;
import com.norrono.tools.Tool_DataCleanManager;

public class UI_SettingsActivity extends Base_UI implements View.OnClickListener {
	private RelativeLayout Settings_Refer;
	private FrameLayout Settings_Back;
	private RelativeLayout Settings_Dialog_Clear;// 清楚缓存
	private RelativeLayout Settings_Dialog_About;// 关于
	private RelativeLayout Settings_Dialog_Versioninfo;// 版本信息
	private TextView settings_clearcache_3;
	private ImageView settings_nightmode_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ui_activity_setting);

		// initViews must run first, since SetClickListener registers listeners on the views it
		// looks up.
		initViews();
		SetClickListener();
	}

	private void initViews() {
		Settings_Refer = (RelativeLayout) findViewById(R.id.settings_refer);
		Settings_Back = (FrameLayout) findViewById(R.id.settings_back);
		Settings_Dialog_Clear = (RelativeLayout) findViewById(R.id.settings_clearcache);
		Settings_Dialog_About = (RelativeLayout) findViewById(R.id.settings_about);
		Settings_Dialog_Versioninfo = (RelativeLayout) findViewById(R.id.settings_versioninfo);
		settings_clearcache_3 = (TextView) findViewById(R.id.settings_clearcache_3);
		settings_nightmode_2 = (ImageView) findViewById(R.id.settings_nightmode_2);

		// Only the on state changes the image here; otherwise the image from the layout is kept.
		if (Base_Session.getInstance().isNightMode()) {
			settings_nightmode_2.setImageResource(R.drawable.nightmode_turnon);
		}
	}

	private void SetClickListener() {
		Settings_Refer.setOnClickListener(this);
		Settings_Back.setOnClickListener(this);
		Settings_Dialog_About.setOnClickListener(this);
		Settings_Dialog_Versioninfo.setOnClickListener(this);
		Settings_Dialog_Clear.setOnClickListener(this);
		settings_nightmode_2.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.settings_back:
			// RESULT_OK tells a caller that started this screen for a result to re-read night mode
			// on return.
			this.setResult(RESULT_OK);
			finish();
			break;
		case R.id.settings_refer:
			this.startActivity(new Intent(this,UI_PersonalActivity.class));
			break;
		case R.id.settings_clearcache:
			showClearDialog();
			break;
		case R.id.settings_nightmode_2:
			// Icon, stored flag and screen style change together, and the new value stays in
			// Base_Session for other screens to read.
			if (Base_Session.getInstance().isNightMode()) {
				settings_nightmode_2
						.setImageResource(R.drawable.nightmode_turnoff);
				Base_Session.getInstance().setmNightMode(false);
				this.day();
			} else {
				settings_nightmode_2
						.setImageResource(R.drawable.nightmode_turnon);
				Base_Session.getInstance().setmNightMode(true);
				this.NightMode();
			}
			break;
		case R.id.settings_about:
			this.startActivity(new Intent(this,UI_AboutActivity.class));
			break;
		case R.id.settings_versioninfo:
			showVersionInfoDialog();
			break;
		}

	}

	/**
	 * Closes this screen and starts a fresh copy with the SETTINGBACK request code, so its views
	 * are built again from the current state.
	 */
	private void refresh() {
		this.finish();
		Intent intent = new Intent(this, UI_SettingsActivity.class);
		this.startActivityForResult(intent, Base_PubConst.Mode.SETTINGBACK.intValue());
	}

	private void showClearDialog() {

		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.ui_dialog_clear);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// With TOP gravity, y moves the dialog 400 pixels down from the top edge.
		lp.y = 400;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.TOP);
		// A transparent window background leaves only what the dialog layout itself draws.
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();

		Button btn_versioninfo_cancle = (Button) dialogWindow
				.findViewById(R.id.clear_btn_Cancle);
		btn_versioninfo_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button btn_versioninfo_ok = (Button) dialogWindow
				.findViewById(R.id.clear_btn_OK);
		btn_versioninfo_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The path list goes to Tool_DataCleanManager together with this context; the size
				// label is then set to 0M without reading any result from the call.
				String[] filepath = { "/sdcard/myImage" };
				Tool_DataCleanManager.cleanApplicationData(
						UI_SettingsActivity.this, filepath);
				settings_clearcache_3.setText("0M");
			}
		});

	}

	private void showVersionInfoDialog() {

		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.ui_dialog_versioninfo);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.y = 400;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.TOP);
		TextView tv = (TextView) dialog.getWindow()
				.findViewById(R.id.versionname);
		// The label shows the installed version name from getVersion.
		tv.setText("当前版本 V" + this.getVersion());
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();

		Button btn_versioninfo_ok = (Button) dialogWindow
				.findViewById(R.id.versioninfo_btn_OK);
		btn_versioninfo_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	public String getVersion() {	 
		// Returned unchanged when the package lookup throws NameNotFoundException.
		String versionName = "0";
		try{
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			 versionName = pi.versionName;
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		
		
		return versionName;
	}
	
	/**
	 * Same placement and background as the other dialogs, with one button that only closes it.
	 */
	private void showAboutDialog() {

		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.ui_dialog_about);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.y = 400;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.TOP);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();

		Button btn_versioninfo_ok = (Button) dialogWindow
				.findViewById(R.id.about_btn_OK);
		btn_versioninfo_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press counts, so holding the key does not call finish
		// again; like the back button it sets RESULT_OK first.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.setResult(RESULT_OK);
			finish();
		}
		// Returning false reports the key as not consumed, even when finish was called.
		return false;
	}
}
