package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for the Android support library's ContextCompat: hands the check on to the
 * framework's Context.checkSelfPermission.
 */
public class ContextCompat {

    /**
     * Unlike the support library's class, this works only from API 23, where
     * Context.checkSelfPermission appears.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
