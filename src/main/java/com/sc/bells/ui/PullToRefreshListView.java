/*
 * Wraps a ListView above a "loading" footer in a vertical LinearLayout and listens to the list's
 * scrolling. Reaching the end asks the OnRefreshListener to load more. loading blocks further
 * calls until the owner calls onRefreshComplete, and atEnd makes only the arrival at the end
 * count, not every scroll event while there. Styled attributes pick the mode, the backgrounds and
 * the footer text colour.
 */
package com.sc.bells.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sc.bells.PullToRefreshAttrs;
import com.sc.bells.R;

/**
 * A ListView with a loading row below it. Only the bottom end is supported: reaching the last
 * item calls loadMore() once and shows the row until onRefreshComplete().
 */
public class PullToRefreshListView extends LinearLayout implements AbsListView.OnScrollListener {
	private ListView listView;
	private TextView footer;
	private OnRefreshListener listener;
	// mode: 1 顶部, 2 底部(默认), 3 两端; only the bottom end loads
	private int mode;
	private boolean loading, atEnd;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		listView = new ListView(context);
		footer = new TextView(context);
		footer.setText(R.string.loading);
		footer.setGravity(Gravity.CENTER);
		// These are raw pixels, not scaled by density.
		footer.setPadding(0, 20, 0, 20);
		footer.setVisibility(GONE);

		TypedArray a = context.obtainStyledAttributes(attrs, PullToRefreshAttrs.PullToRefresh);
		mode = a.getInteger(PullToRefreshAttrs.PullToRefresh_mode, 2);
		listView.setBackgroundDrawable(a.getDrawable(PullToRefreshAttrs.PullToRefresh_adapterViewBackground));
		footer.setBackgroundDrawable(a.getDrawable(PullToRefreshAttrs.PullToRefresh_headerBackground));
		if (a.hasValue(PullToRefreshAttrs.PullToRefresh_headerTextColor))
			footer.setTextColor(a.getColor(PullToRefreshAttrs.PullToRefresh_headerTextColor, 0));
		a.recycle();

		// Height 0 with weight 1 gives the list all the height the footer does not use.
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		listView.setOnScrollListener(this);
	}

	/**
	 * Callers set the adapter and item listeners on this inner list directly.
	 */
	public ListView getRefreshableView() {
		return listView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		// Clearing loading lets the next arrival at the end call loadMore again.
		loading = false;
		footer.setVisibility(GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a list scrolled down to its last item counts, and only when it gets there.
		boolean end = firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		// Modes 2 and 3 have bit 2 set and load at the bottom; mode 1 never does.
		if (end && !atEnd && !loading && (mode & 2) != 0 && listener != null) {
			// Set before the call: the listener may call onRefreshComplete() right away.
			loading = true;
			footer.setVisibility(VISIBLE);
			listener.loadMore();
		}
		// Updated on every call, so leaving the end and scrolling back triggers again.
		atEnd = end;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
