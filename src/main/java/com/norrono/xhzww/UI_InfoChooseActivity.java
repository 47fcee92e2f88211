/*
 * Lets the user pick one entry from a list and hands it back to the calling screen as an activity
 * result. The "flag" extra, which defaults to 1, picks the source of the list. With 2 the list is
 * loaded from the server through the base class's async task hooks. With 3 it shows fixed amounts,
 * and with 4 fixed items that each carry a numeric value. Any other flag leaves the list empty. A
 * tap builds a result Intent with "selectText" and the original "flag", plus "selectflag" for
 * sources 2 and 4, then finishes; back finishes without a result.
 */
package com.norrono.xhzww;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrono.adapter.Adapter_TabText;
import com.norrono.base.Base_UI;
import com.norrono.entities.Entity_DJson;
import com.norrono.net.Net_Client;

import org.json.JSONArray;

/**
 * 信息选择页面
 * 
 */
public class UI_InfoChooseActivity extends Base_UI {

	private ListView mChooseList;
	private int mChooseFlag;
	private FrameLayout mBack;
	private TextView mTitle;
	private String selectText;

	private Adapter_TabText tabAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_infochoose);
		mChooseList = (ListView) findViewById(R.id.choose_list);
		// The default 1 matches none of the branches below, so an intent without "flag" shows an
		// empty list with only the back button working.
		mChooseFlag = getIntent().getIntExtra("flag", 1);
		mBack = (FrameLayout) findViewById(R.id.choose_back);
		mTitle = (TextView) findViewById(R.id.choose_title);

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (mChooseFlag == 2) {
			// 选择课程
			getitems();
		} else if (mChooseFlag == 3) {
			mTitle.setText("选择" + getIntent().getStringExtra("flagTitle"));
			getZSitems();
		} else if (mChooseFlag == 4) {
			mTitle.setText("选择" + getIntent().getStringExtra("flagTitle"));
			// 选择年级
			getNJItem();
		}
	}

	/**
	 * 查询课程信息
	 */
	private void getitems() {
		// Only queues the task: onAsyncTaskInBackground makes the call and onAsyncTaskEnd fills
		// the list, so the list stays empty until the reply arrives.
		executeAsyncTask("getsubject");
	}

	/**
	 * 固定数值选项
	 */
	private void getZSitems() {
		final String[] items = { "100", "200", "300", "400", "500", "600",
				"700", "800", "900", "1000", "1100", "1200", "1300", "1400",
				"1500" };
		tabAdapter = new Adapter_TabText(this, items,
				R.drawable.expand_choose_item_right,
				R.drawable.expand_choose_eara_item_selector);
		tabAdapter.setTextSize(17);
		mChooseList.setAdapter(tabAdapter);
		tabAdapter.setOnItemClickListener(new Adapter_TabText.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// The position indexes the same array the adapter shows, so tapping position 2
				// returns "300".
				selectText = items[position];
				Intent i = new Intent();
				i.putExtra("selectText", selectText);
				// The flag is echoed back so a caller that opens several choosers can tell which
				// one answered.
				i.putExtra("flag", mChooseFlag);
				setResult(RESULT_OK, i);
				finish();
			}
		});
	}

	/**
	 * 选择年级定义点击
	 */
	private void getNJItem() {
		final String[] items = { "item1", "item2", "item3", "item4", "item5",
				"item6", "item7" };
		// The value at the tapped position goes out as "selectflag", so position 0 returns "item1"
		// with "1".
		final String[] itemValues = { "1", "2", "3", "4", "5", "6", "7", "8" };
		tabAdapter = new Adapter_TabText(this, items,
				R.drawable.expand_choose_item_right,
				R.drawable.expand_choose_eara_item_selector);
		tabAdapter.setTextSize(17);
		mChooseList.setAdapter(tabAdapter);
		tabAdapter.setOnItemClickListener(new Adapter_TabText.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				selectText = items[position];
				Intent i = new Intent();
				i.putExtra("selectText", selectText);
				i.putExtra("selectflag", itemValues[position]);
				i.putExtra("flag", mChooseFlag);
				setResult(RESULT_OK, i);
				finish();
			}
		});
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		// Any other task name returns null, which onAsyncTaskEnd ignores.
		if (taskName != null && taskName.equals("getsubject")) {
			return Net_Client.getsubject();
		}
		return null;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,
			Object result) {
		// A null result, or a reply whose head reports an error, leaves the list as it was and
		// shows no message.
		if (result != null) {
			Entity_DJson data = (Entity_DJson) result;
			if (!data.getHead().hasError()) {
				if (taskName.equals("getsubject")) {
					JSONArray classes = data.getBody().optJSONArray("droplist");
					// A missing "droplist" gives zero-length arrays, so the adapter gets an empty
					// list instead of null.
					int count = classes == null ? 0 : classes.length();
					final String[] items = new String[count];
					final String[] itemValues = new String[count];
					if (classes != null) {
						// The two arrays are filled in parallel, so a tapped position maps the
						// shown "typename" to its "id".
						for (int i = 0; i < classes.length(); i++) {
							items[i] = classes.optJSONObject(i).optString(
									"typename");
							itemValues[i] = classes.optJSONObject(i).optString(
									"id");
						}
					}
					tabAdapter = new Adapter_TabText(this, items,
							R.drawable.expand_choose_item_right,
							R.drawable.expand_choose_eara_item_selector);
					tabAdapter.setTextSize(17);
					mChooseList.setAdapter(tabAdapter);
					tabAdapter
							.setOnItemClickListener(new Adapter_TabText.OnItemClickListener() {

								@Override
								public void onItemClick(View view, int position) {
									selectText = items[position];
									Intent i = new Intent();
									i.putExtra("selectText", selectText);
									i.putExtra("selectflag",
											itemValues[position]);
									i.putExtra("flag", mChooseFlag);
									setResult(RESULT_OK, i);
									finish();
								}
							});
				}
			}
		}
	}
}
