package com.sc.bells;

import android.app.ActivityGroup;
import android.app.Dialog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Host fix: Robolectric's removeDialog forgets a managed dialog and leaves it showing; Android
 * dismisses it first. The main screen's loading dialog is removed this way.
 */
@Implements(ActivityGroup.class)
public class ShadowRemovingActivityGroup extends ShadowActivityGroup {

    @Implementation
    @Override
    protected void removeDialog(int id) {
        Dialog dialog = getDialogById(id);
        if (dialog != null) {
            dialog.dismiss();
        }
        super.removeDialog(id);
    }
}
