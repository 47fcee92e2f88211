/*
 * Binds a list of Entity_Zstj items to rows of the ui_item_zstj layout, showing each item's name
 * and showing a check image only for items whose ischoosed() is true. A row is inflated only when
 * none is offered for reuse; its child views are then cached in a ViewTag stored as the row's tag,
 * and recycled rows read that tag back instead of searching again.
 */
package com.norrono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.entities.Entity_Zstj;
import com.norrono.xhzww.R;

import java.util.ArrayList;

public class Adapter_Zstj extends BaseAdapter {

	/**
	 * Reassigned at the start of every getView call before it is used, so it only holds the tag of
	 * the row being bound at that moment.
	 */
	ViewTag viewTag;
	private Context context;
	private ArrayList<Entity_Zstj> mTjNames;
	private LayoutInflater layoutInflater;

	public Adapter_Zstj(Context context, ArrayList<Entity_Zstj> names) {
		this.context = context;
		this.mTjNames = names;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mTjNames.size();
	}

	@Override
	public Object getItem(int position) {
		return mTjNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.ui_item_zstj, null);
			viewTag = new ViewTag();
			viewTag.tjitem = (LinearLayout) convertView.findViewById(R.id.tjitem);
			viewTag.tjchoosed = (ImageView) convertView.findViewById(R.id.tjchoose);
			viewTag.tjname = (TextView) convertView.findViewById(R.id.tjitemname);
			convertView.setTag(viewTag);

		} else {
			viewTag = (ViewTag) convertView.getTag();

		}
		viewTag.tjname.setText(mTjNames.get(position).getName());
		
		// Both branches set visibility because a recycled row may still carry the previous item's
		// state; GONE also removes the image from the row's layout instead of leaving an empty
		// gap.
		if (mTjNames.get(position).ischoosed()) {
			viewTag.tjchoosed.setVisibility(View.VISIBLE);
		} else {
			viewTag.tjchoosed.setVisibility(View.GONE);
		}
		return convertView;

	}

	class ViewTag {
		private LinearLayout tjitem;
		private ImageView tjchoosed;
		private TextView tjname;

	}

}
