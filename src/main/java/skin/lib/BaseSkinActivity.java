package skin.lib;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the themed screens.
 */
public class BaseSkinActivity extends FragmentActivity {
}
