package com.elveza.live.ui.transitionAnim;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.b.i;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.c.j;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Static helpers around the Fresco pipeline for cache lookups, bitmap loading and blurred display.
 */
public class FrescoImageHelper {

	/**
	 * True only when a cache resource exists for the uri's key and booleanDataSource.d() returns
	 * true.
	 */
	public static boolean isInDiskCache(Context context, Uri uri) {
		boolean isInCache = false;
		DataSource<Boolean> booleanDataSource = Fresco.c().e(uri);
		if (booleanDataSource != null) {
			ImageRequest imageRequest = ImageRequest.fromUri(uri);
			CacheKey cacheKey = j.a().c(imageRequest, context);
			com.facebook.a.a_2 resource = com.facebook.imagepipeline.d.j.a().g().a(cacheKey);
			// A null result from d() counts as not cached.
			isInCache = (resource != null) && booleanDataSource.d() != null && booleanDataSource.d();
		}

		return isInCache;
	}

	/**
	 * Returns null for a null uri, when the check fails, or when no resource is found for the key.
	 */
	public static File getCachedFile(Uri uri) {
		if (uri != null && Fresco.c().d(uri)) {
			ImageRequest imageRequest = ImageRequest.fromUri(uri);
			// The context is null here, unlike in isInDiskCache.
			CacheKey cacheKey = j.a().c(imageRequest, null);
			com.facebook.a.a_2 resource = com.facebook.imagepipeline.d.j.a().g().a(cacheKey);
			if (resource != null) {
				return ((com.facebook.a.b) resource).c();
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
	public static void loadBitmap(Context context, String url, int width, int height, com.facebook.imagepipeline.request.a_2 postprocessor, final ImageLoadCallback callback) {
		// A zero width or height turns resizing off, so the image loads at full size.
		ResizeOptions resizeOptions = (width == 0 || height == 0) ? null : new ResizeOptions(width, height);
		ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
				.b(false)
				.setPostprocessor(postprocessor)  // 后期处理
				.setResizeOptions(resizeOptions)
				.o();

		DataSource<CloseableReference<com.facebook.imagepipeline.g.c>> dataSource =
				Fresco.c().a(imageRequest, context);
		com.facebook.imagepipeline.e.b dataSubscriber =
				new com.facebook.imagepipeline.e.b() {
					@Override
					protected void onNewResultImpl(@Nullable Bitmap bitmap) {
						callback.onSuccess(bitmap);
					}

					@Override
					protected void onFailureImpl(DataSource<CloseableReference<com.facebook.imagepipeline.g.c>> dataSource) {
						callback.onFail();
					}
				};
		// callback must not be null; neither branch checks it.
		dataSource.subscribe(dataSubscriber, i.b());
	}

	/**
	 * 显示模糊处理后的图片
	 *
	 * @param simpleDraweeView
	 * @param url
	 */
	public static void showImage(SimpleDraweeView simpleDraweeView, String url) {

		// A null view or empty url does nothing and leaves the current image in place.
		if (simpleDraweeView == null || TextUtils.isEmpty(url)) {
			return;
		}

		com.facebook.imagepipeline.request.ImageRequest request =
				com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
						.setPostprocessor(new com.facebook.imagepipeline.j.a_2(3, 18)).o();

		simpleDraweeView.setController(Fresco.a()
				.b(request)
				.setOldController(simpleDraweeView.getController())
				.i());
	}
}
