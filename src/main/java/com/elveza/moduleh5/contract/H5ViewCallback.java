package com.elveza.moduleh5.contract;

import com.elveza.android.h5.view.WebH5View;

/**
 * 功能描述：H5视图的回调
 */
public interface H5ViewCallback extends WebH5View {
    //进度
    void onProgress(int progress);

    /**
     * Reports loading start and end; percentages go to onProgress.
     */
    void onLoadingChanged(boolean isLoading);
}
