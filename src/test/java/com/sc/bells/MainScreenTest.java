/*
 * Drives the app's top-level flows: first-run setup on the welcome screen and its timed hand-off
 * to ActMain, the app-wall tab, the Menu popup with about, feedback, update and exit, Back-key
 * navigation out of results and into the exit dialog, and the connectivity broadcast. Activities
 * are built with Robolectric, time moves only when the main looper is idled, and dialogs and
 * toasts are read back from Robolectric shadows. The private helpers press keys on ActMain or on a
 * given view, click buttons in the newest dialog and search a view tree for a type.
 * MusicServer.feedbacks is read to confirm that feedback reached the test server.
 */
package com.sc.bells;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import bells.server.MusicServer;

import com.lordafen.complete.AppWallActivity;
import com.sc.bells.net.NetStateManager;
import com.sc.bells.net.NetworkType;
import com.sc.bells.ui.PullToRefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {

    @Test
    public void launchSetsUpAndOpensHome() {
        ActWelcome welcome = Robolectric.buildActivity(ActWelcome.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        // The first broadcast the app sends must be the shortcut install.
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shadowOf(app).getBroadcastIntents().get(0).getAction());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getBoolean("shortcut", false));
        assertEquals("SC", prefs.getString("brank", null));
        assertEquals("1001", prefs.getString("channel", null));
        // uid must be exactly 32 lowercase hex digits.
        assertTrue(prefs.getString("uid", "").matches("[0-9a-f]{32}"));
        assertEquals(Build.MODEL, prefs.getString("model", null));
        // Nothing may start after 1900 ms, but ActMain must start once 100 ms more have passed, so
        // the welcome delay falls between 1900 and 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ActMain.class.getName(), intent.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // Storing the activity in main lets the base-class helpers such as tab and waitFor work on
        // this ActMain.
        main = Robolectric.buildActivity(ActMain.class, intent).setup().get();
        assertTrue(((RadioButton) main.findViewById(R.id.radio_home)).isChecked());
        ListView hot = ((PullToRefreshListView) views(tab(ActHome.class).getWindow().getDecorView(),
                R.id.lsvBells).get(0)).getRefreshableView();
        // The refreshable list carries header rows, so they are taken off the count before
        // comparing with the first page of 20.
        waitFor(() -> hot.getCount() - hot.getHeaderViewsCount() == 20);
    }

    @Test
    public void appWallTabHostsTheWall() {
        launch();
        openTab(R.id.radio_appwall);
        ViewGroup wall = (ViewGroup) tab(ActAppWall.class).findViewById(R.id.appwall);
        View content = views(wall, android.R.id.content).get(0);
        // The wall's content child must carry an AppWallActivity context, meaning the wall runs as
        // an activity hosted inside the tab.
        assertTrue(((ViewGroup) content).getChildAt(0).getContext() instanceof AppWallActivity);
    }

    @Test
    public void menuKeyOffersAboutFeedbackUpdateExit() {
        launch();
        // Item 0 only opens the popup.
        menu(0);
        View menuView = main.popupMenu.getContentView();
        assertTrue(main.popupMenu.isShowing());
        // The opening press ends on the popup; a second press closes it.
        menuView.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertTrue(main.popupMenu.isShowing());
        key(menuView.getRootView(), KeyEvent.KEYCODE_MENU);
        assertFalse(main.popupMenu.isShowing());

        menu(R.id.menuAbout);
        // btnLeft in the about dialog leads to the dialog with the etContent field, and committing
        // it empty gives the feedbackNotion toast.
        click(R.id.btnLeft);
        click(R.id.btnCommit);
        assertEquals(main.getString(R.string.feedbackNotion), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog().findViewById(R.id.etContent)).setText("nice bells " + System.nanoTime());
        String text = ((EditText) dialog().findViewById(R.id.etContent)).getText().toString();
        click(R.id.btnCommit);
        waitFor(() -> main.getString(R.string.feedbackSuccess).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MusicServer.feedbacks.contains(text));

        menu(R.id.menuUpdate);
        waitFor(() -> dialog().findViewById(R.id.btnLeft) != null);
        assertEquals(main.getString(R.string.updateMessage), text(R.id.txvContent));
        click(R.id.btnLeft);
        // Accepting the update starts a view intent on the served APK's URL.
        assertEquals("http://bells.example:5010/files/bells-v2.apk",
                shadowOf(main).getNextStartedActivity().getData().toString());

        // Once the installed versionCode is 2, the same check must report notupdateMessage
        // instead.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 2;
        menu(R.id.menuUpdate);
        waitFor(() -> dialog().findViewById(R.id.btnLeft) != null);
        assertEquals(main.getString(R.string.notupdateMessage), text(R.id.txvContent));
        click(R.id.btnLeft);
        assertFalse(dialog().isShowing());

        menu(R.id.menuExit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backKeyLeavesResultsThenAsksToExit() {
        launch();
        openTab(R.id.radio_sort);
        ActSort sort = tab(ActSort.class);
        GridView grid = find(sort.getWindow().getDecorView(), GridView.class);
        waitFor(() -> grid.getCount() > 0);
        // Choosing the first category leaves sortMode and loads that topic's bells.
        grid.performItemClick(null, 0, 0);
        // The loading dialog shows while the topic loads.
        Dialog loading = dialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !sort.sortMode);
        assertFalse(loading.isShowing());
        // Back inside a topic must return to the category grid instead of asking to exit.
        key(null, KeyEvent.KEYCODE_BACK);
        assertTrue(sort.sortMode);

        openTab(R.id.radio_search);
        ActSearch search = tab(ActSearch.class);
        ListView words = (ListView) views(search.getWindow().getDecorView(), R.id.lsvHotSearchList).get(0);
        waitFor(() -> words.getCount() > 0);
        words.performItemClick(null, 0, 0);
        waitFor(() -> !search.keywordMode);
        key(null, KeyEvent.KEYCODE_BACK);
        assertTrue(search.keywordMode);

        // Back on a top-level screen opens the exit dialog: btnLeft dismisses it and the activity
        // stays, btnRight finishes it.
        key(null, KeyEvent.KEYCODE_BACK);
        click(R.id.btnLeft);
        assertFalse(dialog().isShowing());
        assertFalse(main.isFinishing());
        key(null, KeyEvent.KEYCODE_BACK);
        click(R.id.btnRight);
        assertTrue(main.isFinishing());
    }

    @Test
    public void connectivityChangeWithoutWifiMeansMobile() {
        Application app = RuntimeEnvironment.getApplication();
        // Mobile until a broadcast says otherwise.
        assertEquals(NetworkType.Mobile, NetStateManager.state);
        // Clearing the state first proves that the broadcast itself sets it to Mobile while Wi-Fi
        // is off.
        NetStateManager.state = null;
        ((WifiManager) app.getSystemService(Application.WIFI_SERVICE)).setWifiEnabled(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(NetworkType.Mobile, NetStateManager.state);
    }

    /** Presses Menu on the main screen and taps the menu item (0: none). */
    private void menu(int item) {
        key(null, KeyEvent.KEYCODE_MENU);
        // With item 0 the popup is left open for the caller.
        if (item != 0) {
            main.popupMenu.getContentView().findViewById(item).performClick();
            idle();
        }
    }

    private void key(View view, int code) {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
        // With no view the press goes straight to ActMain.onKeyDown; with a view it is dispatched
        // there, which is how presses reach the popup's window.
        if (view == null) {
            main.onKeyDown(code, down);
        } else {
            view.dispatchKeyEvent(down);
        }
        idle();
    }

    /**
     * The newest dialog from any activity, which is the one the last action opened.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void click(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    private static String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
