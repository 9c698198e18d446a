package com.sc.bells;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import bells.server.MusicServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start command of the app on this host (not a test): starts the music server stand-in, opens
 * ActWelcome, follows it to ActMain and prints what the main screen shows.
 * Run: mvn -B -ntp -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Collects the views with the given id under view, in tree order. */
    private static List<View> find(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), id, found);
            }
        }
        return found;
    }

    /** The rows (R.id.llyTryListen) of the hot list, the first lsvBells in the Home tab's pager. */
    private static List<View> hotRows(View content) {
        List<View> lists = find(content, R.id.lsvBells, new ArrayList<View>());
        return lists.isEmpty() ? lists : find(lists.get(0), R.id.llyTryListen, new ArrayList<View>());
    }

    @Test
    public void start() throws InterruptedException {
        MusicServer.start();
        ActWelcome welcome = Robolectric.buildActivity(ActWelcome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        ActMain main = Robolectric.buildActivity(ActMain.class, intent).setup().get();
        View content = main.getWindow().getDecorView();
        // Answers come on background threads; idleFor also lets the pending layout frames run.
        for (int i = 0; i < 100 && hotRows(content).isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        StringBuilder tabs = new StringBuilder();
        int[] radios = {R.id.radio_home, R.id.radio_sort, R.id.radio_search, R.id.radio_store, R.id.radio_appwall};
        for (int id : radios) {
            RadioButton radio = (RadioButton) main.findViewById(id);
            String text = radio.getText().toString();
            tabs.append(tabs.length() > 0 ? " " : "").append(radio.isChecked() ? "[" + text + "]" : text);
        }
        System.out.println(tabs);
        int number = 0;
        for (View row : hotRows(content)) {
            TextView name = (TextView) row.findViewById(R.id.txvName);
            TextView artist = (TextView) row.findViewById(R.id.txvArtist);
            System.out.println("热门: " + (++number) + ". " + name.getText() + " - " + artist.getText());
        }
    }
}
