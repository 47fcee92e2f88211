/*
 * Binds topic entities to list rows showing each topic's id and title, recycling inflated rows
 * through a ViewTag holder kept in the view's tag. Updata replaces the backing list so the list
 * can be refreshed as new data arrives. No click handling is attached here.
 */
package com.norrono.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.entities.Entity_Subject;
import com.norrono.xhzww.R;

import java.util.List;

public class Adapter_SubjectList extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Handler handler;
	private Context context;
	private List<Entity_Subject> data;
	
	protected static final int CLICK_INDEX_ITEM = 0;

	public Adapter_SubjectList(Context context, List<Entity_Subject> data) {
		this.data = data;
		this.context = context;
		// new Handler() binds to the calling thread's Looper, so this constructor needs a thread
		// that has one.
		this.handler = new Handler();
		layoutInflater = LayoutInflater.from(context);
	}
	
	public Adapter_SubjectList(Context context, Handler handler,
			List<Entity_Subject> data) {
		this.data = data;
		this.context = context;
		this.handler = handler;
		layoutInflater = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewTag viewTag = null;
		// Only new rows are inflated and looked up; recycled rows read their holder from the tag.
		if (convertView == null) {
			convertView = layoutInflater
					.inflate(R.layout.ui_item_subject, null);
			viewTag = new ViewTag();
			viewTag.flat = (LinearLayout) convertView
					.findViewById(R.id.hot_subject_flat);
			viewTag.id = (TextView) convertView.findViewById(R.id.subject_id);
			viewTag.title = (TextView) convertView.findViewById(R.id.subject_name);
			convertView.setTag(viewTag);
		} else {
			viewTag = (ViewTag) convertView.getTag();
		}
		// Both fields are rewritten on every bind so no text is left over from a row's previous
		// position.
		viewTag.id.setText(data.get(position).getId());
		viewTag.title.setText(data.get(position).getTitle());
		return convertView;
	}

	/**
	 * Holder for one row's views, stored in that row's tag.
	 */
	class ViewTag {
		LinearLayout flat;
		TextView id;
		TextView title;
	}

	/**
	 * 动态刷新热门专题列表
	 * @param data 热门专题的列表
	 */
	public void Updata(List<Entity_Subject> data) {
		// Keeps the given list reference and makes the list view call getCount again and rebind
		// its visible rows.
		this.data = data;
		this.notifyDataSetChanged();
	}

}
