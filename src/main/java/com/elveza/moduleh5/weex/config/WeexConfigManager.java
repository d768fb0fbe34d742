/*
 * Sets up the Weex engine and decides which copy of its resources is used, recorded in the shared
 * distPath. initWeex installs the HTTP and image adapters and registers custom modules and
 * components. initVersion picks a downloaded resource version stored in preferences when its
 * directory exists, otherwise it falls back to the asset copy. It then clears other versions on a
 * background thread. As a download listener, an instance checks a finished zip against its md5 and
 * unzips it into a directory named after its version. On success it stores that version for the
 * next initVersion call.
 */
package com.elveza.moduleh5.weex.config;

import android.app.Application;
import android.text.TextUtils;

import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.FileUtil;
import com.elveza.android.util.haitunutil.StorageUtils;
import com.elveza.android.util.haitunutil.ZipUtil;
import com.elveza.android.util.security.md5.Md5Util;
import com.elveza.modulebase.util.FileDownloader;
import com.elveza.moduleh5.weex.adapter.FrescoImageAdapter;
import com.elveza.moduleh5.weex.adapter.WXOkHttpAdapter;
import com.elveza.moduleh5.weex.component.ClickView;
import com.elveza.moduleh5.weex.component.WXNewSlider;
import com.elveza.moduleh5.weex.component.WXProgressWheel;
import com.elveza.moduleh5.weex.component.view.WXSwipeRefreshView;
import com.elveza.moduleh5.weex.module.impl.WXEventModule;
import com.elveza.moduleh5.weex.module.impl.WXPayModule;
import com.elveza.moduleh5.weex.module.impl.WXUtilModule;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class WeexConfigManager implements FileDownloader.DownloadListener {
    /**
     * version names the directory a downloaded zip is unpacked into and the value persisted after
     * unzipping. md5 is the expected checksum compared in onSuccess.
     */
    private int version;
    private String md5;

    public WeexConfigManager() {
    }

    /**
     * Read from other threads, hence volatile. It points at the asset copy until initVersion or
     * clearResource chooses a directory, and downloaded paths end with a separator.
     */
    public static volatile String distPath = "assets/dist/";

    public static void initWeex(boolean isInitVersion, Application application) {
        InitConfig config = new InitConfig.Builder()
                .setHttpAdapter(new WXOkHttpAdapter())
                .setImgAdapter(new FrescoImageAdapter())
                .build();
        // Adapters take effect through this config; modules and components are registered right
        // after the engine is initialized.
        WXSDKEngine.initialize(application,config
        );
        try {
            WXSDKEngine.registerModule("event", WXEventModule.class);
            WXSDKEngine.registerModule("payModule", WXPayModule.class);
            WXSDKEngine.registerModule("utilModule", WXUtilModule.class);

            WXSDKEngine.registerComponent("clickview", ClickView.class);
            WXSDKEngine.registerComponent("slider", WXNewSlider.class);
            WXSDKEngine.registerComponent("progresswheel", WXProgressWheel.class);
            WXSDKEngine.registerComponent("swiperefresh", WXSwipeRefreshView.class);
        } catch (WXException e) {
            // A failed registration is only printed, and any registrations after the failing one
            // in this block are skipped.
            e.printStackTrace();
        }
    }


    /**
     * init weex disk resource version
     */
    public static synchronized void initVersion() {
        // 2 is both the default and the lowest version; any stored value at or below it means the
        // asset copy is used.
        int version = PrefUtil.getInt("WeexConfigVersion", 2);
        distPath = getWeexRootDir() + version + File.separator;
        //if the stored version is not usable,use default version and clear the stored version
        if (version <= 2 || !FileUtil.exists(distPath)) {
            PrefUtil.remove("WeexConfigVersion");
            version = 2;
            distPath = "assets/dist/";
        }
        // This also runs after the fallback, so with version 2 every entry under the root not
        // named 2 is deleted.
        clearOldVersions(version);
        LogUtil.d("WeexConfigManager", "init version:" + version + " default_version:2 file path:" + distPath);
    }

    /**
     * clear weex resource,to default version
     */
    public static synchronized void clearResource() {
        // The preference and path are reset before deletion, so the next load uses the assets even
        // if deletion throws.
        PrefUtil.remove("WeexConfigVersion");
        distPath = "assets/dist/";
        try {
            String weexRootPath = getWeexRootDir();
            if (weexRootPath != null) {
                // forceDelete removes the whole tree and throws IOException if the root is missing
                // or cannot be deleted; that error is only logged.
                FileUtils.forceDelete(new File(weexRootPath));
                LogUtil.d("WeexConfigManager", "weex clear res finished");
            }
        } catch (IOException e) {
            LogUtil.d("WeexConfigManager", "weex clear res exception:" + e);
        }
    }

    public void destroy() {
        onDestroy();
    }

    @Override
    public void onSuccess(String zipFilePath) {
        LogUtil.d("WeexConfigManager", "fileDownLoad successed zipFilePath:" + zipFilePath + " version:" + version + " md5:" + md5);
        File file = new File(zipFilePath);
        if (file.exists()) {
            String fileMd5 = Md5Util.getFileMd5(file);
            // A null or empty expected md5 skips verification, so the zip is unpacked unchecked.
            // On a mismatch the handler only logs.
            if (!TextUtils.isEmpty(md5) && !md5.equals(fileMd5)) {
                //downloaded zip does not match the expected md5
                onMd5Mismatch();
            } else {
                unzipResource(zipFilePath, getWeexRootDir() + version + File.separator);
            }
        } else {
            // A zip path that no longer exists is routed to onError, which only logs the state.
            onError(6);
        }
    }

    @Override
    public void onError(int state) {
        LogUtil.d("WeexConfigManager", "fileDownLoad onNetworkError state:" + state);
    }

    private void onMd5Mismatch() {
        LogUtil.d("WeexConfigManager", "onCheckMd5Error");
    }

    private synchronized void onUnzipSuccess() {
        LogUtil.d("WeexConfigManager", "onUnzipSuccess version:" + version);
        // Persisting the version is what makes the next initVersion switch to this directory;
        // distPath itself is not changed here.
        PrefUtil.putInt("WeexConfigVersion", version);
    }

    private void onUnzipError() {
        LogUtil.d("WeexConfigManager", "onUnzipError");
    }

    private void unzipResource(final String srcPath, final String destPath) {
        ZipUtil.unzip(srcPath, destPath, null, new ZipUtil.UnzipListener() {
            @Override
            public void onSuccess() {
                LogUtil.d("WeexConfigManager", "unzip succeed resource from:" + srcPath + " to:" + destPath);
                // The zip is deleted on both outcomes. On failure the partly filled target
                // directory is removed too, so initVersion's existence check does not find a
                // half-extracted version.
                FileUtil.delete(new File(srcPath));
                onUnzipSuccess();
            }

            @Override
            public void onFailure() {
                LogUtil.d("WeexConfigManager", "unzip exception resource from:" + srcPath + " to:" + destPath);
                FileUtil.delete(new File(srcPath));
                FileUtil.delete(new File(destPath));
                onUnzipError();
            }
        });
    }

    private void onDestroy() {
    }

    /**
     * clear resource directories of other versions
     *
     * @param version version to keep
     */
    private static void clearOldVersions(final int version) {
        // Without mounted external storage nothing is deleted.
        if (StorageUtils.isExternalStorageMounted()) {
            EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
                @Override
                public void run() {
                    int deleteCount = 0, surplusCount = 0;
                    String versionSuffix = "" + version;
                    // listFiles returns null when the root does not exist, and the next check
                    // treats that as nothing to delete.
                    File[] oldFiles = new File(getWeexRootDir()).listFiles();
                    if (oldFiles != null && oldFiles.length > 0) {
                        for (File file : oldFiles) {
                            // Names are compared as text, so for version 5 only an entry named
                            // exactly 5 survives. Files and directories alike are deleted.
                            if (!versionSuffix.equals(file.getName())) {
                                FileUtil.delete(file);
                                deleteCount++;
                            } else {
                                surplusCount++;
                            }
                        }
                    }
                    LogUtil.d("WeexConfigManager", "clear weex oldFiles end version:" + version + " deleteCount:" + deleteCount + " surplusCount:" + surplusCount);
                }
            });
        }
    }

    /**
     * @return root directory of the downloaded weex resources
     */
    private static String getWeexRootDir() {
        // Prefers the app's external files directory and falls back to the storage root when that
        // is empty. The returned path always ends in emlive/weex/.
        String rootPath = StorageUtils.getExternalFilesDirPath();
        if (TextUtils.isEmpty(rootPath)) {
            rootPath = StorageUtils.getStorageRootPath();
        }
        rootPath = rootPath + "emlive/weex/";
        return rootPath;
    }
}
