// Stand-in for the ad SDK's MoMan (ad manager): only the members the app calls; shows no ads.
package com.lordafen.complete;

import android.content.Context;
import android.widget.LinearLayout;

import com.sc.bells.net.HttpHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class MoMan {
    public static Context context;
    public static Map<String, Integer> counters = new HashMap<String, Integer>();
    public static Timer timer;
    public static TimerTask timerTask;
    public static String adConfig;

    public static void initParams(Context context, LinearLayout layout) {
        MoMan.context = context;
    }

    public static void onResume() {
    }

    public static void sendReport(Context context, HttpHelper report) {
    }
}
