/*
 * Two fixed tabs, titled from tabnames, each backed by the fragment at the same index in pagers.
 */
package com.norrono.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norrono.view.View_EssayPagerClass;

import java.util.ArrayList;

public class Adapter_TabPageIndicator extends FragmentPagerAdapter{

	static final String[] tabnames = {"题材分类", "年级分类"};
	ArrayList<View_EssayPagerClass> pagers;
	
	/**
	 * pagers stays null with this form, and getItem reads it.
	 */
	public Adapter_TabPageIndicator(FragmentManager fm) {
		super(fm);
	}
	
	public Adapter_TabPageIndicator(FragmentManager fm, ArrayList<View_EssayPagerClass> pagers) {
		super(fm);
		this.pagers = pagers;
	}
		
	
	@Override
	public Fragment getItem(int pos) {
		// pagers must hold at least two fragments, since getCount reports two pages.
		return pagers.get(pos);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabnames[position % tabnames.length];
	}
	
	@Override
	public int getCount() {
		// Always 2, the length of tabnames, whatever the size of pagers.
		return tabnames.length;
	}
	
	
}
