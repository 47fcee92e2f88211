/*
 * Shows the user's collections on two pages, a ViewPager backed by Adapter_TabMyCollections with a
 * TabPageIndicator, and can clear the collections of the page in view. onPageSelected records the
 * current page index in myCollectionsClearFlag. The clear button opens a confirm dialog, and
 * confirming runs the "getclear" task. That task sends type "1" when page 1 is showing and "0"
 * otherwise. After a successful response whose body "status" is true, a new adapter replaces the
 * old one and the pager returns to page 0.
 */
package com.norrono.xhzww;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.adapter.Adapter_TabMyCollections;
import com.norrono.base.Base_Session;
import com.norrono.base.Base_UI;
import com.norrono.entities.Entity_DJson;
import com.norrono.net.Net_Client;
import com.viewpagerindicator.TabPageIndicator;

/**
 * Description: 收藏，一共分两个页面
 * 
 */
public class UI_MyCollectionsActivity extends Base_UI
  implements View.OnClickListener
{
	private FragmentPagerAdapter mAdapter;
	private TabPageIndicator mIndicator;
	private ViewPager mViewPager;
	/**
	 * Index of the page in view; it picks the collection type to clear and is reset to 0 whenever
	 * the pager is reset to page 0.
	 */
	private int myCollectionsClearFlag = 0;
	private TextView myCollection_clear;
	private FrameLayout myCollectionss_back;
	private LinearLayout.LayoutParams publiclp;
	private boolean flag;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_mycollections);
		myCollectionss_back=(FrameLayout)findViewById(R.id.mycollection_back);
		myCollectionss_back.setOnClickListener(this);
		myCollection_clear = (TextView) findViewById(R.id.mycollection_clear);
		myCollection_clear.setOnClickListener(this);
		mIndicator = (TabPageIndicator) findViewById(R.id.mycollection_indicator);
		mViewPager = (ViewPager) findViewById(R.id.mycollection_pager);
		mAdapter = new Adapter_TabMyCollections(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager, 0);
		// Page changes are observed through the indicator, which is attached to the pager and
		// forwards its page events.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			public void onPageScrolled(int i, float v, int i1)
			{
			}

			public void onPageSelected(int i)
			{
				myCollectionsClearFlag = i;
			}

			public void onPageScrollStateChanged(int i)
			{
			}
		});
	}

	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.mycollection_back:
			
				finish();
				break;
			case R.id.mycollection_clear:
				
				dialog(this.getResources().getString(R.string.dialog_notice));
				break;
		}
	}

	public Object onAsyncTaskInBackground(String taskName, Object[] params)
	  throws Exception
	{
		// On page 1 it sends Clear(userId, "1"); on page 0 it sends "0". Other task names return
		// null.
		if (taskName != null && taskName.equals("getclear"))
		{
			// 按当前页清空对应类型的收藏
			if (myCollectionsClearFlag == 1)
				return Net_Client.Clear(Base_Session.getInstance().getUserId(), "1");
			return Net_Client.Clear(Base_Session.getInstance().getUserId(), "0");
		}
		return null;
	}

	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result)
	{
		if (result!=null){
		  Entity_DJson data=(Entity_DJson)result;
		// The pages are rebuilt only when the head has no error, the task is "getclear" and the
		// body "status" is true; otherwise the current pages stay.
		if(!data.getHead().hasError() && (taskName.equals("getclear")) && 
		(data.getBody().optBoolean("status"))) {
			mAdapter = new Adapter_TabMyCollections(getSupportFragmentManager());
			mViewPager.setAdapter(mAdapter);
			mIndicator.setViewPager(mViewPager, 0);
			myCollectionsClearFlag = 0;
		}
		    }
	}
	//提示框
	public void dialog(String message) {
		// Confirm dismisses and starts "getclear"; cancel only dismisses. Button labels come from
		// string resources.
		publiclp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		publiclp.topMargin = 15;
		publiclp.leftMargin = 30;
		publiclp.rightMargin = 30;
		View dialogview = LayoutInflater.from(this).inflate(
				R.layout.ui_dialog_editcancel, null);
		TextView tip = (TextView) dialogview
				.findViewById(R.id.dialog_msg);
		tip.setText(message);
		Button re = (Button) dialogview.findViewById(R.id.re_b);
		Button ne = (Button) dialogview.findViewById(R.id.ne_b);
		re.setText(this.getResources().getString(R.string.dialog_sure));
		ne.setText(this.getResources().getString(R.string.dialog_cancle));
		final AlertDialog adl = new AlertDialog.Builder(
				this).create();

		adl.show();
		// Replaced after show(), because AlertDialog sets up its own content when first shown.
		adl.getWindow().setContentView(dialogview, publiclp);
		re.setOnClickListener(new View.OnClickListener() {
			 
			public void onClick(View view) {
				adl.dismiss();
				executeAsyncTask("getclear");
		  
			}
		});

		ne.setOnClickListener(new View.OnClickListener() {
			 
			public void onClick(View arg0) {
				adl.dismiss();
			}
		});

	}
	
}
