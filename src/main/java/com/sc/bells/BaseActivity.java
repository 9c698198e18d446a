/*
 * Base for activities that accept a Bundle pushed through handleBundle.
 */
package com.sc.bells;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {

    protected abstract void handleBundle(Bundle bundle);

}
