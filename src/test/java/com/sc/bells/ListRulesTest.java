/*
 * Checks how the list screens, their request listeners and the hot-search adapter react to failed
 * requests, empty pages and rank data, driving the real activities through AppTestBase helpers
 * (launch, tab, waitFor, idle) and HomeTest's list helpers. Failures come in two ways: a
 * fragment's or activity's ResponseListener.onFailure is called directly, or the fragment's
 * private "requester" field is swapped by reflection for one aimed at a local server that always
 * answers 500, or at a port where nothing listens. Each test then lets the looper settle and
 * checks the refresh layout, the loading dialog, toasts or the paging state.
 */
package com.sc.bells;

import static com.sc.bells.HomeTest.assertPagingEnded;
import static com.sc.bells.HomeTest.list;
import static com.sc.bells.HomeTest.rows;
import static com.sc.bells.HomeTest.scrollTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sc.bells.adapter.HotSearchAdapter;
import com.sc.bells.net.RequestParams;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.HttpRequester;
import unnamed.Keyword;
import unnamed.ResponseListener;

/**
 * main is the ActMain the base class works on, and the tests read their strings and show dialogs
 * through it.
 */
public class ListRulesTest extends AppTestBase {

	@Test
	public void failedLoadShowsRefreshWhoseButtonLoadsAgain() {
		launch();
		ActHome home = tab(ActHome.class);
		for (String name : new String[] { "hotFragment", "itemListFragment", "topicFragment" }) {
			// The topic fragment only loads once its radio title is clicked, so the test waits for
			// its first three entries before it injects the failure.
			if (name.equals("topicFragment")) {
				home.findViewById(R.id.radioTitleTopic).performClick();
				// The field is read again on every poll, because the fragment is looked up by
				// reflection each time rather than held from before the click.
				waitFor(() -> list(ReflectionHelpers.getField(home, name)).getCount() == 3);
			}
			Fragment fragment = ReflectionHelpers.getField(home, name);
			// as RequestThread reports an unreachable server
			((ResponseListener) fragment).onFailure("Exception");
			// onFailure may only post its UI work, so the looper runs before the visibility
			// checks.
			idle();
			View refresh = fragment.getView().findViewById(R.id.refresh_layout);
			assertEquals(View.VISIBLE, refresh.getVisibility());
			assertEquals(View.GONE, fragment.getView().findViewById(R.id.lsvBells).getVisibility());
			refresh.findViewById(R.id.refresh_button).performClick();
			// The reload goes over the network off the main thread, so the test polls until the
			// refresh layout hides and rows are back.
			waitFor(() -> refresh.getVisibility() == View.GONE && list(fragment).getCount() > 0);
		}
	}

	/** A requester whose pages go to url instead of the music server. */
	private static HttpRequester requesterTo(String url) {
		// Only request is overridden, so every page the fragment asks for goes through requestUrl
		// with GET, keeping the caller's params, request code and listener.
		return new HttpRequester() {
			@Override
			public void request(RequestParams params, ResponseListener listener, int code) {
				requestUrl(url, params, "GET", code, listener);
			}
		};
	}

	@Test
	public void failedPullOrRefreshClosesItsDialogAndTheNextOneLoads() throws Exception {
		// Answers every request with an error status and no body: RequestThread reports "".
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// A length of -1 tells HttpServer to send the headers with no body at all.
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		server.start();
		String erring = "http://127.0.0.1:" + server.getAddress().getPort() + "/music";
		int closedPort;
		// Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
		// so connections to closedPort are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		try {
			launch();
			ActHome home = tab(ActHome.class);
			Fragment hot = ReflectionHelpers.getField(home, "hotFragment");
			ReflectionHelpers.setField(hot, "requester", requesterTo(erring));
			// Reaching row 20 asks the erring server for the next page, and the test expects that
			// empty answer to end in the noMoreData toast.
			scrollTo(list(hot), 20);
			waitFor(() -> main.getString(R.string.noMoreData).equals(ShadowToast.getTextOfLatestToast()));
			// With requester null again, the test expects paging to carry on from the default
			// source, proving the earlier error did not leave paging stuck.
			ReflectionHelpers.setField(hot, "requester", null);
			// Scrolling back to the top first makes the list reach its end anew, since staying at
			// the end does not ask again.
			scrollTo(list(hot), 0);
			scrollTo(list(hot), 20);
			waitFor(() -> rows(list(hot)) == 33);

			home.findViewById(R.id.radioTitleNew).performClick();
			Fragment fresh = ReflectionHelpers.getField(home, "itemListFragment");
			// The new tab's fragment must have its first 20 rows before the failure is injected,
			// so the failure hits a later page.
			waitFor(() -> rows(list(fresh)) == 20);
			// Unreachable server: the refresh layout shows; its button then meets the erring one.
			ReflectionHelpers.setField(fresh, "requester", requesterTo("http://127.0.0.1:" + closedPort + "/music"));
			scrollTo(list(fresh), 19);
			View refresh = fresh.getView().findViewById(R.id.refresh_layout);
			waitFor(() -> refresh.getVisibility() == View.VISIBLE);
			ReflectionHelpers.setField(fresh, "requester", requesterTo(erring));
			// Clearing toasts means the wait below only sees a toast raised by this refresh click.
			ShadowToast.reset();
			refresh.findViewById(R.id.refresh_button).performClick();
			waitFor(() -> ShadowToast.getLatestToast() != null);
			// The erring answer must still close the dialog the refresh opened.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Stopping in finally frees the server's port even when a wait or assert fails.
			server.stop(0);
		}
	}

	@Test
	public void failedRequestsCloseTheLoadingDialog() throws Exception {
		launch();
		openTab(R.id.radio_sort);
		openTab(R.id.radio_search);
		ActSearch search = tab(ActSearch.class);
		GridView grid = ReflectionHelpers.getField(ReflectionHelpers.getField(tab(ActSort.class), "sortFragment"), "gridView");
		ListView words = (ListView) views(search.getWindow().getDecorView(), R.id.lsvHotSearchList).get(0);
		// Both tabs finish their first loads before any failure is injected, so those loads cannot
		// add toasts or close dialogs in the middle of the loop.
		waitFor(() -> grid.getCount() == 4 && words.getCount() == 8);
		Object[] listeners = { tab(ActHome.class), tab(ActSort.class), search, ReflectionHelpers.getField(search, "keywordsFragment") };
		// Lined up by index with listeners: the home tab and the keywords fragment show no toast,
		// sort shows netError and search its own not-found text.
		String[] toasts = { null, main.getString(R.string.netError), "没有找到信息!!", null };
		for (int i = 0; i < listeners.length; i++) {
			ShadowToast.reset();
			// Each listener starts with this dialog showing and must close it after onFailure.
			main.showDialog(32769);
			ResponseListener listener = (ResponseListener) listeners[i];
			// on a request thread, as RequestThread reports an unreachable server
			Thread thread = new Thread(() -> listener.onFailure("Exception"));
			thread.start();
			// The call runs on a separate thread that is joined, so each listener must hand its UI
			// work to the main thread, which idle then runs.
			thread.join();
			idle();
			// The listener's text is the assert message, so a failure names the screen that left
			// the dialog open.
			assertFalse(String.valueOf(listener), ShadowDialog.getLatestDialog().isShowing());
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void emptyPageEndsPagingWithToast() throws Exception {
		launch();
		Fragment hot = ReflectionHelpers.getField(tab(ActHome.class), "hotFragment");
		((ResponseListener) hot).onSuccess(24578, "{\"status\":\"success\",\"datalists\":[]}");
		idle();
		assertEquals(main.getString(R.string.noMoreData), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		assertPagingEnded(list(hot));
	}

	@Test
	public void hotSearchRankBadgeAndArrows() {
		Vector<Keyword> words = new Vector<Keyword>();
		// The rank changes cover a rise, no change, a fall and a rise in the fourth row, which is
		// past the top three.
		for (String change : new String[] { "3", "0", "-12", "1" }) {
			Keyword word = new Keyword();
			word.word = "w";
			word.rankChange = change;
			words.add(word);
		}
		HotSearchAdapter adapter = new HotSearchAdapter(RuntimeEnvironment.getApplication(), words);
		// Worked example for the third row: change "-12" gives rank "3", badge ic_hotsearch_1 with
		// white text, the decline arrow, and the number shown as "12" without its sign.
		int[][] expected = { // badge, text colour, arrow, number visibility
				{ R.drawable.ic_hotsearch_1, Color.WHITE, R.drawable.ic_hotsearch_rank_rise, View.VISIBLE },
				{ R.drawable.ic_hotsearch_1, Color.WHITE, R.drawable.ic_hotsearch_rank_fair, View.INVISIBLE },
				{ R.drawable.ic_hotsearch_1, Color.WHITE, R.drawable.ic_hotsearch_rank_decline, View.VISIBLE },
				{ R.drawable.ic_hotsearch_2, Color.BLACK, R.drawable.ic_hotsearch_rank_rise, View.VISIBLE } };
		// A zero change shows an empty, invisible number; other changes show their absolute value.
		String[] numbers = { "3", "", "12", "1" };
		for (int i = 0; i < 4; i++) {
			// A null convertView and parent make the adapter inflate a new row for every position.
			View row = adapter.getView(i, null, null);
			TextView rank = (TextView) row.findViewById(R.id.hotRank);
			TextView number = (TextView) row.findViewById(R.id.hotStatusNumber);
			assertEquals(String.valueOf(i + 1), rank.getText().toString());
			// Rows at positions 0 to 2 get the first badge and white text; the fourth row gets
			// ic_hotsearch_2 and black text.
			assertEquals(expected[i][0], shadowOf(rank.getBackground()).getCreatedFromResId());
			assertEquals(expected[i][1], rank.getCurrentTextColor());
			assertEquals(expected[i][2], shadowOf(((ImageView) row.findViewById(R.id.hotStatus)).getDrawable()).getCreatedFromResId());
			assertEquals(expected[i][3], number.getVisibility());
			assertEquals(numbers[i], number.getText().toString());
		}
	}
}
