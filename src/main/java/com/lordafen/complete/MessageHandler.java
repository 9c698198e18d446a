/*
 * Routes two main-queue message codes to MoMan: 20005 sends the attached HttpHelper report with
 * MoMan.context, and 8 stores 8 in MoMan.counters under the context's class name.
 */
package com.lordafen.complete;

import android.os.Handler;
import android.os.Message;

import com.sc.bells.net.HttpHelper;

final class MessageHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 20005:
                HttpHelper report = (HttpHelper) msg.obj;
                if (report != null) {
                    MoMan.sendReport(MoMan.context, report);
                }
                break;
            case 8:
            	MoMan.counters.put(MoMan.context.getClass().getName(), 8);
            	break;
        }
    }
}
