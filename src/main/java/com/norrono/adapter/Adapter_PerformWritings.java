/*
 * Binds a list of essays to rows that show only each essay's id and title, recycling inflated rows
 * through a ViewTag holder kept in the view's tag. No click handling is attached to the rows here.
 * Updata replaces the list and triggers a redraw.
 */
package com.norrono.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrono.entities.Entity_Essay;
import com.norrono.xhzww.R;

import java.util.List;

public class Adapter_PerformWritings extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private Handler handler;
	private Context context;
	private List<Entity_Essay> data;
	private View.OnClickListener onClickListener;

	public Adapter_PerformWritings(Context context, List<Entity_Essay> data) {
		this.data = data;
		this.context = context;
		// new Handler() binds to the calling thread's Looper, so this constructor must run on a
		// thread that has one, such as the main thread.
		this.handler = new Handler();
		layoutInflater = LayoutInflater.from(context);
	}
	
	public Adapter_PerformWritings(Context context, Handler handler,
			List<Entity_Essay> data) {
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
		// Inflation and the two view lookups happen only for new rows; recycled rows take their
		// holder from the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.ui_item_perform_writings, null);
			viewTag = new ViewTag();
			viewTag.id = (TextView) convertView
					.findViewById(R.id.perform_user_writings_id);
			viewTag.title = (TextView) convertView
					.findViewById(R.id.perform_user_writings_title);
			convertView.setTag(viewTag);
		} else {
			viewTag = (ViewTag) convertView.getTag();
		}
		// Every bind rewrites both fields, so a recycled row shows none of the text from its
		// previous position.
		viewTag.id.setText(data.get(position).getId());
		viewTag.title.setText(data.get(position).getTitle());
		return convertView;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * Keeps the given list reference rather than copying it, then makes the list view rebind
	 * against it.
	 */
	public void Updata(List<Entity_Essay> list) {
		this.data = list;
		this.notifyDataSetChanged();
		}

	/**
	 * Cached views for one row, stored in that row's tag.
	 */
	class ViewTag {
		TextView id;
		TextView title;
	}

}
