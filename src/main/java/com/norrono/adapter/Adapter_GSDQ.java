/*
 * Pager adapter that shows one category fragment per entry of FLitems, passing each page its index
 * and both arrays, and titling each tab with the matching FLitems entry.
 */
package com.norrono.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norrono.view.View_GSDQFragment;

import java.util.ArrayList;

/**
 * 分类网格显示栏的Adapter
 *
 */
public class Adapter_GSDQ extends FragmentPagerAdapter{
	
	private String[] FLitems;
	private String[] FLitemValues;
	ArrayList<View_GSDQFragment> pagers;
	
	public Adapter_GSDQ(FragmentManager fm, ArrayList<View_GSDQFragment> pagers ,String[] FLitems, String[] FLitemValues) {
		super(fm);
		this.FLitems = FLitems;
		this.FLitemValues = FLitemValues;
		this.pagers = pagers;	
	}
	
	@Override
	public Fragment getItem(int pos) {
		// Builds a new fragment from pos instead of taking one from pagers; FragmentPagerAdapter
		// calls this only when it holds no fragment for that page.
		return new View_GSDQFragment(pos, FLitems, FLitemValues);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// getCount equals FLitems.length, so position is already in range and the modulo leaves it
		// unchanged.
		return FLitems[position % FLitems.length];
	}
	
	@Override
	public int getCount() {
		return FLitems.length;
	}
	
	
}
