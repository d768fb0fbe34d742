/*
 * Contract for building a BasePresenter bound to a given WebH5View and for reporting which
 * presenter class the factory produces.
 */
package com.elveza.android.h5.base;

import com.elveza.android.h5.presenter.BasePresenter;
import com.elveza.android.h5.view.WebH5View;

public interface PresenterFactory {
    public BasePresenter createPresenter(WebH5View view);
    public Class getPresenterClass();
}
