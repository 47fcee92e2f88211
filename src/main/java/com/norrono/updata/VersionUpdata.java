/*
 * Starts a version check and shows its outcome. The constructor needs a network, then builds the
 * update dialog and starts VersionHasNew with this handler. Message 14 fills the dialog from the
 * Entity_APP and shows it. Message 1111 toasts only when isActive, and message 888 toasts a
 * network error.
 */
package com.norrono.updata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norrono.entities.Entity_APP;
import com.norrono.net.Net_Check;
import com.norrono.xhzww.R;

public class VersionUpdata {
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object.
	 * Messages posted by the VersionHasNew thread are therefore handled there, so construct it on
	 * the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 888:
				Toast.makeText(context, "更新失败,网络错误", Toast.LENGTH_SHORT).show();
				break;
			/** 当有新版本 */
			case 14:
				app = (Entity_APP) msg.obj;
				mDataDialog.SetTitle(app.getVersion() + "");
				mDataDialog.SetMessage(app.getDoc1());
				mDataDialog.setApp(app);
				mDataDialog.show();
				break;
			/** 当前为最新版本 */
			case 1111:
				// With isActive false, an up-to-date result shows nothing.
				if (isActive)
					Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	private Context context;
	/** apk 更新 */
	private VersionUpdataDialog mDataDialog;

	private Entity_APP app;

	/** 已是最新版本时是否给出提示 */
	private boolean isActive = false;

	public VersionUpdata(Context context, boolean isActive) {
		// -1 means no network. In that case context and mDataDialog stay null and no check is
		// started.
		if (Net_Check.getAPNType(context) != -1) {
			this.isActive = isActive;
			this.context = context;
			/** 更新对话框 */
			mDataDialog = new VersionUpdataDialog(context, R.style.dialog);
			new VersionHasNew(context, handler).start();
		} else {
			Toast.makeText(context, "暂无网络连接..", Toast.LENGTH_SHORT).show();
		}

	}
}
