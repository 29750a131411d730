package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the Android support library's ActivityCompat: hands the request on to the
 * framework's Activity.requestPermissions.
 */
public class ActivityCompat {

    /**
     * Unlike the support library's class, this has no path for devices before API 23.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
