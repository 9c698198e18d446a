/*
 * Tests PullToRefreshListView's end-of-list listener and CustomGallery's touch hold on a parent
 * ViewPager. The list test inflates frg_hot_layout with no activity and lays it out by hand at 480
 * × 800, so setSelection decides which rows are on screen; calls counts how often the listener
 * ran, and root and list are shared with scrollTo.
 */
package com.sc.bells.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sc.bells.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private int calls;
	private View root;
	private ListView list;

	@Test
	public void endLoadsOnceUntilRefreshComplete() {
		root = LayoutInflater.from(app).inflate(R.layout.frg_hot_layout, null);
		PullToRefreshListView view = (PullToRefreshListView) root.findViewById(R.id.lsvBells);
		view.setOnRefreshListener(() -> calls++);
		list = view.getRefreshableView();
		list.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, Collections.nCopies(30, "bell")));
		// Trace over 30 rows: the top gives no call, two trips to row 29 give one call, a second
		// trip while loading still gives one, and only after onRefreshComplete does the next trip
		// raise it to two.
		scrollTo(0);
		assertEquals(0, calls);
		scrollTo(29);
		scrollTo(29);
		assertEquals(1, calls);
		// Still loading: reaching the end again does not call.
		scrollTo(0);
		scrollTo(29);
		assertEquals(1, calls);
		view.onRefreshComplete();
		scrollTo(0);
		scrollTo(29);
		assertEquals(2, calls);
	}

	@Test
	public void galleryHoldsPagerOnlyWhileTouched() {
		// Holds the last value the gallery passed to the pager, so the asserts can see it.
		final boolean[] held = new boolean[1];
		ViewPager pager = new ViewPager(app) {
			@Override
			public void requestDisallowInterceptTouchEvent(boolean disallow) {
				held[0] = disallow;
			}
		};
		CustomGallery gallery = new CustomGallery(app, null);
		gallery.setmPager(pager);
		// Gallery makes its gesture detector only when attached to a window.
		Robolectric.setupActivity(Activity.class).setContentView(gallery);
		gallery.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(held[0]);
		// Lifting the finger must release the pager again.
		gallery.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertFalse(held[0]);
	}

	private void scrollTo(int position) {
		// Lay out first so a pending resize does not override the selection.
		layout();
		list.setSelection(position);
		layout();
	}

	private void layout() {
		// Exact 480 × 800 specs give the list a fixed height, so only some of the 30 rows fit and
		// row 29 is the end.
		root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}
}
