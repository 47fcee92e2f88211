/*
 * Binds an array of strings to plain TextView rows built in code, and tracks one selected index.
 * Each bind sets a row's text, size and background from the current selection. A click on a row
 * selects it, which redraws the list, and then tells the optional listener.
 */
package com.norrono.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * 下拉选择列表的文字行。选中的一行用 selectedRes 作背景，其余用 selectorRes；
 * 点一行就把它标为选中并回调 OnItemClickListener。
 */
public class Adapter_TabText extends ArrayAdapter<String> {

	private Context mContext;
	/**
	 * -1 matches no row, so every row starts with the normal background.
	 */
	private int selectedPos = -1;
	private float textSize = 15;
	private int selectedDrawable;
	/**
	 * Comes from the selectorRes argument and is used for every row whose position is not
	 * selectedPos.
	 */
	private int normalDrawable;
	private OnItemClickListener mOnItemClickListener;

	public Adapter_TabText(Context context, String[] items, int selectedRes,
			int selectorRes) {
		super(context, 0, items);
		mContext = context;
		selectedDrawable = selectedRes;
		normalDrawable = selectorRes;
	}

	/** 文字大小（sp），重新绑定的行生效 */
	public void setTextSize(float tSize) {
		textSize = tSize;
	}

	/** 标记选中的一行，立即刷新 */
	public void setSelectedPosition(int pos) {
		selectedPos = pos;
		notifyDataSetChanged();
	}

	/** 标记选中的一行，不刷新列表（还没显示时用） */
	public void setSelectedPositionNoNotify(int pos) {
		selectedPos = pos;
	}

	public int getSelectedPosition() {
		return selectedPos;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView view;
		// Only a TextView is reused; anything else, including null, gets a fresh row with 15 dp
		// side padding and a 45 dp minimum height.
		if (convertView instanceof TextView) {
			view = (TextView) convertView;
		} else {
			view = new TextView(mContext);
			int pad = dip(15);
			view.setPadding(pad, 0, pad, 0);
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setMinHeight(dip(45));
			view.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		view.setTag(position);
		view.setText(getItem(position));
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setBackgroundResource(position == selectedPos ? selectedDrawable
				: normalDrawable);
		// A new listener is set on every bind and holds this row's position, so a recycled view
		// never reports the index it held before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selecting first means the highlight has already moved by the time the listener
				// runs.
				setSelectedPosition(position);
				if (mOnItemClickListener != null)
					mOnItemClickListener.onItemClick(v, position);
			}
		});
		return view;
	}

	/**
	 * Converts dp to whole pixels for this screen, truncating; at density 2.0, dip(15) gives 30.
	 */
	private int dip(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, mContext.getResources().getDisplayMetrics());
	}

	/**
	 * 行点击回调
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
