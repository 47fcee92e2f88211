package com.norrono.view.wheelchoosewidget.listener;

import com.norrono.view.View_WheelChoose;

/**
 * Notified with the index of the item the user tapped on the wheel.
 */
public interface OnWheelClickedListener {
	/**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(View_WheelChoose wheel, int itemIndex);
}
