package com.sc.bells;

import static com.sc.bells.HomeTest.assertPagingEnded;
import static com.sc.bells.HomeTest.list;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sc.bells.adapter.HotSearchAdapter;

import java.util.Vector;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.Keyword;
import unnamed.ResponseListener;

public class ListRulesTest extends AppTestBase {

	@Test
	public void failedLoadShowsRefreshWhoseButtonLoadsAgain() {
		launch();
		ActHome home = tab(ActHome.class);
		for (String name : new String[] { "hotFragment", "itemListFragment", "topicFragment" }) {
			if (name.equals("topicFragment")) {
				home.findViewById(R.id.radioTitleTopic).performClick();
				waitFor(() -> list(ReflectionHelpers.getField(home, name)).getCount() == 3);
			}
			Fragment fragment = ReflectionHelpers.getField(home, name);
			// as RequestThread reports an unreachable server
			((ResponseListener) fragment).onFailure("Exception");
			idle();
			View refresh = fragment.getView().findViewById(R.id.refresh_layout);
			assertEquals(View.VISIBLE, refresh.getVisibility());
			assertEquals(View.GONE, fragment.getView().findViewById(R.id.lsvBells).getVisibility());
			refresh.findViewById(R.id.refresh_button).performClick();
			waitFor(() -> refresh.getVisibility() == View.GONE && list(fragment).getCount() > 0);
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
		for (String change : new String[] { "3", "0", "-12", "1" }) {
			Keyword word = new Keyword();
			word.word = "w";
			word.rankChange = change;
			words.add(word);
		}
		HotSearchAdapter adapter = new HotSearchAdapter(RuntimeEnvironment.getApplication(), words);
		int[][] expected = { // badge, text colour, arrow, number visibility
				{ R.drawable.ic_hotsearch_1, Color.WHITE, R.drawable.ic_hotsearch_rank_rise, View.VISIBLE },
				{ R.drawable.ic_hotsearch_1, Color.WHITE, R.drawable.ic_hotsearch_rank_fair, View.INVISIBLE },
				{ R.drawable.ic_hotsearch_1, Color.WHITE, R.drawable.ic_hotsearch_rank_decline, View.VISIBLE },
				{ R.drawable.ic_hotsearch_2, Color.BLACK, R.drawable.ic_hotsearch_rank_rise, View.VISIBLE } };
		String[] numbers = { "3", "", "12", "1" };
		for (int i = 0; i < 4; i++) {
			View row = adapter.getView(i, null, null);
			TextView rank = (TextView) row.findViewById(R.id.hotRank);
			TextView number = (TextView) row.findViewById(R.id.hotStatusNumber);
			assertEquals(String.valueOf(i + 1), rank.getText().toString());
			assertEquals(expected[i][0], shadowOf(rank.getBackground()).getCreatedFromResId());
			assertEquals(expected[i][1], rank.getCurrentTextColor());
			assertEquals(expected[i][2], shadowOf(((ImageView) row.findViewById(R.id.hotStatus)).getDrawable()).getCreatedFromResId());
			assertEquals(expected[i][3], number.getVisibility());
			assertEquals(numbers[i], number.getText().toString());
		}
	}
}
