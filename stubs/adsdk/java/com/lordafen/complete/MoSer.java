// Stand-in for the ad SDK's MoSer (download service): does nothing.
package com.lordafen.complete;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MoSer extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
