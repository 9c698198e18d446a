/*
 * Covers the store tab and the download machinery: ActStore's downloaded page (resume a paused
 * download, play, set as ringtone, share, delete), its native page listing music files,
 * DownloadManager's queue, pause and lookup, and CacheScanThread's removal of rows whose file is
 * gone. row writes straight into the download database, and can write a partial file, so each test
 * starts from a known state. BellRowTest.state reads a bell's task state back, and the tests
 * expect -1 once its row is deleted. soundPath turns a default-sound uri into a file path through
 * MediaStore's _data column, so the set-as tests can compare it with the bell's file.
 */
package com.sc.bells;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppCache;
import unnamed.Bell;
import unnamed.ButtonTag;
import unnamed.CacheScanThread;
import unnamed.CommonUtils;
import unnamed.DownloadDatabase;
import unnamed.DownloadInfoTable;
import unnamed.DownloadItem2;
import unnamed.DownloadManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoreTest extends AppTestBase {

    /** A download row of the database; its file, when saved is given, holds the saved bytes. */
    private static DownloadItem2 row(String bellId, int state, byte[] saved, int sumSize) throws Exception {
        DownloadItem2 item = new DownloadItem2();
        item.bellId = bellId;
        item.name = "铃" + bellId;
        item.url = "http://bells.example:5010/files/b" + bellId + ".mp3";
        // The file is named after the bell and placed under CommonUtils.getStoragePath(20481),
        // where the scan and delete tests look for it.
        item.path = CommonUtils.getStoragePath(20481) + item.name + ".mp3";
        item.taskState = state;
        item.sumSize = sumSize;
        // The folder is created first so the write below, and any later download into this path,
        // find it.
        new File(item.path).getParentFile().mkdirs();
        if (saved != null) {
            Files.write(Paths.get(item.path), saved);
            // downloadSize matches the bytes on disk, so a resume starts after them; without saved
            // bytes no file is written and downloadSize is not set.
            item.downloadSize = saved.length;
        }
        DownloadDatabase db = new DownloadDatabase(SoftApplication.instance, new DownloadInfoTable(item));
        db.insert();
        db.closeDatabase();
        return item;
    }

    /** The file's MediaStore path behind a default sound uri. */
    private String soundPath(int type) {
        // Reads _data from the first row the content resolver returns for the default uri of that
        // type.
        Cursor cursor = main.getContentResolver().query(RingtoneManager.getActualDefaultRingtoneUri(main, type),
                new String[]{"_data"}, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(0);
        cursor.close();
        return path;
    }

    private static Dialog click(View view) {
        view.performClick();
        idle();
        // Returns the newest dialog so the caller can reach whatever the click opened.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void downloadedPageResumesPlaysSetsAndDeletes() throws Exception {
        // Paused part-way: the file holds the served file's first 60 bytes.
        byte[] served = Files.readAllBytes(Paths.get("stubs/server/files/b1002.mp3"));
        DownloadItem2 paused = row("1002", 1, Arrays.copyOf(served, 60), served.length);
        launch();
        // The tab is only opened once the scan has picked up the paused row, so the page lists it.
        waitFor(() -> AppCache.getInstance().getScannedTasks().size() == 1);
        openTab(R.id.radio_store);
        View page = tab(ActStore.class).getWindow().getDecorView();
        click(views(page, R.id.btn01).get(0));
        // The test takes a tag action of 1 as the sign that the resumed download has finished.
        waitFor(() -> ((ButtonTag) views(page, R.id.btn01).get(0).getTag()).action == 1);
        assertEquals(2, BellRowTest.state("1002"));
        assertEquals(100, ((ProgressBar) views(page, R.id.pbDownloading).get(0)).getProgress());
        // The finished file must equal the served one byte for byte, so the resume appended after
        // the first 60 bytes.
        assertArrayEquals(served, Files.readAllBytes(Paths.get(paused.path)));
        assertEquals(paused.path, ((TextView) views(page, R.id.txvDesc).get(0)).getText().toString());
        View btn01 = views(page, R.id.btn01).get(0);
        DownloadItem2 item = (DownloadItem2) ((ButtonTag) btn01.getTag()).item;
        ((View) btn01.getParent().getParent()).performClick();
        assertSame(item, SoftApplication.currentBell);

        Dialog setting = click(btn01);
        ((CheckBox) setting.findViewById(R.id.chbPhoneBell)).setChecked(true);
        setting.findViewById(R.id.btnConfirm).performClick();
        assertEquals(paused.path, soundPath(RingtoneManager.TYPE_RINGTONE));
        click(btn01).findViewById(R.id.txvShareBell).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

        // btn02 opens the delete dialog, and btnLeft confirms it; the row, its file and its
        // database state must all go.
        click(views(page, R.id.btn02).get(0)).findViewById(R.id.btnLeft).performClick();
        waitFor(() -> views(page, R.id.btn01).isEmpty());
        assertFalse(new File(paused.path).exists());
        assertEquals(-1, BellRowTest.state("1002"));
    }

    @Test
    public void nativePagePlaysSetsReloadsAndDeletes() throws Exception {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        new File(music, "a.mp3").createNewFile();
        new File(music, "b.mp3").createNewFile();
        launch();
        openTab(R.id.radio_store);
        ActStore store = tab(ActStore.class);
        store.findViewById(R.id.radioTitleNative).performClick();
        idle();
        ListView list = ReflectionHelpers.getField(ReflectionHelpers.getField(store, "nativeFragment"), "listView");
        assertEquals(2, list.getCount());
        // Clicking a row must make that Bell the current one.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Bell first = (Bell) list.getItemAtPosition(0);
        assertSame(first, SoftApplication.currentBell);

        Dialog setting = click(views(list, R.id.btnSetting).get(0));
        assertEquals(first.name, ((TextView) setting.findViewById(R.id.txvBellName)).getText().toString());
        ((CheckBox) setting.findViewById(R.id.chbSMSBell)).setChecked(true);
        setting.findViewById(R.id.btnConfirm).performClick();
        assertEquals(first.path, soundPath(RingtoneManager.TYPE_NOTIFICATION));

        new File(music, "c.mp3").createNewFile();
        // A finished media scan of the music folder must reload the list and show the new file.
        store.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_FINISHED", Uri.fromFile(music)));
        idle();
        assertEquals(3, list.getCount());

        // Deleting through the confirm dialog must remove the file from disk and the row from the
        // list.
        click(views(list, R.id.btnDeleteNative).get(0)).findViewById(R.id.btnLeft).performClick();
        idle();
        assertFalse(new File(first.path).exists());
        assertEquals(2, list.getCount());
    }

    @Test
    public void managerPausesAndKnowsQueuedItems() throws Exception {
        DownloadManager manager = DownloadManager.getInstance(SoftApplication.instance);
        DownloadItem2 skipped = row("1", 1, null, 0);
        assertTrue(manager.enqueue(skipped));
        // Enqueuing the same item a second time is refused.
        assertFalse(manager.enqueue(skipped));
        DownloadItem2 waiting = row("2", 0, null, 0);
        // Binding alone, without enqueue, makes the item findable by bell id.
        DownloadManager.bindView(waiting, null);
        DownloadItem2 same = new DownloadItem2();
        same.bellId = "2";
        // The lookup matches on bellId alone: a new item with only that id finds the bound one.
        assertSame(waiting, DownloadManager.findByBellId(same));
        // Marking the manager as running makes pause act on an active download.
        ReflectionHelpers.setField(manager, "running", true);
        manager.pause(same);
        // Pausing sets the found item's taskState to 1 and clears running.
        assertEquals(1, waiting.taskState);
        assertFalse(ReflectionHelpers.<Boolean>getField(manager, "running"));
        same.bellId = "3";
        assertNull(DownloadManager.findByBellId(same));
    }

    @Test
    public void cacheScanDropsRowsWithoutFile() throws Exception {
        // Bell 1 has a zero-byte file that exists; bell 2 has no file at all.
        row("1", 2, new byte[0], 0);
        row("2", 2, null, 0);
        // run is called on the test thread, so the scan has finished before the asserts.
        new CacheScanThread(SoftApplication.instance, null).run();
        assertEquals(1, AppCache.getInstance().getScannedTasks().size());
        assertEquals("1", ((DownloadItem2) AppCache.getInstance().getScannedTasks().get(0)).bellId);
        assertEquals(2, BellRowTest.state("1"));
        assertEquals(-1, BellRowTest.state("2"));
        // Without mounted storage there is nothing to scan.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Must return without failing when storage is unmounted.
        new CacheScanThread(SoftApplication.instance, null).run();
    }

    @Test
    public void itemsQueuedAfterAPauseOrAsTheTaskEndsDownload() throws Exception {
        DownloadManager manager = DownloadManager.getInstance(SoftApplication.instance);
        // While a task runs, two more bells wait; the user pauses them, then queues a third.
        ReflectionHelpers.setField(manager, "running", true);
        for (DownloadItem2 item : new DownloadItem2[]{row("1001", 0, null, 0), row("1002", 0, null, 0)}) {
            manager.enqueue(item);
            manager.pause(item);
        }
        manager.enqueue(row("1003", 0, null, 0));
        // The task's loop ends while the main thread has not yet run its onPostExecute.
        for (int i = 0; i < 200 && BellRowTest.state("1003") != 2; i++) {
            Thread.sleep(50);
        }
        // The test thread sleeps without idling the looper, so the task's main-thread completion
        // is still pending when 1004 is enqueued.
        Thread.sleep(500);
        manager.enqueue(row("1004", 0, null, 0));
        waitFor(() -> BellRowTest.state("1004") == 2);
        // Nothing may be left in the static queue once 1004 has finished.
        assertTrue(ReflectionHelpers.<List<?>>getStaticField(DownloadManager.class, "queue").isEmpty());
    }
}
