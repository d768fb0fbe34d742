package com.elveza.modulebase.view;

import com.elveza.emlive.sdk.version.model.VersionCheck;

/**
 * 检查版本的View层
 */
public interface VersionCheckView {

    /**
     * 检查版本之后的回调
     */
    void onVersionChecked(VersionCheck versionCheck);
}
