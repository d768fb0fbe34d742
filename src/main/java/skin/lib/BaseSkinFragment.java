package skin.lib;

import android.support.v4.app.Fragment;

/**
 * Base of the themed fragments.
 */
public abstract class BaseSkinFragment extends Fragment {
}
