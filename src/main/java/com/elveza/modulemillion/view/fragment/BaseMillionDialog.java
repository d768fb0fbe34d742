/*
 * Builds a quiz dialog's view in a fixed order: it inflates getResId(), passes the new view to
 * findView, then calls initView. initView therefore runs after findView, so fields set in findView
 * are ready there. The view is inflated with attachToRoot false because the fragment attaches the
 * returned view itself.
 */
package com.elveza.modulemillion.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.live.ui.SafeDialogFragment;

/**
 * Dialog of the quiz: inflates getResId(), then findView and initView run on the new view.
 */
public abstract class BaseMillionDialog extends SafeDialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getResId(), container, false);
        findView(rootView);
        initView();
        return rootView;
    }

    protected abstract int getResId();

    protected abstract void findView(View rootView);

    protected abstract void initView();
}
