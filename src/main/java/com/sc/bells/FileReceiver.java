/*
 * Refreshes ActStore's downloaded list whenever a "com.refresh" broadcast arrives, by calling its
 * handleBundle with null; other actions are ignored.
 */
package com.sc.bells;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 下载任务结束时收到 "com.refresh" 广播, 刷新已下载列表
 */
final class FileReceiver extends BroadcastReceiver {

    private ActStore store;

    FileReceiver(ActStore store) {
        this.store = store;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.refresh".equals(intent.getAction())) {
            // The same refresh ActStore does after a delete.
            store.handleBundle(null);
        }
    }
}
