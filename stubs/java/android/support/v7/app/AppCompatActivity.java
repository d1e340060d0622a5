package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's AppCompatActivity, which no registry here serves: the
 * screens call only members of android.app.Activity, so it adds nothing.
 */
public class AppCompatActivity extends Activity {
}
