/*
 * Pages through a list of fragments supplied by the caller: position n shows element n, and no
 * page has a title.
 */
package com.sc.bells.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {
	private List items;

	public MyPagerAdapter(FragmentManager manager, List items) {
		super(manager);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when the fragment for a position is not already
		// held by the FragmentManager.
		if (items != null && items.size() != 0) {
			return (Fragment) items.get(position);
		}
		return null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}

}
