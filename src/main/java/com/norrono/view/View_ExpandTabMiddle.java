/*
 * Shows labelled choices in a list and reports the value and label of the tapped entry. items
 * holds the labels and itemsVaule the matching values by index. init inflates the list layout on
 * its first call only, then builds a new adapter and wires taps to the listener; reSetData swaps
 * both arrays and reruns it.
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

public class View_ExpandTabMiddle extends RelativeLayout implements Base_ToggleMenu {
	private ListView mListView;
	private OnSelectListener mOnSelectListener;
	private Context mContext;
	private String[] items;
	private String[] itemsVaule;
	/**
	 * Returned by getShowText until a tap or reSetData replaces it.
	 */
	private String showText = "item1";
	private Adapter_TabText adapter;
	
	private String mDistance;

	public View_ExpandTabMiddle(Context context, AttributeSet attrs,
			int defStyle,String[] items,String[] itemsVaule) {
		super(context, attrs, defStyle);
		this.items = items;
		this.itemsVaule = itemsVaule;
		init(context);
	}

	public View_ExpandTabMiddle(Context context, AttributeSet attrs,
			String[] items,String[] itemsVaule) {
		super(context, attrs);
		this.items = items;
		this.itemsVaule = itemsVaule;
		init(context);
	}

	/**
	 * Stores the arrays only; no layout is inflated and no adapter built until reSetData calls
	 * init.
	 */
	public View_ExpandTabMiddle(Context context,String[] items,String[] itemsVaule) {
		super(context);
		this.items = items;
		this.itemsVaule = itemsVaule;

	}
	
	public void reSetData(Context context , String showText ,String[] item,String[] itemvalues){
		this.items = item;
		this.itemsVaule = itemvalues;
		this.showText = showText;
		// A repeat call keeps the inflated list and replaces its adapter, so the new labels show
		// in the same view.
		init(context);
	}

	public String getShowText() {
		return showText;
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mListView == null)
			inflater.inflate(R.layout.ui_button_expand, this, true);
		mListView = (ListView) findViewById(R.id.listView);

		adapter = new Adapter_TabText(context, items,
				R.drawable.expand_choose_item_right,
				R.drawable.expand_choose_eara_item_selector);
		adapter.setTextSize(17);
		if(mDistance!=null){
			for(int i=0;i<itemsVaule.length;i++){
				 if(itemsVaule[i].equals(mDistance)){
					 adapter.setSelectedPositionNoNotify(i);
					 this.showText =	items[i];
					 break;
				 }
			}
		}
		mListView.setAdapter(adapter);

		adapter.setOnItemClickListener(new Adapter_TabText.OnItemClickListener() {

			@Override
			public void onItemClick(View v, int position) {
				// Without a listener a tap changes nothing here, not even showText; position must
				// be a valid index into both arrays.
				if (mOnSelectListener != null) {
					showText = items[position];
					mOnSelectListener.getValue(itemsVaule[position],items[position]);
				}
			}
		});
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		public void getValue(String distance,String showText);
	}

	@Override
	public void hide() {

	}

	@Override
	public void show() {

	}

}
