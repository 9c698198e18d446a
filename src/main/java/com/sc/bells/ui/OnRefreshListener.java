package com.sc.bells.ui;

/**
 * Called by PullToRefreshListView when its list is scrolled to the end.
 */
public interface OnRefreshListener {

	/** The list reached its end; the owner loads more and then calls onRefreshComplete(). */
	void loadMore();
}
