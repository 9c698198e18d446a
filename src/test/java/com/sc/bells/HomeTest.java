/*
 * Tests the home tab against the music server's fixed data. The hot list shows 20 rows, pages once
 * to 33 and then stops, and its gallery opens a topic in the Sort tab. The new list pages the same
 * way, topics open their bells in Sort, and a second main screen reuses cached lists yet can still
 * page. Fragments are read by field name through reflection; each bell list is the ListView inside
 * a PullToRefreshListView with id lsvBells.
 */
package com.sc.bells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sc.bells.ui.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.Bell;

public class HomeTest extends AppTestBase {

	@Test
	public void hotPagesToItsEndAndGalleryTopicOpensSort() throws Exception {
		launch();
		ActHome home = tab(ActHome.class);
		ListView list = list(ReflectionHelpers.getField(home, "hotFragment"));
		assertEquals(20, rows(list));
		// Position 0 is a header, so the first bell sits at position 1, and the first visible row
		// shows it.
		assertEquals("小苹果", ((Bell) list.getItemAtPosition(1)).name);
		View row = views(list, R.id.llyTryListen).get(0);
		String shown = "";
		for (int id : new int[] {R.id.txvName, R.id.txvArtist, R.id.txvSize, R.id.txvSource, R.id.txvDownloadTimes})
			shown += ((TextView) row.findViewById(id)).getText() + " ";
		assertEquals("小苹果 歌手：筷子兄弟 大小：312KB 来源：网络 下载：9820次 ", shown);
		assertEquals(5f, ((RatingBar) row.findViewById(R.id.rtbRate)).getRating(), 0f);
		AdapterView<?> gallery = (AdapterView<?>) views(list, R.id.gallery).get(0);
		assertEquals(3, gallery.getCount());
		assertEquals(1, views(list, R.id.pgiGallery).size());
		// The 20 rows plus one header end at position 20; arriving there loads the next page of
		// 13, 33 in all.
		scrollTo(list, 20);
		waitFor(() -> rows(list) == 33);
		assertPagingEnded(list);

		// Gallery item 0 opens its topic in the Sort tab with 3 bells.
		gallery.performItemClick(null, 0, 0);
		assertSortShows("热门推荐", 3);
	}

	@Test
	public void newListPages() throws Exception {
		launch();
		ActHome home = tab(ActHome.class);
		home.findViewById(R.id.radioTitleNew).performClick();
		ListView list = list(ReflectionHelpers.getField(home, "itemListFragment"));
		waitFor(() -> rows(list) > 0);
		assertEquals(20, rows(list));
		assertEquals("演员", ((Bell) list.getItemAtPosition(0)).name);
		// This list has no header, so its last of 20 rows is position 19.
		scrollTo(list, 19);
		waitFor(() -> rows(list) == 33);
		assertPagingEnded(list);
	}

	@Test
	public void topicOpensItsBellsInSort() {
		launch();
		ActHome home = tab(ActHome.class);
		home.findViewById(R.id.radioTitleTopic).performClick();
		ListView list = list(ReflectionHelpers.getField(home, "topicFragment"));
		// The topic list has no header; its three items are the topics themselves.
		waitFor(() -> list.getCount() == 3);
		list.performItemClick(null, 0, 0);
		assertSortShows("搞笑铃声", 4);
	}

	@Test
	public void startedAgainPagesItsCachedLists() {
		launch();
		ActHome home = tab(ActHome.class);
		home.findViewById(R.id.radioTitleNew).performClick();
		waitFor(() -> rows(list(ReflectionHelpers.getField(home, "itemListFragment"))) == 20);
		// Home key, then the launcher icon: a new main screen shows the cached lists, no dialog.
		launch();
		ActHome again = tab(ActHome.class);
		ListView hot = list(ReflectionHelpers.getField(again, "hotFragment"));
		assertEquals(20, rows(hot));
		scrollTo(hot, 20);
		// Only "more than 20" is required here; the total after paging is not pinned.
		waitFor(() -> rows(hot) > 20);
		again.findViewById(R.id.radioTitleNew).performClick();
		ListView fresh = list(ReflectionHelpers.getField(again, "itemListFragment"));
		assertEquals(20, rows(fresh));
		scrollTo(fresh, 19);
		waitFor(() -> rows(fresh) > 20);
	}

	/**
	 * Waits until the Sort tab exists and shows a bell list, then checks that radio_sort is
	 * checked, the title and the row count.
	 */
	private void assertSortShows(String title, int rows) {
		waitFor(() -> tab(ActSort.class) != null && bells(tab(ActSort.class)) != null);
		assertTrue(((CompoundButton) main.findViewById(R.id.radio_sort)).isChecked());
		assertEquals(title, ((TextView) tab(ActSort.class).findViewById(R.id.txvSortTitle)).getText().toString());
		assertEquals(rows, rows(bells(tab(ActSort.class))));
	}

	/** The shown bell list of a tab, or null. */
	static ListView bells(Activity tab) {
		// Null while the list is hidden or not yet built, which the waitFor in assertSortShows
		// polls through.
		List<View> found = views(tab.getWindow().getDecorView(), R.id.lsvBells);
		return found.isEmpty() ? null : ((PullToRefreshListView) found.get(0)).getRefreshableView();
	}

	static ListView list(Object fragment) {
		return ((PullToRefreshListView) ((Fragment) fragment).getView().findViewById(R.id.lsvBells)).getRefreshableView();
	}

	static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount();
	}

	/** Pulling to the end again asks the server nothing more. */
	static void assertPagingEnded(ListView list) throws Exception {
		// Scrolls to the top and back to the end, because the list calls loadMore only on arriving
		// at the end. The 500 ms sleep gives any request time to answer, then the count must be
		// unchanged and no toast shown.
		int before = rows(list);
		scrollTo(list, 0);
		scrollTo(list, list.getCount() - 1);
		Thread.sleep(500);
		idle();
		assertEquals(before, rows(list));
		assertNull(ShadowToast.getLatestToast());
	}

	static void scrollTo(ListView list, int position) {
		// setSelection alone does not move a list that is not laid out; the forced measure and
		// layout at 480x200 px apply it, so the scroll listener sees the new visible range.
		list.setSelection(position);
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 200);
	}
}
