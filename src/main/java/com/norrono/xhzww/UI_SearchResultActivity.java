/*
 * Shows a paged list of essays matching the "keywords" intent extra and fetches further pages as
 * the user scrolls to the end. onCreate URL-encodes the keywords and starts the
 * "getsearchresultlist" task. onAsyncTaskInBackground asks Net_Client for page pageCount of
 * pageSize rows, and onAsyncTaskEnd appends the returned rows to essayList, which the adapter
 * shares. The scroll listener, the loading flag and stillhasdata decide when a further page is
 * requested. pbHandler opens a loading dialog when a request starts and closes it once the answer
 * has been handled.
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

import com.norrono.adapter.Adapter_EssayList;
import com.norrono.base.Base_UI;
import com.norrono.entities.Entity_DJson;
import com.norrono.entities.Entity_Essay;
import com.norrono.net.Net_Client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class UI_SearchResultActivity extends Base_UI implements View.OnClickListener {

	private FrameLayout mBack;
	private ListView mEssayList;
	private ImageView slidetotop;// 恢复到列表起始位置
	/**
	 * Position of the last row on screen, updated on every scroll and compared with the list size
	 * when scrolling stops.
	 */
	private int lastItemIndex;
	private View footer;
	private ImageView iv;
	ProgressDialog pb;
	/**
	 * Name of the last task started, reused by the scroll listener to ask for the next page.
	 */
	private String Taskname;
	Adapter_EssayList adapter_essayList;
	String keywords;
	private List<Entity_Essay> essayList = new ArrayList<Entity_Essay>();// 作文
	/**
	 * One-based page number sent to the server; it is raised before each further request, and in
	 * onAsyncTaskEnd it decides whether a new adapter is set.
	 */
	private int pageCount = 1;
	private int pageSize = 20;
	/**
	 * Cleared once an answer lacks a "specList" array; after that, reaching the end only shows the
	 * end-of-data toast.
	 */
	private boolean stillhasdata = true;
	/** True from a scroll-to-bottom page request until an answer arrives; no page is asked meanwhile. */
	private boolean loading;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ui_activity_searchresult);
		initConstant();
		initViews();
	}

	private void initConstant() {
		this.keywords = this.getIntent().getStringExtra("keywords");

		try {
			// Encoded once here, so every page request sends the same form.
			this.keywords = URLEncoder.encode(keywords, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		this.executeAsyncTask("getsearchresultlist");
	}

	private void initViews() {
		this.mBack = (FrameLayout) findViewById(R.id.list_back);
		this.mBack.setOnClickListener(this);

		this.mEssayList = (ListView) findViewById(R.id.searchresult_list);

		this.slidetotop = (ImageView) findViewById(R.id.slide_to_top);
		this.slidetotop.setOnClickListener(this);

		footer = getLayoutInflater().inflate(R.layout.ui_view_loadmore, null);

		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.loading_anim);

		this.iv = (ImageView) footer
				.findViewById(R.id.progressimg);
		this.iv.setAnimation(hyperspaceJumpAnimation);

		this.mEssayList
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView arg0,
							int scrollState) {
						// A next page is asked for only when scrolling stops with the last loaded
						// row in view and no request is pending; with 20 rows loaded, first
						// visible 12 and 8 visible give lastItemIndex 19, which equals 20 - 1, so
						// page 2 is requested.
						if (scrollState == SCROLL_STATE_IDLE
								&& (lastItemIndex) == essayList.size() - 1 && !loading) {
							if (stillhasdata) {
								loading = true;
								// Raised before the task starts because onAsyncTaskInBackground
								// reads it to choose the page.
								pageCount++;
								executeAsyncTask(Taskname);
							} else {
								Toast.makeText(
										UI_SearchResultActivity.this,
										UI_SearchResultActivity.this
												.getResources().getString(
														R.string.handler_end),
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

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		if (taskName != null) {
			this.Taskname = taskName;
			// The dialog is opened through pbHandler, whose messages run on the thread that
			// created the activity, whatever thread calls this method.
			pbHandler.sendEmptyMessage(0x0);
			if (taskName.equals("getsearchresultlist")) {
				return Net_Client.GetSubjectEssay(this.keywords, this.pageCount,
						this.pageSize);
			}
		}
		return null;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName,
			Object[] params, Object result) {
		if (result != null) {
			Entity_DJson data = (Entity_DJson) result;

			if (data.getHead().hasError()) {
				// 返回结果有错误时不做处理
			} else {// 对不同的返回结果处理
				if (taskName.equals("getsearchresultlist")) {
					// A missing "specList" adds nothing and ends paging, but the adapter is still
					// set or refreshed below.
					JSONArray yxwjs = data.getBody().optJSONArray("specList");
					if (yxwjs != null) {
						for (int i = 0; i < yxwjs.length(); i++) {
							Entity_Essay ee = new Entity_Essay();
							ee.setId(yxwjs.optJSONObject(i).optString("id"));
							ee.setTitle(yxwjs.optJSONObject(i)
									.optString("title"));
							ee.setGrade(yxwjs.optJSONObject(i).optString(
									"typename"));
							essayList.add(ee);
						}
					} else {
						stillhasdata = false;
						Toast.makeText(this, getResources().getString(R.string.handler_end),
								Toast.LENGTH_SHORT).show();
					}

					// The first page sets a new adapter over essayList; later pages only notify
					// it, since their rows were appended to the same list it holds.
					if (pageCount == 1) {
						this.adapter_essayList = new Adapter_EssayList(this,
								this.essayList);
						this.mEssayList.setAdapter(adapter_essayList);
					} else {
						adapter_essayList.notifyDataSetChanged();
					}
				}
			}
		}
		// Runs for every answer, including null results and error heads, so a failed page still
		// lets later scroll requests through and closes the dialog.
		loading = false;
		pbHandler.sendEmptyMessage(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_back:
			this.finish();
			break;
		case R.id.slide_to_top:
			mEssayList.smoothScrollToPosition(0);
			break;
		default:
			break;
		}

	}

	/**
	 * Message 0 closes any earlier loading dialog and opens a new one, and message 1 closes the
	 * one last opened.
	 */
	private Handler pbHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (pb != null)
					pb.dismiss();
				pb = ProgressDialog.show(UI_SearchResultActivity.this, "",
						getResources().getString(R.string.handler_begin));
				pb.setCanceledOnTouchOutside(true);
				break;
			case 1:
				pb.dismiss();
				break;
			default:
				break;
			}
		}
	};
}
