package com.sc.bells;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import bells.server.MusicServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start command of the app on this host (not a test): starts the music server stand-in, opens
 * ActWelcome, follows it to ActMain and prints what the main screen shows.
 * Run: mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static ListView findHotList(View view) {
        if (view instanceof ListView && view.getId() == R.id.lsvBells) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView list = findHotList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static int countRows(ListView list) {
        int rows = 0;
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.txvName) != null) {
                rows++;
            }
        }
        return rows;
    }

    @Test
    public void start() throws InterruptedException {
        MusicServer.start();
        ActWelcome welcome = Robolectric.buildActivity(ActWelcome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        ActMain main = Robolectric.buildActivity(ActMain.class, intent).setup().get();
        View content = main.getWindow().getDecorView();
        for (int i = 0; i < 100 && countRows(findHotList(content)) == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        StringBuilder tabs = new StringBuilder();
        int[] radios = {R.id.radio_home, R.id.radio_sort, R.id.radio_search, R.id.radio_store, R.id.radio_appwall};
        for (int id : radios) {
            RadioButton radio = (RadioButton) main.findViewById(id);
            String text = radio.getText().toString();
            tabs.append(tabs.length() > 0 ? " " : "").append(radio.isChecked() ? "[" + text + "]" : text);
        }
        System.out.println(tabs);
        ListView list = findHotList(content);
        int number = 0;
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.txvName);
            if (name != null) {
                TextView artist = (TextView) row.findViewById(R.id.txvArtist);
                System.out.println("热门: " + (++number) + ". " + name.getText() + " - " + artist.getText());
            }
        }
    }
}
