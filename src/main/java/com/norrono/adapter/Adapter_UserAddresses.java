/*
 * Shows a user's saved addresses, one row per entity with id, real name, province, city, district,
 * detailed address and phone number. Each row has a delete panel whose width is set from
 * rightWidth and whose taps are passed, with the row position, to the listener registered through
 * setOnRightItemClickListener. Rows are recycled through a ViewTag holder kept in the view's tag.
 * Updata swaps in a new list and redraws.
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

import com.norrono.entities.Entity_UserAddress;
import com.norrono.xhzww.R;

import java.util.List;

public class Adapter_UserAddresses extends BaseAdapter
{
	private LayoutInflater layoutInflater;
	private Handler handler;
	private Context context;
	List<Entity_UserAddress> data;
	private View.OnClickListener onClickListener;
	/**
	 * Width in pixels for each row's delete panel, given by the caller at construction and applied
	 * on every bind.
	 */
	private int mRightWidth = 0;
	/**
	 * Stays null until setOnRightItemClickListener is called; until then, taps on the delete panel
	 * do nothing.
	 */
	private onRightItemClickListener mListener = null;

	public Adapter_UserAddresses(Context context, Handler handler,
			List<Entity_UserAddress> data, int rightWidth) {
		this.data = data;
		this.context = context;
		this.mRightWidth = rightWidth;
		this.handler = handler;
		layoutInflater = LayoutInflater.from(context);
	}
	
	public Adapter_UserAddresses(Context context, 
			List<Entity_UserAddress> data, int rightWidth) {
		this.data = data;
		this.context = context;
		this.mRightWidth = rightWidth;
		// new Handler() needs a Looper on the calling thread, so this form must be built on a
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
	public View getView(final int position, View convertview, ViewGroup parent) {
		ViewTag viewTag = null;
		// Inflation and the eight lookups happen only for new rows; recycled rows reuse the holder
		// from their tag.
		if (convertview == null) {
			convertview = layoutInflater.inflate(R.layout.ui_item_user_address, null);
			viewTag = new ViewTag();
			viewTag.aid = (TextView) convertview
					.findViewById(R.id.addressmanager_addressid);
			viewTag.aname = (TextView) convertview.findViewById(R.id.addressmanager_userrealname);
			viewTag.aproc = (TextView) convertview
					.findViewById(R.id.addressmanager_userrealproc);
			viewTag.acity = (TextView) convertview
					.findViewById(R.id.addressmanager_userrealcity);
			viewTag.adistrot = (TextView) convertview
					.findViewById(R.id.addressmanager_userrealdistrot);
			viewTag.acontent = (TextView) convertview
					.findViewById(R.id.addressmanager_userrealaddress);
			viewTag.anumber = (TextView) convertview
					.findViewById(R.id.addressmanager_userrealnumber);
			viewTag.item_delete = (LinearLayout) convertview.findViewById(R.id.addressitem_delete);
			convertview.setTag(viewTag);
		} else {
			viewTag = (ViewTag) convertview.getTag();
		}
		// The width comes from mRightWidth and the height matches the row, so a width of 0 gives
		// the panel no width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		viewTag.item_delete.setLayoutParams(lp);
		
		// Rebound on each bind so a recycled row reports its current position, not the one it was
		// built for.
		viewTag.item_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null check guards taps that come before any listener is registered.
				if(mListener != null)
					mListener.onRightItemClick(v, position);
			}
		});
		
		// Each text field is rewritten on every bind so recycled rows carry nothing over from
		// their previous address.
		viewTag.aid.setText(data.get(position).getAddress_id());
		viewTag.aname.setText(data.get(position).getUser_realname());
		
		viewTag.aproc.setText(data.get(position).getAddress_proc());
		viewTag.acity.setText(data.get(position).getAddress_city());
		viewTag.adistrot.setText(data.get(position).getAddress_distrot());
		viewTag.acontent.setText(data.get(position).getAddress_detail());
		viewTag.anumber.setText(data.get(position).getUser_phonenumber());
		return convertview;
	}
	
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	/**
	 * Replaces the list reference; positions sent to the right-click listener then index into the
	 * new list.
	 */
	public void Updata(List<Entity_UserAddress> list){
		this.data = list;
		this.notifyDataSetChanged();
	}
	
	/**
	 * userid and item_delete_txt are never assigned in getView, so they stay null.
	 */
	class ViewTag {
		TextView aid;
		TextView userid;
		TextView aname;
		TextView aproc;
		TextView acity;
		TextView adistrot;
		TextView acontent;
		TextView anumber;
		LinearLayout item_delete;
		TextView item_delete_txt;
	}
	
	/**
	 * Setting null turns delete taps back into no-ops.
	 */
	public void setOnRightItemClickListener(onRightItemClickListener listener)
	{
		mListener = listener;
	}

	/**
	 * position is the adapter position of the row whose delete panel was tapped, valid as an index
	 * into the current data list.
	 */
	public interface onRightItemClickListener
	{
		void onRightItemClick(View v, int position);
	}

}
