/*
 * Adds a single progress dialog to a quick adapter. showProgress replaces any dialog it already
 * shows with a new wheel-style one built on the adapter's context, and dismissProgress closes it.
 */
package com.elveza.modulebase.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.live.ui.KProgressHUD;

import java.util.List;

public abstract class BaseProgressAdapter<M, V extends BaseViewHolder> extends BaseQuickAdapter<M, V> {
    protected KProgressHUD progressHud;

    public BaseProgressAdapter(int layoutResId, List<M> data) {
        super(layoutResId, data);
        setup();
    }

    private void setup() {

    }

    public void showProgress(String message, boolean cancelable) {
        // The old dialog is closed first so only one stays on screen and tracked.
        if (progressHud != null) {
            progressHud.dismiss();
        }
        progressHud = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.PROGRESS_WHEEL)
                .setCancelable(cancelable)
                .setLabel(message);
        progressHud.show();
    }

    public void dismissProgress() {
        if (progressHud != null) {
            progressHud.dismiss();
        }
    }
}
