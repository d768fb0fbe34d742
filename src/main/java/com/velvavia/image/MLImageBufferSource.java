/*
 * Feeds frames into a native image pipeline, either as byte buffers pushed by the caller or as
 * frames drawn into a SurfaceTexture that native code creates. Both paths hand the frame to a
 * native method and then call the optional listener's oneFrameRendered on the same thread. The
 * width and height recorded by feedInputBuffer or bufferSourceSizeChanged are reused for every
 * texture frame, so the size should be set before frames arrive through the texture. Creating a
 * new input surface first detaches and releases any earlier SurfaceTexture.
 */
package com.velvavia.image;

import android.graphics.SurfaceTexture;
import android.graphics.SurfaceTexture.OnFrameAvailableListener;
import android.util.Log;
import android.view.Surface;

public class MLImageBufferSource implements OnFrameAvailableListener{
	
	/**
	 * Codes for the bufferType passed to the constructor; the constructor stores the value as
	 * given without checking it against these.
	 */
	public static int ML_IMAGE_BUFFER_INPUT_TYPE_RGBA32 = 1;
	public static int ML_IMAGE_BUFFER_INPUT_TYPE_NV21 = 2;
	public static int ML_IMAGE_BUFFER_INPUT_TYPE_IOS_CVPixelImage = 3;
	public static int ML_IMAGE_BUFFER_INPUT_ANDROID_SurfaceTexture = 4;
	
	/**
	 * Last known source size, starting at 0, so texture frames that arrive before any size is
	 * recorded are reported to native code as 0x0.
	 */
	private int mSourceWidth = 0;
	private int mSourceHeight = 0;
	
	private SurfaceTexture mSurfaceTexture = null;
	private int mBufferType;
	
	private long mNativeHandle = 0;
	
	public static interface IMLImageBufferSourceListener
	{
		void oneFrameRendered();
	}
	
	private IMLImageBufferSourceListener mListener = null;
	
	public MLImageBufferSource(int bufferType)
	{
		mBufferType = bufferType;
		
	}
	
	public void setListener(IMLImageBufferSourceListener listener)
	{
		mListener = listener;
	}
	
	public Surface createInputSurface()
	{
		// Detaching the old texture before releasing it stops it from calling onFrameAvailable
		// after it has been replaced.
		if(mSurfaceTexture != null)
		{
			mSurfaceTexture.setOnFrameAvailableListener(null);
			mSurfaceTexture.release();
		}
		mSurfaceTexture= _nativeCreateSurfaceTexture();
		if(mSurfaceTexture != null)
		{	
			mSurfaceTexture.setOnFrameAvailableListener(this);
			// Wrapping the texture in a Surface lets producers that only accept a Surface render
			// into it; null is returned when native creation fails.
			return new Surface(mSurfaceTexture);
		}
		
		return null;
	}
	
	/**
	 * Same replacement steps as createInputSurface, but hands back the SurfaceTexture itself
	 * rather than a Surface around it.
	 */
	public SurfaceTexture createInputSurfaceTexture() {
		
		if(mSurfaceTexture != null)
		{
			mSurfaceTexture.setOnFrameAvailableListener(null);
			mSurfaceTexture.release();
		}
		mSurfaceTexture= _nativeCreateSurfaceTexture();
		if(mSurfaceTexture != null) {
			
			mSurfaceTexture.setOnFrameAvailableListener(this);
			return mSurfaceTexture;
		}
		return null;
	}
	
	private void release()
	{
		if(mSurfaceTexture != null)
		{
			Log.i("MLImageBufferSource", "release surface texture");
			mSurfaceTexture.release();
		}
	}
	
	public void bufferSourceSizeChanged(int srcWidth, int srcHeight) {
		
		mSourceWidth = srcWidth;
		mSourceHeight = srcHeight;
	}
	
	/**
	 * Native code receives the buffer first, then the size is stored so later texture or forced
	 * frames use it, and only then is the listener told.
	 */
	public void feedInputBuffer(byte[] buffer, int offset, int length, int srcWidth, int srcHeight, long timeStamp)
	{
		_feedInputBuffer(buffer, offset, length, srcWidth, srcHeight, timeStamp);
		
		bufferSourceSizeChanged(srcWidth, srcHeight);
		
		if(mListener != null)
			mListener.oneFrameRendered();
	}
		
	private native void _feedInputBuffer(byte[] buffer, int offset, int length, int bufferWidth, int bufferHeight, long timeStamp);	
	
	/**
	 * Pushes a frame from the current texture using the last recorded size and the given
	 * timestamp, then notifies the listener as for a real frame.
	 */
	public void forceSurfaceTextureFrame(long sceoncds)
	{
		_forceNativeSurfaceTextureFrame(mSurfaceTexture, mSourceWidth, mSourceHeight, sceoncds);
		
		if(mListener != null)
			mListener.oneFrameRendered();
		
	}

	/**
	 * Runs once for each frame drawn into a texture from createInputSurface or
	 * createInputSurfaceTexture, passing the stored source size along with it.
	 */
	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		
		_onNativeFrameAvaileble(surfaceTexture, mSourceWidth, mSourceHeight);
		
		if(mListener != null)
			mListener.oneFrameRendered();
		
	}
	
	private native SurfaceTexture _nativeCreateSurfaceTexture();
	private native void _onNativeFrameAvaileble(SurfaceTexture surfacetexture, int srcWidth, int srcHeight);
	private native void _forceNativeSurfaceTextureFrame(SurfaceTexture surfaceTexture, int srcWidth, int srcHeight, long second);
}
