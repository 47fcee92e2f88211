package com.norrono.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮选择控件。目前只作为 wheelchoosewidget.listener 里各监听器的参数类型，
 * 监听器通过它知道是哪个滚轮发生了变化。
 */
public class View_WheelChoose extends View {

	public View_WheelChoose(Context context) {
		super(context);
	}

	public View_WheelChoose(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
