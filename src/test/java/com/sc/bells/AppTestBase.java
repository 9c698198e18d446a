/*
 * Base for Robolectric tests that drive the real screens. Each test starts MusicServer and clears
 * static app state, then launch goes through the welcome screen to ActMain. waitFor polls with the
 * main looper idled, so results that request threads post through handlers are delivered. tab,
 * openTab and views let tests reach tab activities, press buttons and find visible views by id.
 */
package com.sc.bells;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import bells.server.MusicServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import unnamed.DownloadManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a person would: the music server stand-in answers, ActWelcome starts ActMain.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ActMain main;

    @Before
    public void resetApp() {
        MusicServer.start();
        // Static state of the app outlives a test in Robolectric's sandbox.
        SoftApplication.initLibrary();
        // DownloadManager keeps its context, queue, task views and running flag in statics;
        // resetting them keeps one test's downloads out of the next.
        ReflectionHelpers.setStaticField(DownloadManager.class, "context", null);
        ReflectionHelpers.setStaticField(DownloadManager.class, "queue", new LinkedList());
        ReflectionHelpers.setStaticField(DownloadManager.class, "taskViews", new LinkedHashMap());
        ReflectionHelpers.setField(DownloadManager.getInstance(null), "running", false);
        // Robolectric's player accepts only sources it has media info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Opens the welcome screen, waits its 2 s and opens the main screen it starts. */
    protected ActMain launch() {
        // setup() takes the activity through create, start and resume and makes it visible.
        ActWelcome welcome = Robolectric.buildActivity(ActWelcome.class).setup().get();
        // The welcome screen starts ActMain after a delay; advancing the paused main looper's
        // clock by 2 s runs that delayed step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        // Built from the recorded Intent, so ActMain gets exactly the extras ActWelcome sent.
        main = Robolectric.buildActivity(ActMain.class, intent).setup().get();
        // Runs main-thread work posted during start-up before the test looks at the screen.
        idle();
        return main;
    }

    /** Lets the main looper and the request threads run until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        // 200 rounds of 50 ms, 10 s in all; the looper is idled after each sleep so results posted
        // from other threads are handled before the condition is checked again.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
        // Checked once more so a condition met in the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tab activity that ActMain started for this class. */
    @SuppressWarnings("unchecked")
    protected <T> T tab(Class<T> tabClass) {
        // Null if that tab has not been started yet, which HomeTest's assertSortShows waits
        // through.
        return (T) main.getLocalActivityManager().getActivity(tabClass.getName());
    }

    /** Taps the bottom radio button of a tab. */
    protected void openTab(int radioId) {
        // Clicking a RadioButton checks it, which switches the tab.
        main.findViewById(radioId).performClick();
        idle();
    }

    /** Every shown view with this id below root, in layout order. */
    protected static List<View> views(View root, int id) {
        List<View> found = new ArrayList<View>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View view, int id, List<View> found) {
        // A view that is not VISIBLE is skipped together with its whole subtree, e.g. a GONE
        // footer.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A group is added before its children, which gives layout order.
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }
}
