/*
 * Builds the category screen. It marks the bottom bar's category tab as selected, creates two
 * pager fragments and shows them in a ViewPager. A TabPageIndicator bound to that pager draws the
 * tabs.
 */
package com.norrono.xhzww;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.adapter.Adapter_TabPageIndicator;
import com.norrono.base.Base_BottomUI;
import com.norrono.view.View_EssayPagerClass;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
* 分类页
*
*/
public class UI_ClassesActivity extends Base_BottomUI{

	ArrayList<View_EssayPagerClass> pagers = new ArrayList<View_EssayPagerClass>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_classes);
		((ImageView)findViewById(R.id.basebottom_spec_icon)).setImageResource(R.drawable.spec_pressed);
		((TextView)findViewById(R.id.basebottom_spec_text)).setTextColor(getResources().getColor(R.color.recom_color));

		// Runs for i = 0 and 1, so the fragments get the arguments 0 and 2; the list order becomes
		// the page order given to the adapter.
		for(int i=0;i<=1;i++){
			pagers.add(View_EssayPagerClass.newInstance(i*2));
		}
		FragmentPagerAdapter adapter = new Adapter_TabPageIndicator(getSupportFragmentManager(),pagers);
		ViewPager pager = (ViewPager)findViewById(R.id.classes_pager);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}
}
