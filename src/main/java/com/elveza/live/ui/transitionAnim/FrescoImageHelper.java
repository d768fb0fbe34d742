/*
 * Static helpers over the Fresco image pipeline. They check the disk cache for a uri, look up the
 * cached file behind it, fetch a decoded bitmap into a callback, and show a blurred image in a
 * drawee view. Cache lookups derive the encoded cache key from a request built from the uri and
 * read the main file cache directly, so they answer synchronously.
 */
package com.elveza.live.ui.transitionAnim;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.Postprocessor;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

public class FrescoImageHelper {

	/**
	 * True only when a cache resource exists for the uri's key and the pipeline's synchronous disk cache
	 * check returns true.
	 */
	public static boolean isInDiskCache(Context context, Uri uri) {
		boolean isInCache = false;
		DataSource<Boolean> booleanDataSource = Fresco.getImagePipeline().isInDiskCache(uri);
		// The asynchronous data source only gates the check, and its result is not read. The
		// answer comes from the file-cache lookup together with the synchronous check.
		if (booleanDataSource != null) {
			ImageRequest imageRequest = ImageRequest.fromUri(uri);
			CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, context);
			BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
			// The disk cache check runs synchronously so its answer is known here.
			isInCache = (resource != null) && Fresco.getImagePipeline().isInDiskCacheSync(uri);
		}

		return isInCache;
	}

	public static File getCachedFile(Uri uri) {
		// A null uri or a miss in the synchronous disk check returns null without touching the
		// file cache.
		if (uri != null && Fresco.getImagePipeline().isInDiskCacheSync(uri)) {
			ImageRequest imageRequest = ImageRequest.fromUri(uri);
			CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
			BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
			if (resource != null) {
				// The cast assumes the main file cache hands out file-backed resources. The file
				// holds the encoded image, not a decoded bitmap.
				return ((FileBinaryResource) resource).getFile();
			}
		}
		return null;
	}

	/**
	 * 加载取出Bitmap
	 */
	public static void loadBitmap(Context context, String url, int width, int height, ImageLoadCallback callback) {
		loadBitmap(context, url, width, height, null, callback);
	}

	/**
	 * 加载取出Bitmap
	 */
	public static void loadBitmap(Context context, String url, int width, int height, Postprocessor postprocessor, final ImageLoadCallback callback) {
		// Resizing is requested only when both sizes are nonzero. For example, 300x0 loads at the
		// decoded size with no resize hint.
		ResizeOptions resizeOptions = (width == 0 || height == 0) ? null : new ResizeOptions(width, height);
		ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
				.setProgressiveRenderingEnabled(false)
				.setPostprocessor(postprocessor)  // 后期处理
				.setResizeOptions(resizeOptions)
				.build();

		DataSource<CloseableReference<CloseableImage>> dataSource =
				Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context);
		BaseBitmapDataSubscriber dataSubscriber =
				new BaseBitmapDataSubscriber() {
					@Override
					protected void onNewResultImpl(@Nullable Bitmap bitmap) {
						// The bitmap may be null. It should be used within this call, since the
						// subscriber releases the underlying reference afterwards.
						callback.onSuccess(bitmap);
					}

					@Override
					protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
						callback.onFail();
					}
				};
		// Results are delivered on the UI thread, and immediately when they already arrive there.
		dataSource.subscribe(dataSubscriber, UiThreadImmediateExecutorService.getInstance());
	}

	/**
	 * 显示模糊处理后的图片
	 *
	 * @param simpleDraweeView
	 * @param url
	 */
	public static void showImage(SimpleDraweeView simpleDraweeView, String url) {

		// A missing view or an empty url leaves the view unchanged.
		if (simpleDraweeView == null || TextUtils.isEmpty(url)) {
			return;
		}

		// Downscale 1 keeps the full size, so the blur receives 18 unchanged alongside 3.
		com.facebook.imagepipeline.request.ImageRequest request =
				com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
						.setPostprocessor(new BlurPostprocessor(3, 18, 1)).build();

		// Passing the old controller lets the drawee reuse it rather than start from a fresh one.
		simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
				.setImageRequest(request)
				.setOldController(simpleDraweeView.getController())
				.build());
	}
}
