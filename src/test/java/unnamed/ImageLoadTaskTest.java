package unnamed;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadTaskTest {

    /** Runs the task as ImageListAdapter does; true when it called back. */
    private static boolean load(String url) throws Exception {
        ImageRequest request = new ImageRequest();
        request.context = RuntimeEnvironment.getApplication();
        request.url = url;
        request.path = File.createTempFile("topic", ".png").getPath();
        request.view = new ImageView(request.context);
        request.type = "small";
        boolean[] loaded = {false};
        ImageLoadTask task = new ImageLoadTask(request, () -> loaded[0] = true);
        task.execute();
        for (int i = 0; i < 200 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
        assertEquals(loaded[0], ((ImageView) request.view).getDrawable() != null);
        return loaded[0];
    }

    @Test
    public void onlyAWholeImageIsShown() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("stubs/server/files/t1.png"));
        // Answers chunked, without Content-Length: the image, or 404 for any other name.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean found = ex.getRequestURI().getPath().equals("/t1.png");
            ex.sendResponseHeaders(found ? 200 : 404, 0);
            if (found) {
                ex.getResponseBody().write(png);
            }
            ex.close();
        });
        server.start();
        // as the main screen sets it
        CommonUtils.setEnabled(true);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            assertTrue(load(url + "t1.png"));
            assertFalse(load(url + "none.png"));
        } finally {
            server.stop(0);
        }
    }
}
