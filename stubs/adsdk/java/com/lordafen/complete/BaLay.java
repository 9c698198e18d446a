// Stand-in for the ad SDK's BaLay (ad banner layout): its report call does nothing.
package com.lordafen.complete;

import com.sc.bells.net.HttpHelper;

public final class BaLay {
    public static void sendReport(BaLay layout, HttpHelper report) {
    }
}
