/*
 * Tracks ActMain's popup menu through the shared menuShowing flag. A menu-key event while the flag
 * is false only sets it; any other key event clears the flag and dismisses popupMenu. Returning
 * false leaves the event unconsumed.
 */
package com.sc.bells;

import android.view.KeyEvent;
import android.view.View;

final class MainKeyListener implements View.OnKeyListener {

    private ActMain activity;

    MainKeyListener(final ActMain activityParam) {
        activity = activityParam;
    }

    // 第一次按菜单键只记录标记，其他情况关闭弹出窗口
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((KeyEvent.KEYCODE_MENU == keyCode) && (!activity.menuShowing)) {
            activity.menuShowing = true;
        } else {
            activity.menuShowing = false;
            activity.popupMenu.dismiss();
        }
        return false;
    }

}
