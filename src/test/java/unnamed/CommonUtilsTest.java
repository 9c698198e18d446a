package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void storagePathByType() {
        String root = Environment.getExternalStorageDirectory() + "/bells/";
        assertEquals(root + "music/", CommonUtils.getStoragePath(20481));
        assertEquals(root + "cache/", CommonUtils.getStoragePath(20482));
        assertTrue(new File(root + "cache/.nomedia").isDirectory());
        assertEquals(root + "tmp/", CommonUtils.getStoragePath(20483));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(CommonUtils.getStoragePath(20481));
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp-mdpi")
    public void scaleBitmapByScreenWidth() {
        CommonUtils.readScreenWidth(Robolectric.buildActivity(Activity.class).create().get());
        Bitmap small = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        assertEquals(320, CommonUtils.scaleBitmap(small, 0).getWidth());
        assertEquals(80, CommonUtils.scaleBitmap(small, 1).getWidth());
        assertEquals(80, CommonUtils.scaleBitmap(Bitmap.createBitmap(160, 40, Bitmap.Config.ARGB_8888), 1).getWidth());
        // Wider than the screen: shrunk to the screen's width.
        assertEquals(320, CommonUtils.scaleBitmap(Bitmap.createBitmap(640, 40, Bitmap.Config.ARGB_8888), 1).getWidth());
        assertEquals(160, CommonUtils.scaleBitmap(small, 2).getWidth());
    }

    @Test
    public void fileMd5OfKnownFile() throws Exception {
        File file = File.createTempFile("md5", ".txt");
        Files.write(file.toPath(), "abc".getBytes(UTF_8));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonUtils.fileMd5(file));
        assertNull(CommonUtils.fileMd5(new File(file.getPath() + ".none")));
    }
}
