/*
 * Derives, copies, deletes and displays cover images for recorded videos, and picks a playable
 * source from a RecordEntity. A cover file sits beside its video, with the path's .mp4 replaced by
 * .jpg. toCoverPath therefore links the video-file helpers and the local branch of loadVideoCover.
 * extractFrame decodes the first frame for getVideoSize. getPlayableSource chooses among a local
 * file, an MP4 URL and the first record file, and returns the chosen path with a numeric source
 * type.
 */
package com.elveza.modulebase.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.elveza.android.util.FileUtils2;
import com.elveza.android.util.haitunutil.FileCopyUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils.ScaleType;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Description: 视频封面生成Utils
 */
public final class VideoCoverUtils {
    /**
     * Returns a frame at or near time 0, or null when the source cannot be opened or decoded. Any
     * exception is printed rather than thrown, and the retriever is released whenever it was
     * created.
     */
    public static Bitmap extractFrame(String videoUrl) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            // use one of overloaded setDataSource() functions to set your data source
            retriever.setDataSource(videoUrl);
            bitmap = retriever.getFrameAtTime(0L);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * String.replace swaps every ".mp4" occurrence, so /v/a.mp4 becomes /v/a.jpg. A path without
     * ".mp4" comes back unchanged, and a null or empty path logs an error and returns null.
     */
    public static String toCoverPath(String videoPath) {
        String coverPath = null;
        if (TextUtils.isEmpty(videoPath)) {
            LogUtil.e("record video cover is null!");
        } else {
            coverPath = videoPath.replace(".mp4", ".jpg");
        }
        return coverPath;
    }

    /**
     * Deletes the video and then its derived cover file. For a path without ".mp4" the cover path
     * equals the video path, so the second delete targets the same file.
     */
    public static void deleteVideoFiles(String path) {
        if (!TextUtils.isEmpty(path)) {
            FileUtils2.deleteFile(path);
            String pathJPG = toCoverPath(path);
            if (!TextUtils.isEmpty(pathJPG)) {
                FileUtils2.deleteFile(pathJPG);
            }
        }
    }

    /**
     * Copies x.mp4 to x_copy.mp4 and x.jpg to x_copy.jpg, and returns the new video path. src must
     * not be null, since replace is called on it directly.
     */
    public static String copyVideo(String src) {
        String tarFileName = src.replace(".mp4", "_copy.mp4");
        FileCopyUtil.copyFile(src, tarFileName, false);
        FileCopyUtil.copyFile(toCoverPath(src), toCoverPath(tarFileName), false);
        return tarFileName;
    }

    /**
     * Chooses the cover source. With no publish timestamp and a remote image URL, it requests the
     * resized remote URL. Otherwise it uses the local .jpg beside the entity's social video file.
     * If that yields no path, the method returns and leaves the view unchanged.
     */
    public static void loadVideoCover(final SimpleDraweeView view, RecordEntity videoEntity, ResizeOptions
            resizeOptions) {
        Uri uri;
        if (TextUtils.isEmpty(videoEntity.getPublishTimeStamp()) && !TextUtils.isEmpty(videoEntity
                .getRecordImgUrl())) {
            uri = Uri.parse(ImageUrlUtil.getResizedUrl(videoEntity.getRecordImgUrl(), "500"));
        } else {
            String coverPath = toCoverPath(videoEntity.getSocialVideo());
            if (TextUtils.isEmpty(coverPath)) {
                return;
            } else {
                uri = UriUtil.getUriForFile(new File(coverPath));
            }
        }
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setPostprocessor(new BasePostprocessor() {
            @Override
            public void process(Bitmap bitmap) {
                // The postprocessor can run off the UI thread, so the scale-type change is posted
                // to the view. Landscape frames (wider than tall) use FIT_CENTER to show the whole
                // frame. Portrait and square frames use CENTER_CROP to fill the view.
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            GenericDraweeHierarchy draweeHierarchy = view.getHierarchy();
                            draweeHierarchy.setActualImageScaleType(ScaleType.FIT_CENTER);
                        }
                    });
                } else {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            GenericDraweeHierarchy draweeHierarchy = view.getHierarchy();
                            draweeHierarchy.setActualImageScaleType(ScaleType.CENTER_CROP);
                        }
                    });

                }
                // This override only reads the bitmap's dimensions before handing it to the base
                // implementation.
                super.process(bitmap);
            }
        }).setResizeOptions(resizeOptions).build();
        // Passing the old controller lets Fresco reuse it.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setOldController(view
                .getController())
                .build();
        view.setController(controller);
    }

    /**
     * Returns the first frame's size as {width, height}. Both values stay 0 when no frame could be
     * decoded, so a missing file gives {0, 0}.
     */
    public static int[] getVideoSize(String localVideoPath) {
        int[] videoSize = new int[2];
        Bitmap videoBitmap = extractFrame(localVideoPath);
        if (videoBitmap != null) {
            videoSize[0] = videoBitmap.getWidth();
            videoSize[1] = videoBitmap.getHeight();
        }
        return videoSize;
    }

    /**
     * 获取可供播放器播放的视频资源
     *
     * @param videoEntity data model, should include one of path
     * @return Pair为空说明未获取到可播放的源，Second为视频源类型
     */
    public static Pair<String, Integer> getPlayableSource(RecordEntity videoEntity) {
        if (videoEntity == null) {
            return null;
        }
        int result;
        String path;
        // Precedence: a non-empty social video path gives type 5 and the other fields are not
        // checked. Otherwise a non-empty MP4 URL gives type 4. Otherwise the first record file
        // gives type 3 when the record is marked HLS, and type 2 if not.
        if (!TextUtils.isEmpty(videoEntity.getSocialVideo())) {
            // local source
            path = videoEntity.getSocialVideo();
            result = 5;
        } else {
            path = videoEntity.getMp4Url();
            if (!TextUtils.isEmpty(path)) {
                // mp4
                result = 4;
            } else {
                // Ts or Ts-HLS
                path = videoEntity.getVideoRecordFilesByIndex(0);
                result = videoEntity.isRecordFileHLS() ? 3 : 2;
            }
        }
        // A null entity (handled above) or an empty chosen path returns null rather than a Pair.
        return TextUtils.isEmpty(path) ? null : new Pair<>(path, result);
    }
}
