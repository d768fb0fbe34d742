/*
 * Decodes a local image file on a background thread, downsamples it toward a target pixel size,
 * rotates it by its EXIF orientation, and hands the result to a Handler. The constructor stores
 * the handler, path and size, and run passes them to decodeAndNotify. That method first reads only
 * the image bounds to derive an inSampleSize, then decodes and calls readExifRotation and
 * rotateBitmap. The outcome is posted as a Message whose data Bundle holds the Bitmap under
 * BITMAP_KEY, or null when decoding fails.
 */
package com.elveza.android.h5.view.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

/**
 * 异步加载图片解码转化为Bitmap的thread，最后通过handler将bitmap交给主线程，避免异步问题。
 */
public class BitmapLoadThread extends Thread {
	/**
	 * Bundle key the receiving handler reads the bitmap from; it is static and not final, so
	 * reassigning it changes the key for every later message.
	 */
	public static String BITMAP_KEY = "bitmap";
	private Handler handler;
	private String path;
	private float scale;

	/**
	 * 异步线程加载，加载完求交给主线程处理
	 * 
	 * @param path
	 *            本地文件路径
	 * @param scale
	 *            目标尺寸（像素），小于或等于0时不进行加载
	 */
	public BitmapLoadThread(Handler handler, String path, float scale) {
		super();
		this.handler = handler;
		this.path = path;
		this.scale = scale;
	}

	@Override
	public void run() {
		decodeAndNotify(path, scale, handler);
	}

	/**
	 * 解码文件,并传给对应handle
	 */
	private void decodeAndNotify(String pathName, float scale,
			final Handler handler) {
		// When the path or handler is null, or scale is not positive, nothing is decoded and no
		// message is sent at all.
		if (pathName != null && handler != null && scale > 0) {
			Bitmap bm = null;
			try {
				int width = 0;
				int height = 0;
				float scaleWidth = scale;
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first pass fills only outWidth and outHeight without allocating pixels; for
				// an unreadable file these are not positive, and the width > 0 check below skips
				// the ratio maths.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(pathName, opts);
				width = opts.outWidth;
				height = opts.outHeight;

				float candidateHeight = 0;

				// The shorter side is aimed at scale: for 2000x1000 with scale 500, p is 0.5 and
				// candidateHeight 250 is raised to 500, so scaleWidth becomes 1000 and ratio is
				// ceil(2000/1000) = 2, giving 1000x500.
				if (width > 0) {
					float p = (height * 1.0f) / width;
					candidateHeight = scale * p;
					if (candidateHeight < scale) {
						candidateHeight = scale;
						scaleWidth = scale / p;
					}
				}
				// A zero width gives a ratio of 0, which is clamped to 1 so the image decodes at
				// full size.
				int ratio = (int) Math.ceil((width * 1.0) / (scaleWidth * 1.0));
				if (ratio < 1) {
					ratio = 1;
				}
				// Taller images also get a height ratio, and the larger of the two is kept:
				// 1000x3000 with scale 500 gives candidateHeight 1500, so both ratios are 2.
				if (candidateHeight > scale) {
					int heightRatio = (int) Math.ceil((height * 1.0)
							/ (candidateHeight * 1.0));
					if (ratio > heightRatio)
						ratio = ratio;
					else
						ratio = heightRatio;
				}

				// BitmapFactory rounds inSampleSize down to a power of two, so a ratio of 3
				// decodes as 2.
				opts.inSampleSize = ratio;
				opts.inJustDecodeBounds = false;
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bm = BitmapFactory.decodeFile(pathName, opts);

				if (bm != null) {
					int degree = 0;
					degree = readExifRotation(pathName);

					if (degree > 0) {
						Bitmap temp = rotateBitmap(bm, degree);
						if (temp != null) {
							// The original is recycled only once a rotated copy exists; if
							// rotation returns null, the unrotated bitmap is sent.
							bm.recycle();
							bm = temp;
						}
					}
				}
			} catch (Exception e) {
				// On any Exception, a GC is requested, and the finally block still posts a null
				// bitmap so the receiver always gets a reply.
				try {
					System.gc();// 尝试gc
				} finally {
					Bundle data = new Bundle();
					data.putParcelable(BITMAP_KEY, null);
					Message msg = handler.obtainMessage();
					msg.setData(data);
					msg.sendToTarget();
				}
				return;
			} catch (Throwable e) {
				// Errors such as OutOfMemoryError also post a null bitmap, then are rethrown and
				// end the thread.
				Bundle data = new Bundle();
				data.putParcelable(BITMAP_KEY, null);
				Message msg = handler.obtainMessage();
				msg.setData(data);
				msg.sendToTarget();
				throw e;
			}
			if (bm == null) {
				// A null result from the second decode, for example an unsupported format, is
				// reported as a null bitmap.
				Bundle data = new Bundle();
				data.putParcelable(BITMAP_KEY, null);
				Message msg = handler.obtainMessage();
				msg.setData(data);
				msg.sendToTarget();
				return;
			}
			Bundle data = new Bundle();
			data.putParcelable(BITMAP_KEY, bm);
			Message msg = handler.obtainMessage();
			msg.setData(data);
			msg.sendToTarget();
		}
	}

	/**
	 * 获取图片角度
	 */
	public static int readExifRotation(String path) {
		int degree = 0;
		try {
			// An IOException from reading the file yields 0. A missing tag reads as 0, and
			// mirrored or other orientations also fall through to 0.
			ExifInterface intf = new ExifInterface(path);
			if (intf.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (intf.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (intf.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
		} catch (IOException e) {
			degree = 0;
		}
		return degree;
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap rotateBitmap(Bitmap bmp, float degrees) {
		// Rotating about the centre with createBitmap produces a bitmap sized to the rotated
		// bounds, so width and height swap for 90 and 270 degrees.
		Matrix matrix = new Matrix();
		matrix.setRotate(degrees, (float) bmp.getWidth() / 2,
				(float) bmp.getHeight() / 2);

		return Bitmap
				.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
						matrix, true);

	}

}
