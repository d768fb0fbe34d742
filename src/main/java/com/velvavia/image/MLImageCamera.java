/*
 * Runs an Android camera through the legacy Camera API and forwards its preview frames to native
 * code. startPreview opens the camera through createCamera and attaches a SurfaceTexture with this
 * object as its frame listener; only after that is the capturing flag set. createCamera sets
 * flash, white balance, scene and focus modes, picks the preview size closest to the output aspect
 * ratio and records the crop fractions needed to reach that ratio. While capturing, each frame
 * goes to native code, except that a pending camera switch from changeCameraPos is handled on the
 * next frame instead. setTouchedFocus uses the stored crop fractions and transform matrix to turn
 * a touch point into camera focus and metering areas.
 */
package com.velvavia.image;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.SurfaceTexture.OnFrameAvailableListener;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MLImageCamera implements OnFrameAvailableListener, IMediaImageCamera{

	public final static String logTag = "MLImageCamera";
	
	private Camera mCamera = null;
	private int mOutputWidth = 0;
	private int mOutputHeight = 0;
	private float mFrameRate = 25;
	
	/**
	 * Selects which facing camera createCamera opens; flipped by changeCameraPos.
	 */
	private boolean mFrontCamera = true;
	private boolean mPortraitSchem = true;
	/**
	 * Set by changeCameraPos and consumed by the next frame that arrives while capturing.
	 */
	private boolean mNeedReopenCamera = false;
	
	/**
	 * Frames are forwarded only while this is true; startPreview sets it last and stopPreview
	 * clears it first.
	 */
	private boolean mIsCapturing = false;
	private boolean mAutoFocus = false;
	
	/**
	 * Preview size chosen by createCamera; setOutputSize can overwrite it without touching the
	 * camera.
	 */
	private int mPreviewSizeWidth = 0;
	private int mPreviewSizeHeight = 0;
	private float[] mTransformMartrix = new float[16];
	/**
	 * Crop rectangle in normalized preview coordinates that keeps the output aspect ratio; the
	 * defaults cover the whole frame.
	 */
	private float mCutX = 0.0f;
	private float mCutY = 0.0f;
	private float mCutX1 = 1.0f;
	private float mCutY1 = 1.0f;
		
	private long mNativeHandle = 0;
	
	private MLImageCamera(boolean frontCamera, boolean isPortrait, int width, int height) {
		
		mFrontCamera = frontCamera;
		mPortraitSchem = isPortrait;
		mOutputWidth = width;
		mOutputHeight = height;
		
	}
		
	@Override
	public void onFrameAvailable(SurfaceTexture surfacetexture) {
		
		if(mIsCapturing)
		{
			if(mNeedReopenCamera)
			{
				// On a pending switch the texture is released and the native reopen runs instead
				// of forwarding the frame; clearing the flag afterwards limits this to one reopen
				// per switch.
				surfacetexture.release();
				_reOpenCamera();
				mNeedReopenCamera = false;
				
			}else {
				
				_onNativeFrameAvaileble(surfacetexture);
			}
		}
	}

	
	/**
	 * Returns true only when a camera was opened and its parameters were applied; each failure
	 * after opening releases the camera before returning false.
	 */
	private boolean createCamera()
	{
		Camera camera = null;
		
		int numberOfCameras = Camera.getNumberOfCameras();		
		// With several cameras, the first one whose facing matches mFrontCamera is opened; if none
		// matches, camera stays null and false is returned.
		if(numberOfCameras > 1)
		{
			CameraInfo cameraInfo = new CameraInfo();
			for(int i=0; i<numberOfCameras; ++i)
			{
				Camera.getCameraInfo(i, cameraInfo);
				if((mFrontCamera && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) ||
						(!mFrontCamera && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK))	
				{
					try {
						camera = Camera.open(i);
						break;
						
					} catch (RuntimeException e) {
						// An open failure on the matching camera ends the search without trying
						// other cameras.
						Log.e(logTag, "open camera failed:"+e.getMessage());
						
						return false;
					}
				}
			}
			
		}else {
						
			// Camera.open() without an index opens the first back-facing camera, so the requested
			// facing is ignored here.
			Log.w(logTag, "only one camera, ignore camera pos");
			try {
				camera = Camera.open(); 
			} catch (RuntimeException e) {
				Log.e(logTag, "open camera failed:"+e.getMessage());
				
				return false;
			}
			
		}
		
				
		if(camera != null)
		{
			Parameters parameters;
			try {
				
				parameters = camera.getParameters();
				
			} catch (RuntimeException e) {
				Log.w(logTag, "get camera parameter failed. start preview failed.\n");
				camera.release();
				
				return false;
			}	
			
			// Each mode is set only if the device lists it, because setParameters throws on
			// unsupported values.
			List<String> supportedFlashModes = parameters.getSupportedFlashModes();
			if(supportedFlashModes != null && supportedFlashModes.contains(Parameters.FLASH_MODE_OFF))
			{
				Log.i(logTag, "support FLASH_MODE_OFF");
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
			}
			
			List<String> supportedWhiteBalance = parameters.getSupportedWhiteBalance();
			
			if(supportedWhiteBalance != null && supportedWhiteBalance.contains(Parameters.WHITE_BALANCE_AUTO))
			{
				Log.i(logTag, "support WHITE_BALANCE_AUTO");
				parameters.setWhiteBalance(Parameters.WHITE_BALANCE_AUTO);
			}
			
			List<String> supportedSceneModes = parameters.getSupportedSceneModes();
			
			if(supportedSceneModes != null && supportedSceneModes.contains(Parameters.SCENE_MODE_AUTO))
			{
				Log.i(logTag, "support SCENE_MODE_AUTO");
				parameters.setSceneMode(Parameters.SCENE_MODE_AUTO);
			}
			
			List<String> supportedFocusModes = parameters.getSupportedFocusModes();
			// With auto focus, continuous video focus is preferred over plain auto; without it,
			// fixed focus is used; if no listed mode fits, the focus mode stays unchanged.
			if(mAutoFocus)
			{
				if(supportedFocusModes != null && supportedFocusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
				{
					Log.i(logTag, "support FOCUS_MODE_CONTINUOUS_VIDEO");
					parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
					
				}else if(supportedFocusModes != null && supportedFocusModes.contains(Parameters.FOCUS_MODE_AUTO))
				{
					Log.i(logTag, "support FOCUS_MODE_AUTO");
					parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
				}
				
			}else {
				
				if(supportedFocusModes != null && supportedFocusModes.contains(Parameters.FOCUS_MODE_FIXED))
				{
					Log.i(logTag, "support FOCUS_MODE_FIXED");
					parameters.setFocusMode(Parameters.FOCUS_MODE_FIXED);
				}
			}
			
			// A size is a candidate only if its area exceeds 90% of the output area. It wins when
			// its aspect difference is smaller and either improves on the best by more than 10%
			// relative to its own difference or has a smaller area. A size whose difference is
			// within 10% of the best can also win if it is smaller. For example, with output
			// 1280x720 (1.778), 1280x960 gives diff 0.444; a later 1920x1080 gives diff 0, the
			// relative gain is infinite, and it wins. Because bestDiff starts at 1.0, index 0
			// remains the default if nothing qualifies.
			float bestDiff = 1.0f;
			float bestArea = 100;
			List<Size> sizes = parameters.getSupportedPreviewSizes();
			int bestIndex = 0;
			float expectRadio = (float)mOutputWidth / (float)mOutputHeight; 			
			float missArea = mOutputWidth*mOutputHeight;
			float radio, diff;
			for(int i = 0; i < sizes.size(); ++i)
			{
				int area = sizes.get(i).width*sizes.get(i).height;
				
				float sizeRadio = (float)area / missArea ;
				if(sizeRadio > 0.9)
				{
					// Portrait compares height/width of the preview size against output
					// width/height.
					if(mPortraitSchem)
						radio = (float)sizes.get(i).height / (float)sizes.get(i).width;
					else {
						
						radio = (float)sizes.get(i).width / (float)sizes.get(i).height;
					}
					
					diff = Math.abs(radio - expectRadio);
					
					if(diff < bestDiff && (((bestDiff - diff)/diff > 0.1) || (sizeRadio < bestArea)))
					{
						bestDiff = diff;
						bestArea = sizeRadio;
						bestIndex = i;
					}else if((diff - bestDiff) / bestDiff < 0.1 && sizeRadio<bestArea)
					{
						bestDiff = diff;
						bestArea = sizeRadio;
						bestIndex = i;
					}
					
					
				}
				
				Log.i(logTag, "support size:" + sizes.get(i).width + "x" + sizes.get(i).height);
			}
			
			// crop to the output aspect ratio when the chosen size does not match it
			if(bestDiff > 0.01f)
			{
				if(mPortraitSchem)
					radio = (float)sizes.get(bestIndex).height / (float)sizes.get(bestIndex).width;
				else
					radio = (float)sizes.get(bestIndex).width / (float)sizes.get(bestIndex).height;
				
				
				float x, y, x1, y1;
				// Example: landscape output 1.778 and chosen 1280x960 (1.333) take the else
				// branch: y = 1.333*(0.75-0.5625)/2 = 0.125, keeping rows 0.125 to 0.875, which is
				// 720 of 960 lines. A 2.0 size instead gives x = 0.222/2.0/2 = 0.056 on each side.
				if(radio > expectRadio)
				{
					x = (radio - expectRadio) / radio / 2.0f;
					y = 0;
					x1 = 1 - x;
					y1 = 1;
				}else {
					
					y = radio*(1.0f/radio - 1.0f/expectRadio)/2.0f;
					x = 0;
					x1 = 1;
					y1 = 1 - y;					
				}
				
				Log.i(logTag, "need crop x:"+x+" y:"+y+" x1:"+x1+" y1"+y1);
				
				mCutX = x;
				mCutY = y;
				mCutX1 = x1;
				mCutY1 = y1;
			}
			
			
			
			Log.i(logTag, "set preview size, width:"+sizes.get(bestIndex).width+" height:"+sizes.get(bestIndex).height);
			// The chosen size is also stored so later code knows the preview dimensions.
			parameters.setPreviewSize(sizes.get(bestIndex).width, sizes.get(bestIndex).height);
			mPreviewSizeWidth = sizes.get(bestIndex).width;
			mPreviewSizeHeight = sizes.get(bestIndex).height;
			
			try {
				camera.setParameters(parameters);

			} catch (Exception e) {
				e.printStackTrace();
				Log.i(logTag, " set camera parameter failed.\n");
				camera.release();
				
				return false;
				
			}
					
		}
		
		mCamera = camera;
		return camera != null;
	}
	
	@Override
	public void setOutputSize(int srcWidth, int srcHeight) {
		if(srcWidth != mPreviewSizeWidth || srcHeight != mPreviewSizeHeight) {
			mPreviewSizeWidth = srcWidth;
			mPreviewSizeHeight = srcHeight;
		}
	}
	
	@Override
	public boolean setFlashLight(boolean turnon) {
				
		boolean canOpenFlashLight = false;
		
		try {
			Parameters parameters = mCamera.getParameters();
			
			parameters.setFlashMode(turnon?Parameters.FLASH_MODE_TORCH:Parameters.FLASH_MODE_OFF);
			mCamera.setParameters(parameters);
			canOpenFlashLight = true;
			
		} catch (Exception e) {
			e.printStackTrace();
			canOpenFlashLight = false;
		}
		
		return canOpenFlashLight;
	}
	
	@Override
	public void setFrameRate(float rate) {
		mFrameRate = rate;
	}

	@Override
	public void changeCameraPos() {
 
		mFrontCamera = !mFrontCamera;			
		mNeedReopenCamera = true;		
	}

	/**
	 * The order is open and configure, attach the texture, register the frame listener, start the
	 * preview, and only then mark capturing, so no frame is forwarded before the preview runs.
	 */
	private boolean startPreview(SurfaceTexture surfaceTexture) {

		boolean ret = true;
		
		if(createCamera())
		{
			try {
				mCamera.setPreviewTexture(surfaceTexture);

			} catch (IOException e) {
				e.printStackTrace();
				
				return false;
			}
			
			
			surfaceTexture.setOnFrameAvailableListener(this);	
			
			try {		

				mCamera.startPreview();
				
			} catch (Exception e) {
				e.printStackTrace();
				
				return false;
			}
				
			mIsCapturing = true;
			
		}else {
			ret = false;
		}
		
		return ret;
	}

	@Override
	public void rotateClockwise90Degrees(int rotations) {
		
		
	}

	/**
	 * The capturing flag is cleared first so frames arriving during teardown are dropped; the
	 * texture is detached before stopping and releasing, and mCamera is nulled so the null checks
	 * in other methods skip work.
	 */
	private void stopPreview() {
		mIsCapturing = false;
		
		if(mCamera != null)
		{
			try {
				mCamera.setPreviewTexture(null);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mCamera.stopPreview();
			mCamera.release();			
			mCamera = null;
		}
	}

	@Override
	public void enableAutoFocus(boolean enable) {
		mAutoFocus = enable;
		
		if(mCamera != null)
		{
			
			try {
				Parameters parameters = mCamera.getParameters();
				
				List<String> supportedFocusModes = parameters.getSupportedFocusModes();
				
				if(mAutoFocus)
				{
					if(supportedFocusModes != null && supportedFocusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
					{
						Log.i(logTag, "support FOCUS_MODE_CONTINUOUS_VIDEO");
						parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
					}else if(supportedFocusModes != null && supportedFocusModes.contains(Parameters.FOCUS_MODE_AUTO))
					{
						Log.i(logTag, "support FOCUS_MODE_AUTO");
						parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);						
					}
					
				}else {
					
					if(supportedFocusModes != null && supportedFocusModes.contains(Parameters.FOCUS_MODE_FIXED))
					{
						Log.i(logTag, "support FOCUS_MODE_FIXED");
						parameters.setFocusMode(Parameters.FOCUS_MODE_FIXED);						
					}					
				}
				
				mCamera.setParameters(parameters);
				
			} catch (Exception e) {
				e.printStackTrace();
			}					
	        
		}
		
	}
	
	/**
	 * Applies the 2D part of a column-major 4x4 matrix with the inputs swapped: vy multiplies the
	 * first column (entries 0 and 1), vx the second (4 and 5), and entries 12 and 13 add the
	 * translation.
	 */
	private PointF getPointFromMatrix(float vx, float vy, float[] matrix)
	{
		PointF ret = new PointF();
		
		ret.x = matrix[0]*vy+matrix[4]*vx + matrix[12];
		ret.y = matrix[1]*vy+matrix[5]*vx + matrix[13];
		
		return ret;
	}
	
	@Override
	public void setTouchedFocus(float x, float y, float size) {
		if(mCamera != null)
		{
			final Rect eraRect = new Rect();
			// The touch point goes through the transform matrix; the box edges are clamped to
			// [0,1], placed inside the crop rectangle and then scaled.
			PointF inVector = getPointFromMatrix(x, y, mTransformMartrix);
			
			// map the cropped [0,1] position to camera area coordinates [-1000,1000]
			eraRect.left = (int)((mCutX + (mCutX1 - mCutX)*Math.max(inVector.x - size, 0.0f) - 0.5f )*2000) ;
			eraRect.right = (int)((mCutX + (mCutX1 - mCutX)*Math.min(inVector.x + size, 1.0f) - 0.5f )*2000);
			// Example: with crop y from 0.125 to 0.875, point y 0.5 and size 0.1, top =
			// (0.125+0.75*0.4-0.5)*2000 = -150 and bottom = 150.
			eraRect.top = (int)((mCutY + (mCutY1 - mCutY)*Math.max(inVector.y - size, 0.0f) - 0.5f)*2000);
			eraRect.bottom = (int)((mCutY + (mCutY1 - mCutY)*Math.min(inVector.y + size, 1.0f) - 0.5f)*2000);
			
			Parameters parameters;
			
			try {
				
				parameters = mCamera.getParameters();
				
			} catch (RuntimeException ex) {
				Log.e(logTag, "get camera parameter failed.\n");
				return;
			}
			// The current mode is kept so the autoFocus callback can restore it after macro focus
			// has been used for the touched area.
			final String beforeFocusMode = parameters.getFocusMode();
			
			// Areas are set only when the device supports at least one; 1000 is the highest weight
			// Camera.Area accepts.
			if(parameters.getMaxNumFocusAreas() > 0)
			{
				List<Area> focusAreas = new ArrayList<Area>();
				focusAreas.add(new Area(eraRect, 1000));
				parameters.setFocusAreas(focusAreas);
				parameters.setFocusMode(Parameters.FOCUS_MODE_MACRO);
			}
			
			if(parameters.getMaxNumMeteringAreas() > 0)
			{
				List<Area> meteringAreas = new ArrayList<Area>();
				meteringAreas.add(new Area(eraRect, 1000));
				parameters.setMeteringAreas(meteringAreas);
				
			}
			
			
			
			try {
				
				if(mCamera != null)
				{
					mCamera.setParameters(parameters);		
					
					// The previous focus mode is restored whether or not focusing succeeded.
					mCamera.autoFocus(new AutoFocusCallback() {
						
						@Override
						public void onAutoFocus(boolean success, Camera camera) {
							if(!success)
								Log.e(logTag, "auto focus failed.");
							
							try {
								Parameters recoverPar = camera.getParameters();
								recoverPar.setFocusMode(beforeFocusMode);
								camera.setParameters(recoverPar);
								
							} catch (RuntimeException e) {
								e.printStackTrace();
							}
						}
					});
				}
				
			} catch (RuntimeException e) {
				e.printStackTrace();
				Log.w(logTag, "set focus area failed.");
			}			
		}
	}
	
	@Override
	public boolean setCameraExposureCompensation(float offset) {
		
		boolean ret = false;
		
		if(mCamera != null)
		{
			try {
				
				Parameters parameters = mCamera.getParameters();
				
				int minValue = parameters.getMinExposureCompensation();
				int maxValue = parameters.getMaxExposureCompensation();
				
				Log.i(logTag,"support exposure compensation range"+ minValue+"-"+maxValue);
				
				// A 0 to 0 range means exposure compensation is unsupported; because of the &&
				// test, a range with either end at 0 is also skipped. Example: range -12 to 12
				// with offset 0.5 gives -12 + 0.75*24 = 6.
				if(minValue != 0 && maxValue != 0)
				{
					// map offset from [-1,1] to [minValue,maxValue]
					int desc = (int)(minValue + (offset+1.0)/2.0*(maxValue - minValue)); 
					
					Log.i(logTag,"set exposure compensation to:"+ desc);
					
					parameters.setExposureCompensation(desc);
					mCamera.setParameters(parameters);
					ret = true;
				}
				
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}

	private native void _onNativeFrameAvaileble(SurfaceTexture surfacetexture);
	private native void _reOpenCamera();
}
