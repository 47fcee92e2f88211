package com.norrono.view.wheelchoosewidget.listener;

import com.norrono.view.View_WheelChoose;

/**
 * The two callbacks bracket one scroll: started comes first and finished when that scroll ends.
 */
public interface OnWheelScrollListener {
	/**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(View_WheelChoose wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(View_WheelChoose wheel);
}
