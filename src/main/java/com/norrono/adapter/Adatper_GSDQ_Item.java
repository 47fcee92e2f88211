/*
 * Binds Entity_GSDQ items to ui_item_gsdq rows that show each item's id, title and description,
 * the category string given to the constructor, and a stored or unstored icon. Each row, when
 * tapped, opens UI_DetailActivity for its own item. Child views are looked up once per inflated
 * row and cached in a ViewTag set as the row's tag, so recycled rows only need their values
 * rebound.
 */
package com.norrono.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.entities.Entity_GSDQ;
import com.norrono.xhzww.R;
import com.norrono.xhzww.UI_DetailActivity;

import java.util.ArrayList;

public class Adatper_GSDQ_Item extends BaseAdapter {

	
	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<Entity_GSDQ> data ; 
	private Handler handler;	
	private String type;
	/**
	 * getView picks index 0 when an item's isMake is "1" and index 1 for any other value.
	 */
	private int[] store_icon = new int[] {R.drawable.story_store, R.drawable.story_unstore};
	
	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewTag {
		LinearLayout flat;
		TextView id ;
		TextView typeid ;
		TextView title ;
		TextView description;
		ImageView mark;
	}
	
	public Adatper_GSDQ_Item (Context c, ArrayList<Entity_GSDQ> d, String type){
		super();
		context = c;
		data = d;
		layoutInflater = LayoutInflater.from(c);
		handler = new Handler();
		this.type = type;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewTag tag;
		if (convertView == null) {
			// 获得自定义布局，实例化各个组件
			convertView = layoutInflater.inflate(R.layout.ui_item_gsdq, null);
			tag = new ViewTag();
			tag.id = (TextView) convertView
					.findViewById(R.id.story_id);
			tag.typeid = (TextView) convertView
					.findViewById(R.id.story_type);
			tag.title = (TextView) convertView
					.findViewById(R.id.story_topic);
			tag.description = (TextView) convertView
					.findViewById(R.id.story_describe);
			tag.mark = (ImageView) convertView.findViewById(R.id.story_store);
			tag.flat = (LinearLayout)convertView
					.findViewById(R.id.hot_gsdq_flat);
			convertView.setTag(tag);
		} else {
			tag = (ViewTag) convertView.getTag();
		}
		String isMake = data.get(position).getisMake();
		// The same constructor-given type string is shown on every row, whatever the item.
		tag.typeid.setText(type);
		tag.id.setText(data.get(position).getID());
		tag.title.setText(data.get(position).getTitle());
		tag.description.setText(data.get(position).getDescription());
		// Comparing from the constant's side means a null isMake falls to the unstored icon
		// instead of throwing.
		if("1".equals(isMake)){
			tag.mark.setImageResource(store_icon[0]);
		}else{
			tag.mark.setImageResource(store_icon[1]);
		}
		
		// A fresh listener is set on every bind so that a recycled row opens the item at its
		// current position, not the one it first showed; it sends that item's id plus a flag of
		// "1" to the detail screen.
		tag.flat.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, UI_DetailActivity.class);
				it.putExtra("id", data.get(position).getID());
				it.putExtra("flag", "1");
				context.startActivity(it);	
			}		
		});
		
		return convertView;
	}
	
}
