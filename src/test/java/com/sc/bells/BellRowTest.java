/*
 * End-to-end tests of a bell list row. Tapping a row highlights it, makes it the current bell and
 * plays its preview. The download button queues the file once and writes a download row that the
 * cache scan reads back, and playback prefers a local copy. Rows are the visible llyTryListen
 * views, tagged with their Bell. The player's source and the download state are read straight from
 * AudioPlayer's static player and the download database.
 */
package com.sc.bells;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppCache;
import unnamed.AudioPlayer;
import unnamed.Bell;
import unnamed.CacheScanThread;
import unnamed.CommonUtils;
import unnamed.DownloadDatabase;
import unnamed.DownloadInfoTable;
import unnamed.DownloadItem2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class BellRowTest extends AppTestBase {

    private List<View> rows() {
        // Searched from the main window's decor view, so rows of whichever tab is shown count.
        return views(main.getWindow().getDecorView(), R.id.llyTryListen);
    }

    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** The data source the preview player was given. */
    private static DataSource playing() {
        // AudioPlayer keeps one static MediaPlayer; its shadow records the last data source given
        // to it.
        MediaPlayer player = ReflectionHelpers.getStaticField(AudioPlayer.class, "player");
        return shadowOf(player).getDataSource();
    }

    /** Task state of the bell's download row, -1 without one. */
    static int state(String bellId) {
        // Opens its own database connection and closes cursor and database, so waitFor can call it
        // on every round.
        DownloadDatabase db = new DownloadDatabase(SoftApplication.instance, new DownloadInfoTable());
        Cursor cursor = db.query(DownloadInfoTable.bellIdColumn + "=?", new String[]{bellId});
        // Reads only the first matching row; 2 is the finished state.
        int state = cursor.moveToFirst() ? ((DownloadItem2) new DownloadInfoTable().fromCursor(cursor)).taskState : -1;
        cursor.close();
        db.closeDatabase();
        return state;
    }

    @Test
    public void tapHighlightsRowAndPlaysPreview() {
        launch();
        waitFor(() -> rows().size() > 1);
        // Row 1 is tapped first so the test sees the highlight move: row 1 must go back to
        // contentBackground.
        rows().get(1).performClick();
        rows().get(0).performClick();
        idle();
        Bell bell = (Bell) rows().get(0).getTag();
        assertEquals(main.getResources().getColor(R.color.itemSelected), color(rows().get(0)));
        assertEquals(main.getResources().getColor(R.color.contentBackground), color(rows().get(1)));
        assertSame(bell, SoftApplication.currentBell);
        // The preview player's source must be exactly the bell's url.
        assertEquals(DataSource.toDataSource(bell.url), playing());
    }

    @Test
    public void downloadButtonQueuesFileOnce() throws Exception {
        launch();
        waitFor(() -> rows().size() > 0);
        Bell bell = (Bell) rows().get(0).getTag();
        // The download button lives in the row's parent, beside llyTryListen, not inside it.
        View button = ((View) rows().get(0).getParent()).findViewById(R.id.btnDownload);
        button.performClick();
        assertEquals("已经添加到下载列表中", ShadowToast.getTextOfLatestToast());
        // The saved file is the bell's name plus ".mp3" in the directory that
        // getStoragePath(20481) returns.
        File file = new File(CommonUtils.getStoragePath(20481) + bell.name + ".mp3");
        // Waits for both the file and a download row in state 2, up to 10 s.
        waitFor(() -> file.exists() && state(bell.bellId) == 2);
        // The served copy is found by the url's last path segment in the server's files folder.
        String served = "stubs/server/files/" + bell.url.substring(bell.url.lastIndexOf('/') + 1);
        assertArrayEquals(Files.readAllBytes(new File(served).toPath()), Files.readAllBytes(file.toPath()));
        // A second tap on the same bell is refused with a different toast.
        button.performClick();
        assertEquals("该铃声已下载", ShadowToast.getTextOfLatestToast());
        // The row reads back through the cache scan as it was written.
        new CacheScanThread(main, null).run();
        DownloadItem2 row = (DownloadItem2) AppCache.getInstance().getScannedTasks().get(0);
        // Name, url with its ?cn= suffix, path and state are compared in one string, so a mismatch
        // shows all four.
        assertEquals(bell.name + " " + bell.url + "?cn=1001 " + file.getPath() + " 2",
                row.name + " " + row.url + " " + row.path + " " + row.taskState);
    }

    @Test
    public void playPrefersDownloadedFile() throws Exception {
        // Creates the player without launching the app, with a handler on the main looper.
        new AudioPlayer(new Handler(Looper.getMainLooper()));
        File dir = new File(CommonUtils.getStoragePath(20481));
        dir.mkdirs();
        Bell bell = new Bell();
        bell.name = "铃";
        bell.url = "http://bells.example:5010/files/b1001.mp3";
        // Only "<name>.mp3" exists at first, so that file is played.
        new File(dir, "铃.mp3").createNewFile();
        AudioPlayer.play(bell);
        assertEquals(DataSource.toDataSource(dir + "/铃.mp3"), playing());
        // Then only the file named after the url's last segment exists, and it is played instead,
        // so both names are looked up.
        new File(dir, "b1001.mp3").createNewFile();
        new File(dir, "铃.mp3").delete();
        AudioPlayer.play(bell);
        assertEquals(DataSource.toDataSource(dir + "/b1001.mp3"), playing());
    }
}
