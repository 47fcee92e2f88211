/*
 * Supplies a two-page fragment pager: each page is a new View_MyCollectionsPageClass given its
 * index, and titles come from tabnames, whose length also sets the page count.
 */
package com.norrono.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norrono.view.View_MyCollectionsPageClass;

/**
 * 我的收藏的两页：第 0 页收藏的文章（flag 0），第 1 页收藏的故事（flag 1）
 */
public class Adapter_TabMyCollections extends FragmentPagerAdapter {

	static final String[] tabnames = { "作文", "故事" };

	public Adapter_TabMyCollections(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int pos) {
		return new View_MyCollectionsPageClass(pos);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps any index inside the array; with two titles, index 3 maps to title 1.
		return tabnames[position % tabnames.length];
	}

	@Override
	public int getCount() {
		return tabnames.length;
	}

}
