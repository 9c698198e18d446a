/*
 * Checks the sort and search tabs: choosing a category or a keyword replaces the grid or keyword
 * list with a bell list, read through HomeTest.bells and rows, and leaving by the on-screen back
 * button or the Back key restores it. The search test also covers the empty-search hint, a typed
 * search, and reloading the hot keywords through tvHotSearch while the loading dialog shows.
 */
package com.sc.bells;

import static com.sc.bells.HomeTest.bells;
import static com.sc.bells.HomeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SortSearchTest extends AppTestBase {

	@Test
	public void categoryShowsItsBellsAndBackReturnsToGrid() {
		launch();
		openTab(R.id.radio_sort);
		ActSort sort = tab(ActSort.class);
		TextView title = (TextView) sort.findViewById(R.id.txvSortTitle);
		// First pass leaves with the on-screen back button, second with the Back key; both must
		// drop the bell list and restore the sort title.
		for (int i = 0; i < 2; i++) {
			GridView grid = ReflectionHelpers.getField(ReflectionHelpers.getField(sort, "sortFragment"), "gridView");
			waitFor(() -> grid.getCount() == 4);
			// The second category must list exactly two bells and set its name as the title.
			grid.performItemClick(null, 1, 1);
			waitFor(() -> bells(sort) != null);
			assertEquals(2, rows(bells(sort)));
			assertEquals("短信提示", title.getText().toString());
			if (i == 0)
				sort.findViewById(R.id.imbBack).performClick();
			else
				main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			idle();
			assertNull(bells(sort));
			assertEquals(sort.getString(R.string.sortTitle), title.getText().toString());
		}
	}

	@Test
	public void keywordsSearchAndBack() {
		launch();
		openTab(R.id.radio_search);
		ActSearch search = tab(ActSearch.class);
		View root = search.getWindow().getDecorView();
		// Searching with an empty field only shows the hintSearch toast.
		search.findViewById(R.id.btnSeach).performClick();
		assertEquals(search.getString(R.string.hintSearch), ShadowToast.getTextOfLatestToast());

		ListView words = (ListView) views(root, R.id.lsvHotSearchList).get(0);
		waitFor(() -> words.getCount() == 8);
		words.performItemClick(null, 0, 0);
		waitFor(() -> bells(search) != null);
		assertEquals(1, rows(bells(search)));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertNull(bells(search));
		// After going back exactly one keyword list must be in the tree, not a second copy.
		assertEquals(1, views(root, R.id.lsvHotSearchList).size());

		// The input filter names a hidden charset this JVM lacks: typing passes it by.
		EditText edit = (EditText) search.findViewById(R.id.edtSearch);
		edit.setFilters(new InputFilter[0]);
		edit.setText("凤凰传奇");
		search.findViewById(R.id.btnSeach).performClick();
		waitFor(() -> bells(search) != null);
		assertEquals(3, rows(bells(search)));
		search.findViewById(R.id.imbBack).performClick();
		idle();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		ListView reloaded = (ListView) views(root, R.id.lsvHotSearchList).get(0);
		// Tapping tvHotSearch shows the loading dialog while the keywords reload, and the list
		// must hold all 8 afterwards.
		views(root, R.id.tvHotSearch).get(0).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(8, reloaded.getCount());
	}
}
