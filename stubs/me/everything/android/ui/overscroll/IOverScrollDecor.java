// Stand-in for the over-scroll bounce library (not served): a list's over-scroll effect.
package me.everything.android.ui.overscroll;

import android.view.View;

public interface IOverScrollDecor {
    View getView();

    void setOverScrollStateListener(IOverScrollStateListener listener);
}
