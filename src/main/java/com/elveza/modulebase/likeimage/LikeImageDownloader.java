/*
 * Downloads a zip of like images from one URL and unpacks it into the manager's like directory.
 * download() deletes any stale zip and hands the URL to the shared Downloader. On success, a new
 * thread runs unzip(), which empties the target directory, extracts the zip, deletes it and lifts
 * files out of a single wrapping folder. The result always goes back to the manager:
 * onDownloadSuccess, onNetworkError for a failed download, or onUnzipError for a failed
 * extraction. Both paths come from the manager on each call, so a zip name change made there
 * affects where the file is written and read.
 */
package com.elveza.modulebase.likeimage;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ZipUtil;
import com.elveza.threadpool.EMThreadFactory;

import java.io.File;

import download.DownloadCallback;
import download.Downloader;

import okhttp3.Request;
import okhttp3.Response;

public class LikeImageDownloader {

    private String resourceUrl;
    private LikeImageManager manager;

    public LikeImageDownloader(LikeImageManager manager, String resourceUrl) {
        this.resourceUrl = resourceUrl;
        this.manager = manager;
    }

    public void download() {
        final String zipPath = manager.getLikeZipPath();
        //如果文件存在 删除
        File zipFile = new File(zipPath);
        // Removes a zip left by an earlier attempt before writing to the same path.
        if (zipFile.exists()) {
            zipFile.delete();
        }
        Downloader.getInstance().download(resourceUrl, zipPath, new DownloadCallback() {
            @Override
            public void onSuccess(Response response) {
                // Extraction runs on its own thread rather than on the thread that delivers the
                // download callback.
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        unzip();
                    }
                });
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtil.d(getClass().getSimpleName(), "like_image download  resource from:" + resourceUrl
                        + " to:" + zipPath
                        + " fail");
                manager.onNetworkError();
            }
        });
    }

    private void unzip() {
        final String destDirPath = manager.getLikeDirectory();
        final File destDir = new File(destDirPath);
        //如果目录存在 删除其内文件
        final String zipPath = manager.getLikeZipPath();
        final File zipFile = new File(zipPath);
        // Only entries directly inside the directory are deleted, and File.delete fails on a
        // non-empty subdirectory, so leftover nested folders can survive.
        if (destDir.exists()) {
            clearDirectory(destDir);
        }
        ZipUtil.unzip(zipPath, destDirPath, null, new ZipUtil.UnzipListener() {
            @Override
            public void onSuccess() {
                LogUtil.d(getClass().getSimpleName(), "like_image unzip  resource from:" + zipFile + " to:" + destDir + " succeed");
                // The zip is removed only after a successful extraction; after a failure it stays
                // until the next download() deletes it.
                zipFile.delete();
                // Flattening happens before the manager is told, so its scan sees image files at
                // the top level of the like directory.
                flattenDirectory(destDir);
                manager.onDownloadSuccess();
            }

            @Override
            public void onFailure() {
                LogUtil.d(getClass().getSimpleName(), "like_image unzip  resource from:" + zipFile + " to:" + destDir + " exception");
                manager.onUnzipError();
            }
        });
    }

    private void clearDirectory(File file) {
        File[] childFiles = file.listFiles();
        if (childFiles != null && childFiles.length != 0) {
            for (File f : childFiles) {
                f.delete();
            }
        }
    }

    /**
     * Looks only at the first entry in the listing; if it is a directory, its children move up one
     * level and it is deleted, e.g. like/pack/a.png becomes like/a.png.
     */
    private void flattenDirectory(File file) {
        File[] childFiles = file.listFiles();
        if (childFiles != null && childFiles.length != 0) {
            File first = childFiles[0];
            if (first.isDirectory()) {
                File[] subFiles = first.listFiles();
                for (File f : subFiles) {
                    String newPath = file.getAbsolutePath() + File.separator + f.getName();
                    f.renameTo(new File(newPath));
                }
                // 第一层目录已经没用了 直接删除
                first.delete();
            }
        }
    }
}
