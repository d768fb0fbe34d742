/*
 * Keeps one shared, changeable record of the current flow step, local photo and video paths, an
 * uploaded photo URL path, the uid, password, hashcode and type fields, a hint text, two image
 * server URLs and a native flag. Callers reach it through getInstance, which always returns the
 * single instance built when the class is initialised. Each setter overwrites its field with no
 * checks, so null or empty values are stored as given. Every caller reads and writes the same
 * fields.
 */
package com.elveza.android.kaihu.entity;

/**
 * 自定义信息
 *
 */
public class CustomInfo {
	
	/**
	 * Starts at 0 and keeps that value until setCurProcessIndex is called. 0 matches none of the
	 * constants 1 to 7 below.
	 */
	private int mCurProcessIndex;
	public final static int LOGIN_PROCESS = 1;
	public final static int TAKEPHOTO_PROCESS = 2;
	public final static int PREVIEWPHTOT_PROCESS = 3;
	public final static int VIDEORECORDING_PROCESS = 4;
	public final static int PREVIDEORECORDING_PROCESS = 5;
	public final static int FILEUPLOAD_PROCESS = 6;
	public final static int INFOCHECK_PROCESS = 7;
	private String mStrTakePhotoPath;
	private String mStrVideoRecordingPath;
	private String mStrTakePhotoUrlPath;
	private String uid;
	private String password;
	private String hashcode;
	private String type;
	private String mHint;
	private String mImageLoadServerUrl;
	private String  mImageLoadServerUrlOCR;
	/**
	 * Stays false until setNative(true) is called.
	 */
	private boolean isNative = false;
	/**
	 * Created eagerly during class initialisation, so getInstance never returns null.
	 */
	private static CustomInfo mCustom = new CustomInfo();

	public boolean isNative() {
		return isNative;
	}

	public void setNative(boolean aNative) {
		isNative = aNative;
	}

	public static CustomInfo getInstance(){
		return mCustom;
	}
	
	public void setCurProcessIndex(int index){
		mCurProcessIndex = index;
	}
	
	public int getCurProcessIndex(){
		return mCurProcessIndex;
	}
	
	public void setTakePhotoPath(String path){
		mStrTakePhotoPath = path;
	} 
	
	public String getTakePhotoPath(){
		return mStrTakePhotoPath;
	}
	public void setVideoRecordingPath(String path){
		mStrVideoRecordingPath = path;
	}
	public String getVideoRecordingPath(){
		return mStrVideoRecordingPath;
	}

	public String getmStrTakePhotoUrlPath() {
		return mStrTakePhotoUrlPath;
	}

	public void setmStrTakePhotoUrlPath(String mStrTakePhotoUrlPath) {
		this.mStrTakePhotoUrlPath = mStrTakePhotoUrlPath;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getHashcode() {
		return hashcode;
	}

	public void setHashcode(String hashcode) {
		this.hashcode = hashcode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getmHint() {
		return mHint;
	}

	public void setmHint(String mHint) {
		this.mHint = mHint;
	}

	public String getmImageLoadServerUrl() {
		return mImageLoadServerUrl;
	}

	public void setmImageLoadServerUrl(String mImageLoadServerUrl) {
		this.mImageLoadServerUrl = mImageLoadServerUrl;
	}

	public String getmImageLoadServerUrlOCR() {
		return mImageLoadServerUrlOCR;
	}

	public void setmImageLoadServerUrlOCR(String mImageLoadServerUrlOCR) {
		this.mImageLoadServerUrlOCR = mImageLoadServerUrlOCR;
	}
}
