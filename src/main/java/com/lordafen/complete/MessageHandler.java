package com.lordafen.complete;

import android.os.Handler;
import android.os.Message;

import com.sc.bells.net.HttpHelper;

final class MessageHandler extends Handler {
    @Override
    public final void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            case 20005:
                HttpHelper localHttpHelper = (HttpHelper) paramMessage.obj;
                if (localHttpHelper != null) {
                    MoMan.access$1400(MoMan.context, localHttpHelper);
                }
                break;
            case 8:
            	MoMan.counters.put(MoMan.context.getClass().getName(), 8);
            	break;
        }
    }
}
