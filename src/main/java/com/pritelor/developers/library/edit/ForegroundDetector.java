/*
 * Keeps a count of started activities, updated only by the start and stop lifecycle callbacks.
 */
package com.pritelor.developers.library.edit;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities: the app is in the foreground while the count is above 0.
 */
public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {

    /**
     * Goes up on each start and down on each stop. Stops are paired with earlier starts, so it
     * returns to 0 once every activity has stopped.
     */
    private int started;

    public ForegroundDetector(Application application) {
        // Counting begins at registration, so only starts and stops after construction reach the
        // count.
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    /**
     * The remaining lifecycle callbacks are required by the interface and do nothing.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
