// Stand-in for the ad SDK's AppWallActivity: only marks the app wall's place, loads no ads.
package com.lordafen.complete;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AppWallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("应用墙（广告SDK替身）");
        setContentView(text);
    }
}
