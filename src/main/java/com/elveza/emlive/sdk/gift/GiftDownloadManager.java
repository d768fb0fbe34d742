/*
 * Process-wide holder for the current preview downloader and animation downloader, so callers can
 * stop or restart both with one call. pauseAll cancels the preview downloader but only pauses the
 * animation downloader, and resumeAll resumes both. The clear methods drop the references, and
 * each null check skips a downloader that is absent.
 */
package com.elveza.emlive.sdk.gift;

/**
 * Description:负责pause，resume
 */
public class GiftDownloadManager {

    private static GiftDownloadManager INSTANCE;

    public static GiftDownloadManager getInstance() {
        if (null == INSTANCE) {
            synchronized (GiftDownloadManager.class) {
                if (null == INSTANCE) {
                    INSTANCE = new GiftDownloadManager();
                }
            }
        }
        return INSTANCE;
    }

    private PreviewDownloader listener;

    public void setListener(PreviewDownloader listener) {
        this.listener = listener;
    }

    private AnimationGiftDownloader animationDownloader;

    public void setAnimationDownloader(AnimationGiftDownloader animationGiftDownloader) {
        this.animationDownloader = animationGiftDownloader;
    }

    public synchronized void clearListener() {
        this.listener = null;
    }

    public synchronized void clearAnimationDownloader() {
        this.animationDownloader = null;
    }

    public synchronized void pauseAll() {
        if (null != listener) {
            // Preview work is cancelled, not paused.
            listener.cancel();
        }
        if (null != animationDownloader) {
            // Takes effect only between batches, because GiftBatchDownloader checks the flag after
            // each batch completes.
            animationDownloader.pause();
        }
    }

    public synchronized void resumeAll() {
        if (null != listener) {
            listener.resume();
        }
        if (null != animationDownloader) {
            animationDownloader.resume();
        }
    }
}
