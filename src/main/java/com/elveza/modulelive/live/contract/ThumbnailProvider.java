package com.elveza.modulelive.live.contract;

import android.graphics.Bitmap;
import android.util.Pair;

public interface ThumbnailProvider {

    void loadRecord(int channelId, String password);

    void fetchSprite(String videoUrl);

    Pair<Boolean, Bitmap> loadThumbnail(int progress, int max);

    void clearThumbnail();

    void releaseThumbnails();
}
