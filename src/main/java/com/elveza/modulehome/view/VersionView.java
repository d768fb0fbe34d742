/*
 * Receives version check and record results, and failures of the APK check or the download.
 */
package com.elveza.modulehome.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.version.model.VersionCheck;

public interface VersionView {
    void showVersionCheck(VersionCheck versionCheck);

    void showRecord(RecordEntity record);

    void onApkCheckFailed();

    void onDownloadFailed();
}
