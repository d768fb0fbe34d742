/*
 * Adds orientation and title-visibility setters to WebH5View for the hosting screen.
 */
package com.elveza.moduleh5.contract;

import com.elveza.android.h5.view.WebH5View;

/**
 * 功能描述：H5视图的回调
 */
public interface H5ViewCallback extends WebH5View {
    void setScreenOrientation(int orientation);

    void setTitleVisible(boolean visible);
}
