/*
 * Handles clicks on the shared bottom-bar and settings buttons. It maps the clicked view's id to a
 * target activity and opens that activity from the owning Base_UI. Unknown ids are ignored, and so
 * are clicks that point at the screen already shown. Settings opens on top of the current screen
 * for a result, and every other target replaces the current screen.
 */
package com.norrono.base;

import android.content.Intent;
import android.view.View;

import com.norrono.xhzww.R;
import com.norrono.xhzww.UI_ClassesActivity;
import com.norrono.xhzww.UI_ContributeActivity;
import com.norrono.xhzww.UI_MainActivity;
import com.norrono.xhzww.UI_MyActivity;
import com.norrono.xhzww.UI_SettingsActivity;
import com.norrono.xhzww.UI_SubjectActivity;
import com.norrono.xhzww.UI_ZSSearchActivity;

public class Base_UIListener implements View.OnClickListener {

	private final Base_UI baseui;

	public Base_UIListener(Base_UI baseui) {
		this.baseui = baseui;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();

		Boolean needLogin = false;
		Class<?> clazz = null;
		switch (v.getId()) {

		case R.id.basebottom_home:
			needLogin = false;
			clazz = UI_MainActivity.class;
			break;

		case R.id.basebottom_spec:
			needLogin = false;
			clazz = UI_ClassesActivity.class;
			break;
		case R.id.basebottom_contr:
			needLogin = false;
			clazz = UI_ContributeActivity.class;
			break;
		case R.id.btn_ck:
			needLogin = false;
			clazz = UI_ZSSearchActivity.class;
			break;
		case R.id.basebottom_subject:
			needLogin = false;
			clazz = UI_SubjectActivity.class;
			break;
		case R.id.main_settings:
			needLogin = false;
			clazz = UI_SettingsActivity.class;
			break;
		case R.id.basebottom_my:
			needLogin = false;
			clazz = UI_MyActivity.class;
			break;
		default:
			return;
		}

		// Every target except settings gets FLAG_ACTIVITY_CLEAR_TOP, so an instance already in the
		// back stack is reused and the screens above it are dropped.
		intent.setClass(this.baseui, clazz);
		boolean resetStack = true;
		if (clazz.getName().equals(UI_SettingsActivity.class.getName()))
			resetStack = false;

		if (resetStack) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		// 判断是否需要登录的页面
		if (needLogin) {
			return;
		}

		// 当前界面不执行跳转
		if (!this.baseui.getClass().getName().equals(clazz.getName())) {
			// Other targets start with no animation and finish the current screen, so the bar
			// switches screens rather than stacking them. Settings keeps the current screen and
			// reports back under the SETTINGBACK request code.
			if (!clazz.getName().equals(UI_SettingsActivity.class.getName())) {
				this.baseui.startActivity(intent);
				this.baseui.overridePendingTransition(0, 0);

				this.baseui.finish();
			} else {
				this.baseui.startActivityForResult(intent,
						Base_PubConst.Mode.SETTINGBACK.intValue());
				this.baseui.overridePendingTransition(0, 0);
			}
		}
	}
}
