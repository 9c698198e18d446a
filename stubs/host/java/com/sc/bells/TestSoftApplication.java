package com.sc.bells;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.Bundle;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's Application with the Robolectric host fixes: child activities of an ActivityGroup see
 * their parent, external storage is mounted, and a MediaStore stand-in answers authority "media".
 */
public class TestSoftApplication extends SoftApplication {

    @Override
    public void onCreate() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                // ShadowActivity answers getParent() from its own field, not from mParent.
                Activity parent = ReflectionHelpers.getField(activity, "mParent");
                shadowOf(activity).setParent(parent);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // ShadowActivityGroup answers getCurrentActivity() from its own field.
                if (activity.getParent() instanceof ActivityGroup) {
                    shadowOf((ActivityGroup) activity.getParent()).setCurrentActivity(activity);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric's ShadowRingtoneManager stores the ringtone uri as given (no 0@media, no copy).
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        super.onCreate();
    }
}
