/*
 * Shows user comments, one row each with the commenter's avatar loaded asynchronously into a
 * circular image view, nickname, comment text in an expandable text view, and time. Rows are
 * reused when a recycled view is offered, but their child views are looked up again on every bind,
 * with no holder.
 */
package com.norrono.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrono.entities.Entity_Comments;
import com.norrono.view.View_CircleImage;
import com.norrono.view.View_MoreText;
import com.norrono.xhzww.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *	用户评论适配器
 * @param data：用户评论实体集合 
 * @param context：上下文
 */
public class Adapter_UserComment extends BaseAdapter {
	
	private List<Entity_Comments> data;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * getView turns a head image path of "-1" into an empty string, so showImageForEmptyUri shows
	 * the default avatar; the same image also shows while a real avatar loads. getHeadImagePath
	 * must not return null, since equals is called on it.
	 */
	private DisplayImageOptions imgConfig = new DisplayImageOptions.Builder()
	.cacheInMemory()
	.cacheOnDisc()
	.showStubImage(R.drawable.user_image_default)
	.showImageForEmptyUri(R.drawable.user_image_default)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	public Adapter_UserComment(Context context, List<Entity_Comments> data) {
		this.data = data;
		this.context = context;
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
		View v;
		// Only the row layout is reused; every child view is found again with findViewById on each
		// bind.
		if (convertView == null)
			v = layoutInflater.inflate(R.layout.ui_item_detail_comment, null);
		else
			v = convertView;
		// "-1" marks a user without a head image
		ImageLoader.getInstance().displayImage(data.get(position).getUser().getHeadImagePath().equals("-1") ? "" : data.get(position).getUser().getHeadImagePath(), 
				(View_CircleImage)v.findViewById(R.id.perform_writings_user_image), imgConfig);
		((TextView)v.findViewById(R.id.comments_user_nickname)).setText(data.get(position).getUser().getNickName());
		((View_MoreText)v.findViewById(R.id.comments_text)).setText(data.get(position).getContent());
		((TextView)v.findViewById(R.id.comments_time)).setText(data.get(position).getTime());
		
		// Every field is set on each bind, so a reused row shows nothing from the comment it
		// showed before.
		return v;
	}

	
}
