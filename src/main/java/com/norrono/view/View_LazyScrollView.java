package com.norrono.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可以监听滚动的 ScrollView：向下滚到底部时回调 onBottom（每到一次底部只回调一次），
 * 滚到顶部时回调 onTop，其余滚动回调 onScroll（手指拖动）或 onAutoScroll（松手后的惯性滚动）。
 */
public class View_LazyScrollView extends ScrollView {

	private View view;
	private OnScrollListener onScrollListener;
	/** 已经在底部并回调过 onBottom，离开底部后才会再回调 */
	private boolean atBottom = false;
	private boolean atTop = true;
	private boolean touching = false;

	public View_LazyScrollView(Context context) {
		super(context);
	}

	public View_LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public View_LazyScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 取得滚动的内容（第一个子 View）
	 */
	public View getView() {
		view = getChildCount() > 0 ? getChildAt(0) : null;
		return view;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN
				|| action == MotionEvent.ACTION_MOVE)
			touching = true;
		else if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL)
			touching = false;
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null)
			return;
		View child = getView();
		if (child == null)
			return;
		if (getScrollY() + getHeight() >= child.getMeasuredHeight()) {
			atTop = false;
			// 只在向下滚动时算到底；内容变短时滚动位置被收回，不算
			if (!atBottom && t > oldt) {
				atBottom = true;
				onScrollListener.onBottom();
			}
			return;
		}
		atBottom = false;
		if (getScrollY() <= 0) {
			if (!atTop) {
				atTop = true;
				onScrollListener.onTop();
			}
			return;
		}
		atTop = false;
		if (touching)
			onScrollListener.onScroll();
		else
			onScrollListener.onAutoScroll();
	}

	/**
	 * 滚动回调
	 */
	public interface OnScrollListener {
		/** 滚到底部 */
		void onBottom();

		/** 滚到顶部 */
		void onTop();

		/** 手指拖动滚动 */
		void onScroll();

		/** 松手后惯性滚动 */
		void onAutoScroll();
	}
}
