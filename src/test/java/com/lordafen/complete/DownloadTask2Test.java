/*
 * Checks that a download whose file the server does not have finishes without calling the
 * completion callback. The task runs on AsyncTask's background thread, so the test polls its
 * status for up to 10 s. Each round idles the main looper so main-thread steps such as
 * onPostExecute can run.
 */
package com.lordafen.complete;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import bells.server.MusicServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTask2Test {

    @Test
    public void missingFileIsNotReportedComplete() throws Exception {
        MusicServer.start();
        DownloadInfo info = new DownloadInfo();
        info.downloadUrl = "http://bells.example:5010/files/none.apk";
        info.savePath = new File(Environment.getExternalStorageDirectory(), "none.apk").getPath();
        List<Object> completed = new ArrayList<Object>();
        DownloadTask2 task = new DownloadTask2(RuntimeEnvironment.getApplication(), (result, status) -> completed.add(result), info);
        task.execute();
        for (int i = 0; i < 200 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
        // completed collects every result the callback receives; an empty list means no completion
        // was reported.
        assertTrue(completed.isEmpty());
    }
}
