/*
 * ArrayAdapter for search keywords: each row's text view shows one keyword at the size given to
 * setTextSize, and tapping it opens the search result activity with that keyword in the "keywords"
 * extra. Either constructor hands its data to ArrayAdapter, so getItem works the same for a list
 * or an array.
 */
package com.norrono.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norrono.xhzww.R;
import com.norrono.xhzww.UI_SearchResultActivity;

import java.util.List;

/**
 * 搜索栏关键字适配器
 */
public class Adapter_SearchSubject extends ArrayAdapter<String> {
	private List<String> mListData;
	private String[] mArrayData;
	/**
	 * Stays 0 until setTextSize is called, and getView passes it straight to TextView.setTextSize,
	 * so it must be set before rows are drawn.
	 */
	private float textSize;
	private Context mContext;
	public Adapter_SearchSubject(Context context, int textViewResourceId,
			 List<String> listData) {
		super(context, textViewResourceId, listData);
		mContext = context;
		mListData = listData;
	}
	public Adapter_SearchSubject(Context context, int textViewResourceId,
			String[] arrayData) {
		super(context, textViewResourceId, arrayData);
		mContext = context;
		mArrayData = arrayData;
	}
	
	
	/**
	 * Only stores the size; rows already on screen keep theirs until they are bound again.
	 */
	public void setTextSize(float tSize){
		textSize = tSize;
	}
	
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	if(convertView == null){
    		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
    		// Inflating with parent and false gives the row the parent's layout params without
    		// attaching it; getView's caller adds it.
    		convertView = layoutInflater.inflate(R.layout.ui_item_search, parent, false);
    	}
    	TextView txt = (TextView) convertView.findViewById(R.id.search_name);
        // getItem reads from ArrayAdapter's own storage, which holds whichever list or array the
        // constructor passed to super.
        txt.setText(getItem(position));
        txt.setTextSize(textSize);
        // Set again on every bind so a recycled row searches for the keyword now shown in it.
        txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UI_SearchResultActivity.class);
				intent.putExtra("keywords", getItem(position));
				mContext.startActivity(intent);
			}
		});
        return convertView;
    }
}
