/*
 * Feeds a list view with essay rows: each row shows an essay's id and title over one of five
 * background drawables picked by row position, and tapping a row opens the detail activity for
 * that essay. Row views are inflated once and then recycled, with a ViewTag holder kept in each
 * view's tag. Updata swaps in a new list and asks the list view to redraw, so getCount, getItem,
 * getView and the click handlers all read from the new list.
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

import com.norrono.entities.Entity_Essay;
import com.norrono.xhzww.R;
import com.norrono.xhzww.UI_DetailActivity;

import java.util.List;

public class Adapter_EssayList extends BaseAdapter   
{
	private LayoutInflater layoutInflater;
	private Handler handler;
	private Context context;
	private List<Entity_Essay> data;
	private View.OnClickListener onClickListener;
	/**
	 * The five drawables rotate by row position: row 7 gets index 7 % 5 = 2, the third drawable,
	 * and row 5 starts the cycle again.
	 */
	private int[] icon_id = {R.drawable.bg_button_essay_1,R.drawable.bg_button_essay_2,
			R.drawable.bg_button_essay_3,R.drawable.bg_button_essay_4,R.drawable.bg_button_essay_5};
	private int current_icon;
	
	public Adapter_EssayList(Context context, Handler handler,
			List<Entity_Essay> data) {
		this.data = data;
		this.context = context;
		this.handler = handler;
		layoutInflater = LayoutInflater.from(context);
	}
	
	public Adapter_EssayList(Context context, 
			List<Entity_Essay> data){
		this.data = data;
		this.context = context;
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
		// A row is inflated only when no recycled view is offered; the holder caches the four
		// lookups so a recycled row skips findViewById.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.ui_item_essay, null);
			viewTag = new ViewTag();
			viewTag.flat = (LinearLayout) convertView.findViewById(R.id.essay_flat);
			viewTag.id = (TextView) convertView.findViewById(R.id.essay_id);
			viewTag.icon = (ImageView) convertView.findViewById(R.id.essay_lead_circle);
			viewTag.title = (TextView) convertView.findViewById(R.id.essay_name);
			convertView.setTag(viewTag);
		} else {
			viewTag = (ViewTag) convertView.getTag();
		}
		viewTag.id.setText(data.get(position).getId());
		viewTag.title.setText(data.get(position).getTitle());
		viewTag.icon.setImageResource(icon_id[position % 5]);
		// A new listener is attached on every bind because a recycled row must open the essay at
		// its current position, not the one it was first built for.
		viewTag.flat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UI_DetailActivity.class);
				// data is read when the tap happens, so after Updata the position is looked up in
				// the list that is current at that moment.
				intent.putExtra("id", data.get(position).getId());
				intent.putExtra("flag", data.get(position).getClassf());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	/**
	 * Keeps the list reference it is given; notifyDataSetChanged makes the list view call getCount
	 * again and rebind its visible rows.
	 */
	public void Updata(List<Entity_Essay> list) {
		this.data = list;
		this.notifyDataSetChanged();
	}

	/**
	 * One holder per inflated row, stored as that row's tag.
	 */
	class ViewTag {
		LinearLayout flat;
		TextView id;
		ImageView icon;
		TextView title;
	}

}
