/*
 * Binds Entity_MyCollections items to ui_item_mycollections rows, choosing which views show from
 * the tab number fixed at construction. It also holds a worker-thread request that sends the
 * current user id and zid to a remote endpoint, reads a status from the nested JSON reply and
 * posts mUpdateResults1 to cwjHandler, so the list refresh runs on the thread that created the
 * adapter. zid and strInfo are fields shared between that worker thread and the posted runnable.
 */
package com.norrono.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.base.Base_PubConst;
import com.norrono.base.Base_Session;
import com.norrono.entities.Entity_MyCollections;
import com.norrono.xhzww.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Adatper_MyCollections_Item extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<Entity_MyCollections> data; 
	private Handler handler;	
	int tabtag;
	String  zid,strInfo;
	final  Handler cwjHandler = new Handler();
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
		ImageView circle;
	}

	// 初始化构造函数
	public Adatper_MyCollections_Item (Context c, ArrayList<Entity_MyCollections> d, int tag){
		super();
		context = c;
		data = d;
		layoutInflater = LayoutInflater.from(c);
		handler = new Handler();
		tabtag = tag;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewTag tag;
		if (convertView == null) {
			// 获得自定义布局，实例化各个组件
			convertView = layoutInflater.inflate(R.layout.ui_item_mycollections, null);
			tag = new ViewTag();
			tag.id = (TextView) convertView
					.findViewById(R.id.mycollection_id);
			tag.type = (TextView) convertView
					.findViewById(R.id.mycollection_type);
			tag.circle = (ImageView) convertView
					.findViewById(R.id.mycollection_circle);
			tag.title = (TextView) convertView
					.findViewById(R.id.mycollection_name);
			tag.flat = (LinearLayout)convertView
					.findViewById(R.id.hot_mycollection_flat);
			convertView.setTag(tag);
		} else {
			tag = (ViewTag) convertView.getTag();
		}
		tag.type.setText(data.get(position).getType());
		tag.id.setText(data.get(position).getID());
		tag.title.setText(data.get(position).getTitle());

		// 如果是收藏
		if (tabtag == 0) {
			tag.circle.setVisibility(View.INVISIBLE);
		} else {// 如果是我的投稿，不需要显示文章类型
			if (tabtag == 1) {
				tag.type.setVisibility(View.INVISIBLE);
				tag.circle.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	
	/**
	 * Counts characters in the range U+4E00 to U+9FA5: the pattern has no groups, so groupCount()
	 * is 0 and the inner loop adds exactly one per match, e.g. "ab中文" gives 2.
	 */
	private int chinesecount(String s) {
		int getChinese_count = 0;
		String regEx = "[\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(s);
		while (m.find()) {
			for (int i = 0; i <= m.groupCount(); i++) {
				getChinese_count++;
			}
		}
		return getChinese_count;
	}
	
	
	private void handle_delCollection() {
		Thread t_list = new Thread() {
			public void run() {
				try {
	
					// zid is read at the moment the thread builds the URL, so it has to hold the
					// wanted value before the thread starts.
					String cwjUrl = "http://api.app.example/index.php?apicode=api_00028&userid="+ Base_Session.getInstance().getUserId()+"&zid="+zid;
					String cwjResString = Base_PubConst.doGet(cwjUrl);
					Log.v("链接：", cwjUrl);
					Log.v("返回:", cwjResString);
					JSONObject jsonObj = new JSONObject(cwjResString);
					String body =jsonObj.getString("body");
					
					// The reply's body field is itself a JSON string, so it is parsed a second
					// time to reach status.
					JSONObject bodyJson = new JSONObject(body);
					strInfo=	 bodyJson.getString("status");
					cwjHandler.post(mUpdateResults1);

				} catch (Exception e) {
					e.printStackTrace();
					// Posting on failure too still runs the callback, which then sees whatever
					// strInfo held before this request.
					cwjHandler.post(mUpdateResults1);
				}
			}
		};
		t_list.start();
	}
	final Runnable mUpdateResults1 = new Runnable() {
		public void run() {
			// Only a status of exactly "true" triggers the refresh; null or any other value leaves
			// the list as drawn.
			if ("true".equals(strInfo)) {
				Adatper_MyCollections_Item.this.notifyDataSetChanged();
			}
			
		}
	};
}
