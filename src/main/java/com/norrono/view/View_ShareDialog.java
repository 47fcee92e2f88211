/*
 * Builds and shows a share sheet: a dialog pinned to the bottom of the screen with share entries
 * and a cancel row. The constructor only caches the display, and buider() creates the dialog. So
 * buider() must run before setCancelable, setCanceledOnTouchOutside or show, which all use that
 * dialog and return this for chaining.
 */
package com.norrono.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrono.xhzww.R;

public class View_ShareDialog{
	private Context context;
	private Dialog dialog;
	private RelativeLayout cancelView;
	private TextView weixinView;
	private TextView qqView;
	private TextView weiboView;
	private TextView copyView;
	private TextView adView;
	private TextView refreshView;

	private Display display;

	public View_ShareDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public View_ShareDialog buider() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.ui_dialog_share_to, null);

		// 设置Dialog最小宽度为屏幕宽度的95%
		view.setMinimumWidth((int) (display.getWidth() * 0.95));

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		
		Window dialogWindow = dialog.getWindow();
		// With bottom gravity, lp.y is the gap from the bottom edge of the screen, so the sheet
		// sits 50 pixels above it.
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = 50; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
		initViews(view);
		return this;
	}

	/**
	 * Finds the weixin, QQ and cancel views in the inflated layout, then attaches the one shared
	 * click listener to them.
	 */
	private void initViews(View view) {
		weixinView =(TextView) view.findViewById(R.id.share_to_weixin);
		qqView =(TextView) view.findViewById(R.id.share_to_qq);
		cancelView = (RelativeLayout) view.findViewById(R.id.share_to_cancle);
		initListeners();
	}

	private void initListeners() {
		weixinView.setOnClickListener(onClickListener);
		qqView.setOnClickListener(onClickListener);
		cancelView.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The single listener branches on the clicked view's ID. The weixin entry shows a
			// toast and the cancel row dismisses the dialog.
			switch(v.getId()){
	    	case R.id.share_to_weixin:	    		
	    		Toast.makeText(context, "share_to_weixin", Toast.LENGTH_SHORT).show();
	    		break;
	    	case R.id.share_to_cancle:	    		
	    		dialog.dismiss();
	    	}
		}
	};

	public View_ShareDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public View_ShareDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
