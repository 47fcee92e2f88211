/*
 * Shows a fixed set of labelled choices in a list and reports the one tapped. items holds the
 * labels and itemsVaule holds the value reported for the same index, so the two must line up. init
 * inflates the list layout once, builds a fresh adapter over the current items, preselects the
 * entry whose value equals mDistance, and wires taps to the registered OnSelectListener. reSetData
 * swaps the arrays and reruns init, so the same view can be refilled.
 */
package com.norrono.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norrono.adapter.Adapter_TabText;
import com.norrono.base.Base_ToggleMenu;
import com.norrono.xhzww.R;

public class View_ExpandTabMenu extends RelativeLayout implements Base_ToggleMenu {

	private Context mContext;

	private ListView mListView;

	private OnSelectListener mOnSelectListener;

	/**
	 * Labels shown in the list; itemsVaule at the same index holds the value passed to the
	 * listener.
	 */
	private String[] items;
	private String[] itemsVaule;

	private Adapter_TabText textadapter;

	/**
	 * Number of labels; only the constructors that take showText and reSetData set it, so the
	 * other constructors leave it 0.
	 */
	private int size;
	private String showText;
	private String showValue;
	/**
	 * Value whose entry init preselects; stays null unless the five-argument constructor sets it.
	 */
	private String mDistance;


	public String getShowText() {
		return showText;
	}


	public void reSetData(Context context, String showText, String[] item,
			String[] itemvalues) {
		this.items = item;
		this.itemsVaule = itemvalues;
		this.showText = showText;
		// Reads items.length, so a null item array throws here before init runs.
		size = items.length;
		// mListView is already set after the first init, so no second copy of the layout is added
		// and a new adapter replaces the old one. mDistance is kept, so a match still overrides
		// the showText just passed in.
		init(context);
	}

	public View_ExpandTabMenu(Context context) {
		super(context);
		init(context);
	}

	public View_ExpandTabMenu(Context context, String[] items,
			String[] itemsVaule) {
		super(context);
		this.items = items;
		this.itemsVaule = itemsVaule;
		init(context);
	}

	public View_ExpandTabMenu(Context context, String showText,
			String[] items, String[] itemsVaule) {
		super(context);
		this.showText = showText;
		this.items = items;
		this.itemsVaule = itemsVaule;
		size = items.length;
		init(context);
	}

	public View_ExpandTabMenu(Context context, String showText,
			String[] items, String[] itemsVaule,String distance) {
		super(context);
		this.showText = showText;
		this.items = items;
		this.itemsVaule = itemsVaule;
		size = items.length;
		this.mDistance = distance;
		init(context);
	}

	/**
	 * Stores the label only: init is not called, so this view has no list and getSize returns 0.
	 */
	public View_ExpandTabMenu(Context context, String showValue) {
		super(context);
		size = 0;
		this.showText = showValue;
	}

	public View_ExpandTabMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public View_ExpandTabMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public int getSize() {
		return size;
	}

	/**
	 * The first call inflates ui_button_expand into this view; each call builds a new adapter over
	 * the current items.
	 */
	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mListView == null)
			inflater.inflate(R.layout.ui_button_expand, this, true);

		mListView = (ListView) findViewById(R.id.listView);

		textadapter = new Adapter_TabText(context, items,
				R.drawable.expand_choose_item_right,
				R.drawable.expand_choose_eara_item_selector);
		textadapter.setTextSize(17);
		// Example: itemsVaule {"1000","3000"}, items {"1km","3km"} and mDistance "3000" select
		// position 1 without notifying and set showText to "3km"; with no match both stay as they
		// were. The loop needs itemsVaule non-null whenever mDistance is set.
		if(mDistance!=null){
		for(int i=0;i<itemsVaule.length;i++){
			 if(itemsVaule[i].equals(mDistance)){
				 textadapter.setSelectedPositionNoNotify(i);
				 this.showText =	items[i];
				 break;
			 }
		}}
		mListView.setAdapter(textadapter);

		textadapter
				.setOnItemClickListener(new Adapter_TabText.OnItemClickListener() {

					@Override
					public void onItemClick(View v, int position) {
						// showText follows the tap only while a listener is set; position indexes
						// both arrays, so each must be at least as long as the list.
						if (mOnSelectListener != null) {
							showText = items[position];
							mOnSelectListener.getValue(itemsVaule[position],
									items[position]);
						}
					}
				});
	}

	public interface OnSelectListener {
		public void getValue(String distance, String showText);
	}

	@Override
	public void hide() {

	}

	@Override
	public void show() {


	}

}
