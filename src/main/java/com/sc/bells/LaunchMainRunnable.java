/*
 * Starts ActMain from the welcome screen and then finishes the welcome activity, so pressing back
 * on the main screen does not return to it.
 */
package com.sc.bells;

import android.content.Intent;

final class LaunchMainRunnable implements Runnable {

    private ActWelcome activityWelcome;

    LaunchMainRunnable(ActWelcome activityWelcome) {
        this.activityWelcome = activityWelcome;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(activityWelcome, ActMain.class);
        activityWelcome.startActivity(intent);
        activityWelcome.finish();
    }
}
