package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the Android support library's AppCompatActivity (not served by any registry
 * reached here): the framework's Activity does the work.
 */
public class AppCompatActivity extends Activity {
}
