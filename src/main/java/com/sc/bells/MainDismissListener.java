/*
 * Clears ActMain's menuShowing flag whenever its popup window is dismissed, keeping the flag in
 * step with the popup.
 */
package com.sc.bells;

import android.widget.PopupWindow;

final class MainDismissListener implements PopupWindow.OnDismissListener {

    private ActMain activity;

    MainDismissListener(final ActMain activityParam) {
        activity = activityParam;
    }

    @Override
    public final void onDismiss() {
        this.activity.menuShowing = false;
    }

}
