package com.norrono.view.wheelchoosewidget.listener;

import com.norrono.view.View_WheelChoose;

/**
 * Implemented by code that reacts when the wheel's selected index changes; it receives both the
 * old and the new index.
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(View_WheelChoose wheel, int oldValue, int newValue);
}
