/*
 * A footer layout that exposes a status from the FooterStatus set and lets callers attach a click
 * handler to its retry button.
 */
package com.elveza.android.ui.ptrlayout;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class PtrDefaultFooter extends RelativeLayout {
    public enum FooterStatus{RESET,LOADING,NO_MORE,FAILED};
    private Button retryButton;
    private FooterStatus footerStatus;

    /**
     * Attaches the listener only if the button is visible at call time; a listener passed while it
     * is hidden is dropped.
     */
    public void setOnRetryClickListener(View.OnClickListener onClickListener) {
        if (retryButton.getVisibility() == VISIBLE) {
            retryButton.setOnClickListener(onClickListener);
        }
    }

    public FooterStatus getFooterStatus() {
        return footerStatus;
    }

    protected PtrDefaultFooter(Context context) {
        super(context);
    }
}
