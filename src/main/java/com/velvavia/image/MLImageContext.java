/*
 * Java side of a native image processing context. It sets up and tears down native state, binds a
 * view, forwards surfaces and render settings to native methods, and delivers output frames to a
 * listener. onVideoDataOutput routes each output by type: bitmaps come from its data argument,
 * while texture ids and raw frames come from mNativeByteBuffer. runOnImageContext stores a task
 * that callRunnable can run only while the native call is in progress.
 */
package com.velvavia.image;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;

public class MLImageContext{
	
	private IMediaImageView mView = null;
	private long mNativeHandle = 0;
	/**
	 * Guards init so native setup runs again only after destroy or after a failed attempt.
	 */
	private boolean mInit = false;
	
	/**
	 * Output type codes matched by onVideoDataOutput; bitmap and GLES texture are handled
	 * specially, and every other code is delivered as raw bytes.
	 */
	public static int ML_IMAGE_DATA_OUTPUT_TYPE_GLES_TEXTURE = 1;
	public static int ML_IMAGE_DATA_OUTPUT_TYPE_RGBA32_BUFFER = 2;
	public static int ML_IMAGE_DATA_OUTPUT_TYPE_IOS_UIImage = 3;
	public static int ML_IMAGE_DATA_OUTPUT_TYPE_IOS_SAMPLE_BUFFER = 4;
	public static int ML_IMAGE_DATA_OUTPUT_TYPE_ANDROID_BITMAP = 5;
	public static int ML_IMAGE_DATA_OUTPUT_TYPE_YUV420P = 6;
	public static int ML_IMAGE_DATA_OUTPUT_TYPE_NV21 = 7;
	
	
	/**
	 * Parameter codes passed to setFilterParam.
	 */
	public static int ML_FILTER_PARAM_VIEW_RENDER_MODE = 0x100;
	public static int ML_FILTER_PARAM_VIEW_RENDER_ROTATION = 0x101;
	public static int ML_FILTER_PARAM_BEAUTY_SMOOTH = 0x102;
	public static int ML_FILTER_PARAM_BEAUTY_WHITE = 0x103;
	
	
	private IMLImageContextDataOutputListener mListener = null;	
		
	public boolean init() {
	
		if(!mInit)
			mInit = _nativeInit();
		
		return mInit;
	}

	
	/**
	 * Calls native release whatever mInit holds, then resets the flag so init can set up again.
	 */
	public void destroy() {
		
		_nativeRelease();
		
		mInit = false;
	}
	
	/**
	 * The old view is unbound before the new one is bound; passing the current view does nothing,
	 * and passing null just detaches.
	 */
	public void setImageView(IMediaImageView imageView)
	{
		if(mView != imageView)
		{
			if(mView != null)
				mView.bindImageContext(null);
			mView = imageView;
			if(mView != null)
				mView.bindImageContext(this);
		}
	}
	
	public boolean setImageSurface(Surface surface)
	{
		return _setImageSurface(surface);		
	}
	
	public boolean setImageSurfaceTexture(SurfaceTexture surfaceTexture) {
		return _setImageSurfaceTexture(surfaceTexture);
	}
					
	public void viewSizeChanged(int width, int height) {

		_viewSizeChanged(width, height);
	}

	
	public void setRenderMode(int mode) {
		
		_setRenderMode(mode);
	}

	public void setVideoRotation(int degream, boolean filp) {
		
		_setVideoRotation(degream, filp);
	}
	
	public void enableRoundCorner(boolean enable, float radius) {
		
		_enableRoundCorner(enable, radius);
	}
		
	public Object getNativeCameraObject() {
				
		return _getNativeCameraObject();
	}
			
	/**
	 * Read for every output type except bitmap; while it is null, those outputs are not delivered.
	 */
	private byte[] mNativeByteBuffer = null;
	private void onVideoDataOutput(Object data, int width, int height, int type, long timeStamp) {
		
		if(type == ML_IMAGE_DATA_OUTPUT_TYPE_ANDROID_BITMAP)
		{
			if(data!=null && mListener != null)
			{
				mListener.onBitmapOutput((Bitmap)data);
			}
		}else if(type == ML_IMAGE_DATA_OUTPUT_TYPE_GLES_TEXTURE) {
			// Stays 0 without a buffer; for example, bytes 0,0,1,2 give 258.
			int textureId = 0;
			if(mNativeByteBuffer != null)
			{
				// texture id is stored big-endian in the first four bytes
				textureId = ( (mNativeByteBuffer[0] & 0xFF) << 24) | ( (mNativeByteBuffer[1] & 0xFF) << 16 )| ( (mNativeByteBuffer[2] & 0xFF) << 8 ) | ( mNativeByteBuffer[3] & 0xFF);
			}
			if(mListener != null && mNativeByteBuffer != null)
				mListener.onTextureOutput(textureId, width, height, timeStamp);
		}else {
			
			if(mListener != null && mNativeByteBuffer != null)
				mListener.onVideoDataOutput(mNativeByteBuffer, width, height, type, timeStamp);			
		}
	}
	
	public void setImageContextListener(IMLImageContextDataOutputListener listener)
	{
		mListener = listener;
	}
	
	/**
	 * Replaces the listener before starting capture, so the listener stays set even when the
	 * native call returns false.
	 */
	public boolean startCaptureVideoData(int captureType, IMLImageContextDataOutputListener listener) {
	
		mListener = listener;
		return _startCaptureVideoData(captureType);
	}

	private Runnable mImageContextRunnable = null;
	
	/**
	 * Holds one task at a time in mImageContextRunnable, only for the duration of the native call;
	 * a null task returns false.
	 */
	public boolean runOnImageContext(Runnable ruannable) {

		boolean ret = false;
		if(ruannable != null)
		{
			mImageContextRunnable = ruannable;
			ret = _runOnImageContext();
			mImageContextRunnable = null;
		}
			
		return ret;
	}
	
	/**
	 * Runs the stored task on whatever thread calls this, and does nothing outside a
	 * runOnImageContext call.
	 */
	private void callRunnable() {
		if(mImageContextRunnable != null)
		{
			mImageContextRunnable.run();
		}
	}

	public boolean setFilterParam(int param, float value) {
		return _setFilterParam(param, value);		
	}
	
	public boolean setImageColorFilter(Bitmap bitmap) {
		return _setImageColorFilter(bitmap);
	}
	
	public void stopCaptureVideoData() {
		
		_stopCaptureVideoData();
	}
	
	public Bitmap captureViewPicture() {
		
		return _captureViewPicture();
	}
		
	private native boolean _nativeInit();
	private native void _nativeRelease();
	private native boolean _setImageSurface(Surface surface);
	private native boolean _setImageSurfaceTexture(SurfaceTexture surfaceTexture);
	public native boolean _startBufferSource(int srcType, int sourceWidth, int sourceHeight);
	public native boolean _startSurfaceTextureSource();
	public native boolean _startCameraPreview(boolean frontCamera, boolean isPortrait, int sourceWidth, int sourceHeight, int fps);
	public native boolean _startPictureSource(Bitmap bitmap, int width, int height, int fps);
	public native void _stopProcess();
	
	private native void _viewSizeChanged(int width, int height);
	private native void _setRenderMode( int mode);
	private native void _setVideoRotation( int rotationDegree, boolean flip);
	private native void _enableRoundCorner( boolean enable, float radius);	
	private native Object _getNativeCameraObject();
	private native boolean _startCaptureVideoData(int captureType);
	private native boolean _runOnImageContext();
	private native boolean _setFilterParam(int paramType, float paramValue);
	private native boolean _setImageColorFilter(Bitmap bitmap);
	private native void _stopCaptureVideoData();
	private native Bitmap _captureViewPicture();
}
