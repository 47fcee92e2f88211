/*
 * Lists recommended essays, each row showing id, title and grade text over one of three background
 * drawables, and opening the detail activity for that essay when tapped. Rows are recycled through
 * a ViewTag holder kept in the view's tag. The background is chosen by row position, not by the
 * grade value. Updata swaps in a new list and redraws.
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

import com.norrono.entities.Entity_Essay;
import com.norrono.xhzww.R;
import com.norrono.xhzww.UI_DetailActivity;

import java.util.List;

public class Adapter_PersonRecommand extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Handler handler;
	private Context context;
	private List<Entity_Essay> data;
	private View.OnClickListener onClickListener;
	/**
	 * Three backgrounds that cycle by row position in getView.
	 */
	private int[] grade_icons = { R.drawable.junior,
			R.drawable.middle_senior, R.drawable.senior, };

	public Adapter_PersonRecommand(Context context, Handler handler, List<Entity_Essay> data) {
		this.data = data;
		this.context = context;
		this.handler = handler;
		layoutInflater = LayoutInflater.from(context);
	}
	
	public Adapter_PersonRecommand(Context context, List<Entity_Essay> data){
		this.data = data;
		this.context = context;
		// new Handler() binds to the calling thread's Looper, so this form must be built on a
		// thread that has one.
		this.handler = new Handler();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewTag viewTag = null;
		// A new row is inflated and its four views are looked up only when there is no recycled
		// view to reuse.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.ui_item_person_recommand, null);
			viewTag = new ViewTag();
			viewTag.flat = (LinearLayout) convertView
					.findViewById(R.id.hot_essay_flat);
			viewTag.id = (TextView) convertView.findViewById(R.id.recommand_essayid);
			viewTag.title = (TextView) convertView
					.findViewById(R.id.hot_essay_2);
			viewTag.grade = (TextView) convertView
					.findViewById(R.id.hot_essay_3);
			convertView.setTag(viewTag);
		} else {
			viewTag = (ViewTag) convertView.getTag();
		}
		
		data.get(position).getGrade();
		viewTag.id.setText(data.get(position).getId());
		viewTag.title.setText(data.get(position).getTitle());
		viewTag.grade.setText(data.get(position).getGrade());
		// The background depends only on position: row 4 gets 4 % 3 = 1, middle_senior, whatever
		// grade text the row shows.
		viewTag.grade.setBackgroundResource(grade_icons[position % 3]);
		// Rebound on each bind so a recycled row opens the essay now shown in it.
		viewTag.flat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UI_DetailActivity.class);
				// Only the "id" extra is sent; no "flag" extra is added to this intent.
				intent.putExtra("id", data.get(position).getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	/**
	 * Replaces the list reference and makes the list view rebind its rows.
	 */
	public void Updata(List<Entity_Essay> list) {
		this.data = list;
		this.notifyDataSetChanged();
	}
	
	class ViewTag {
		LinearLayout flat;
		TextView id;
		TextView title;
		TextView grade;
	}

}
