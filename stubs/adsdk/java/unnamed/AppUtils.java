// Stand-in for the ad SDK's AppUtils: download folder and download switch.
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class AppUtils {
    public static String getDownloadDir(Context context, String name) {
        return new File(Environment.getExternalStorageDirectory(), "download" + name).getPath();
    }

    public static boolean isDownloadAllowed() {
        return true;
    }
}
