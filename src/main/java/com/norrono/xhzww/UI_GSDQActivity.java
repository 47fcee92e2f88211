/*
 * Shows a tabbed pager of fragments built from the FLitems and FLitemValues string arrays in the
 * launching intent. onCreate binds the views and the back button, then passes the fragment
 * manager, the pagers list and both arrays to Adapter_GSDQ and links the TabPageIndicator to the
 * pager.
 */
package com.norrono.xhzww;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import com.norrono.adapter.Adapter_GSDQ;
import com.norrono.view.View_GSDQFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class UI_GSDQActivity extends FragmentActivity implements OnClickListener {

	private FrameLayout gsdq_back;

	private ViewPager mViewPager;
	private TabPageIndicator mIndicator;

	private FragmentPagerAdapter mAdapter;
	ArrayList<View_GSDQFragment> pagers = new ArrayList<View_GSDQFragment>(); 
	private String[] FLitems;
	private String[] FLitemValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.ui_activity_gsdq);
		Bundle b = getIntent().getExtras(); 
		FLitems = b.getStringArray("FLitems");
		FLitemValues = b.getStringArray("FLitemValues");

		initViews();
		initEvent();
		// This must run after initViews, which assigns mViewPager and mIndicator.
		mAdapter = new Adapter_GSDQ(getSupportFragmentManager(),pagers,FLitems,FLitemValues);
		mViewPager.setAdapter(mAdapter);
		// Setting the offscreen limit to the tab count keeps every page alive, so swiping between
		// tabs does not recreate fragments.
		mViewPager.setOffscreenPageLimit(FLitems.length);
		mIndicator.setViewPager(mViewPager);
	}

	private void initEvent() {
		gsdq_back.setOnClickListener(this);	
	}

	private void initViews() {
		gsdq_back = (FrameLayout) findViewById(R.id.story_list_back) ;
		mIndicator = (TabPageIndicator) findViewById(R.id.id_indicator);
		mViewPager = (ViewPager) findViewById(R.id.story_pager);
	}




	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.story_list_back:
			finish();
			break;
		}
	}
	
}
