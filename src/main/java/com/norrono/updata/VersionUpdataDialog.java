/*
 * A dialog that cannot be cancelled shows the new version's title and release text. Both
 * constructors call SetView to inflate the layout and wire the buttons. The update button
 * dismisses the dialog and starts VersionUpdataService, passing url, version and name 0. setApp
 * must be called before the update button is clicked.
 */
package com.norrono.updata;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrono.entities.Entity_APP;
import com.norrono.xhzww.R;

public class VersionUpdataDialog extends Dialog {
	/** 真实的环境Context */
	private Context context;
	public TextView textView_Updata;
	public TextView textview_title;
	/**
	 * Set by setApp; the update click reads it without a null check.
	 */
	public Entity_APP ea;
	public String url;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			/** 更新 */
			case R.id.btn_updata:
				dismiss();
				Intent i = new Intent("com.norrono.updata.VersionUpdataService.ACTION");
				i.putExtra("apkurl", ea.getUrl());
				// Name 0 makes VersionApkNotification use the first ticker text.
				i.putExtra("name", 0);
				// setPackage limits this action intent to this app's own service.
				i.setPackage(context.getPackageName());
				i.putExtra("newver", ea.getVersion());
				context.startService(i);
				break;
			case R.id.brn_cancel:
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	public VersionUpdataDialog(Context context) {
		super(context);
		this.context = context;
		SetView(context);
		// The back key cannot dismiss the dialog; only the two buttons close it.
		setCancelable(false);
	}

	public VersionUpdataDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		SetView(context);
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void SetMessage(String str) {
		textView_Updata.setText(str);
	}

	public void SetTitle(String str) {
		// Example: SetTitle("13") shows "发现新版本.13".
		textview_title.setText("发现新版本." + str);
	}

	public void SetView(Context context) {
		View layout = LayoutInflater.from(context).inflate(R.layout.ui_dialog_updata, null);
		setContentView(layout);
		layout.findViewById(R.id.btn_updata).setOnClickListener(onClickListener);
		layout.findViewById(R.id.brn_cancel).setOnClickListener(onClickListener);
		textView_Updata = (TextView) layout.findViewById(R.id.tv_text);
		textview_title = (TextView) layout.findViewById(R.id.tv_title);
	}

	public void setApp(Entity_APP app) {
		this.ea = app;
	}
}
