/*
 * Shows the signed-in user's contributed articles as a list fetched from the network one page at a
 * time, and asks for the next page when scrolling stops on the last row. onCreate starts the
 * "getMyContributes" task for page 1. onAsyncTaskInBackground posts a message to pbHandler that
 * shows a progress dialog, then fetches one page. onAsyncTaskEnd turns the reply's "arclist" array
 * into entries appended to eListView and posts the message that dismisses the dialog. pageCount,
 * stillhasdata and Taskname are shared between the scroll listener and these callbacks.
 */
package com.norrono.xhzww;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.norrono.adapter.Adatper_MyContributes_Item;
import com.norrono.base.Base_Session;
import com.norrono.base.Base_UI;
import com.norrono.entities.Entity_DJson;
import com.norrono.entities.Entity_MyContributes;
import com.norrono.net.Net_Client;

import java.util.ArrayList;

import org.json.JSONArray;

public class UI_MyContributesActivity extends Base_UI implements View.OnClickListener{
	
	private FrameLayout myContributes_back;
	private ListView mycontributes_List;
	Adatper_MyContributes_Item adapter_essayList;
	ProgressDialog pb;
private ArrayList<Entity_MyContributes> eListView;
	
	String[] topics=new String[]{"散场了，还是青春","期盼花开","70岁的爱情","少年向上"};

	private int lastItemIndex;
	private View footer;
	private ImageView iv;
	/**
	 * One-based page number sent to the server. The scroll listener raises it before each request,
	 * and onAsyncTaskEnd lowers it again when a later page fails.
	 */
	private int pageCount=1;
	private int pageSize=20;
	private String Taskname;
	/**
	 * Cleared once a reply has no "arclist" array. After that, reaching the end only shows a toast
	 * and sends no further request.
	 */
	private boolean stillhasdata=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_my_contributes);
		myContributes_back=(FrameLayout)findViewById(R.id.my_contribute_back);
		myContributes_back.setOnClickListener(this);
		eListView = new ArrayList<Entity_MyContributes>();
		mycontributes_List=(ListView)findViewById(R.id.my_contributes_list);
		executeAsyncTask("getMyContributes");
		initList();
	}

	private void initList() {
		footer = getLayoutInflater().inflate(R.layout.ui_view_loadmore, null);
		Animation hyperspaceJumpAnimation = AnimationUtils
				.loadAnimation(this, R.anim.loading_anim);
		iv=(ImageView)footer.findViewById(R.id.progressimg);
		iv.setAnimation(hyperspaceJumpAnimation);		
		mycontributes_List
		.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				// For example, with 20 entries, first visible row 12 and 8 rows visible,
				// lastItemIndex is 12+8-1=19, which equals size-1, so page 2 is requested.
				if (scrollState == SCROLL_STATE_IDLE
						&& lastItemIndex == eListView.size() - 1) {
					if (stillhasdata) {
					pageCount = pageCount + 1;
					// Repeats the last task name that onAsyncTaskInBackground recorded.
					executeAsyncTask(Taskname);
					} else {
						Toast.makeText(UI_MyContributesActivity.this, "没有更多文章了!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItemIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	/**
	 * The what codes are 0 to show the progress dialog and 1 to dismiss it. Both the background
	 * step and the end callback post here, so the dialog is always touched on this handler's
	 * thread.
	 */
	private Handler pbHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				pb	=ProgressDialog.show(UI_MyContributesActivity.this, "","加载中...");
				pb.setCanceledOnTouchOutside(true);
				break;
			case 1:
				pb.dismiss();
				break;
			}
		}
	};
	
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		Object result = null;
		if (taskName != null) {
			Taskname = taskName;
			pbHandler.sendEmptyMessage(0);
			if (taskName.equals("getMyContributes")) {
				 // Any other task name leaves result null, which onAsyncTaskEnd treats as a failed
				 // page.
				 result = Net_Client.GetMyContributesList(Base_Session.getInstance().getUserId(),pageCount, pageSize);
			}
		}
		return result;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName,
			Object[] params, Object result) {
		if (result != null) {
			Entity_DJson data = (Entity_DJson) result;
			if (!data.getHead().hasError() && taskName.equals("getMyContributes")) {
				// optJSONArray returns null when the key is missing or not an array, and that case
				// sends control to the no-more-data branch.
				JSONArray essay=data.getBody().optJSONArray("arclist");
				if(essay!=null){
				for(int i=0;i<essay.length();i++){
					Entity_MyContributes es =new Entity_MyContributes();
					es.setID(essay.optJSONObject(i).optString("id"));
					es.setType(essay.optJSONObject(i).optString("typename"));
					es.setTitle(essay.optJSONObject(i).optString("title"));
					es.setClick(essay.optJSONObject(i).optString("click"));
					eListView.add(es);}
			}else
			{
				stillhasdata=false;
				Toast.makeText(this, "没有更多文章了!", Toast.LENGTH_SHORT).show();
			}
			// Page 1 creates the adapter over the same eListView list. Later pages only append to
			// that list and tell the adapter to redraw.
			if(pageCount==1){
				adapter_essayList=new Adatper_MyContributes_Item(this,eListView);
				mycontributes_List.setAdapter(adapter_essayList);
				}else{
					adapter_essayList.notifyDataSetChanged();
				}
			} else if (pageCount > 1)
				pageCount--; // a failed page is asked for again on the next scroll to the end
		} else if (pageCount > 1)
			pageCount--;
		// Sent on every path, success or failure, so the dialog shown for this request is closed.
		pbHandler.sendEmptyMessage(1);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.my_contribute_back:
			finish();
			break;
		}
	}

}
