/*
 * Binds Entity_MyContributes items to ui_item_mycontributes rows that show each item's id, type,
 * title and click value, and makes each row open UI_DetailActivity for its own item. Inflated rows
 * cache their child views in a ViewTag stored as the row's tag, so recycled rows skip the view
 * lookups and only have their values rebound.
 */
package com.norrono.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.entities.Entity_MyContributes;
import com.norrono.xhzww.R;
import com.norrono.xhzww.UI_DetailActivity;

import java.util.ArrayList;

public class Adatper_MyContributes_Item extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<Entity_MyContributes> data; 
	private Handler handler;	
	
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
		TextView type;
		TextView title;
		TextView click;
		
	}

	public Adatper_MyContributes_Item (Context c, ArrayList<Entity_MyContributes> d){
		super();
		context = c;
		data = d;
		layoutInflater = LayoutInflater.from(c);
		handler = new Handler();

	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewTag tag;
		if (convertView == null) {
			// 获得自定义布局，实例化各个组件
			convertView = layoutInflater.inflate(R.layout.ui_item_mycontributes, null);
			tag = new ViewTag();
			tag.id = (TextView) convertView
					.findViewById(R.id.mycontribute_id);
			tag.type = (TextView) convertView
					.findViewById(R.id.mycontribute_type);
			tag.title = (TextView) convertView
					.findViewById(R.id.mycontribute_name);
			tag.click = (TextView) convertView
					.findViewById(R.id.mycontribute_digit);
			tag.flat = (LinearLayout)convertView
					.findViewById(R.id.hot_mycontribute_flat);
			convertView.setTag(tag);
		} else {
			tag = (ViewTag) convertView.getTag();
		}
		
		// All four texts are rebound on every call so that a recycled row keeps no text from the
		// item it showed before.
		tag.type.setText(data.get(position).getType());
		tag.id.setText(data.get(position).getID());
		tag.title.setText(data.get(position).getTitle());
		tag.click.setText(data.get(position).getClick());
		
		// The listener is replaced on each bind so its captured position matches the row's current
		// item; only the id extra is sent, unlike the rows of Adatper_GSDQ_Item, which also send a
		// flag.
		tag.flat.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, UI_DetailActivity.class);
				it.putExtra("id", data.get(position).getID());
				context.startActivity(it);
			}		
		});


		return convertView;
	}

}
