/*
 * Keeps the signed-in user in one static field, loaded from UserStore at init and written back on
 * every update, with the public state methods synchronized on the class. init must run before the
 * others, since it initializes EmOrm with UserStore's configuration before the first read. It also
 * builds fixed and time-named file paths under external storage for cache and album media.
 */
package com.elveza.emlive.sdk.user;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.storage.UserStore;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.orm.EmOrm;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserManager {
	/**
	 * Computed once when the class loads, from the external storage root at that moment.
	 */
	private static final String cacheDir = Environment.getExternalStorageDirectory() + "/emlive/cache";
	private static final String albumDir = Environment.getExternalStorageDirectory() + "/emlive/album";

	private static User currentUser = null;

	public static synchronized void init(Context context) {
		LogUtil.d("init");
		EmOrm.initialize(context, UserStore.configuration);
		currentUser = UserStore.getUser();
		if (currentUser == null) {
			BuglyLog.e("UserManager", "init user null");
			LogUtil.wtf("UserManager init user null");
		}

		// Gives the logger the nickname, or null when no user was stored.
		setLogUserName();
	}


	/**
	 * 设置用户信息
	 */
	public static synchronized void setUser(User user) {
		LogUtil.d("setUser");
		// A null user or empty id is only logged; currentUser keeps its previous value and nothing
		// is saved.
		if (user == null || TextUtils.isEmpty(user.getId())) {
			LogUtil.wtf("set user null", new NullPointerException());
		} else {
			currentUser = user;
			updateUser();      //保存到数据库
		}
	}

	/**
	 * 获取用户信息
	 */
	public static synchronized User getUser2() {
		LogUtil.d("getUser");
		if (currentUser == null) {
			BuglyLog.e("UserManager", "getUser() user is null", new NullPointerException());
			LogUtil.wtf("UserManager getUser", new NullPointerException());
		}
		// Returns null when no user is loaded; the log calls above do not throw, so callers must
		// check.
		return currentUser;
	}

	public static synchronized void updateUser() {
		LogUtil.d("updateUser");
		if (currentUser == null) {
			LogUtil.wtf("UserManager updateUser", new NullPointerException());
		}
		// Reached even when currentUser is null, since the check above only logs.
		UserStore.saveUser(currentUser);
		setLogUserName();
	}

	private static void setLogUserName() {
		LogUtil.setUserName(currentUser != null ? currentUser.getNickname() : null);
	}


	public static String getAvatarPath() {
		return cacheDir + "/avatar.jpg";
	}

	public static String getFeedbackPath() {
		return cacheDir + "/feedback.jpg";
	}

	public static String getAvatarTempPath() {
		return cacheDir + "/avatar_temp.jpg";
	}

	public static String createAlbumPhotoPath() {
		// hh is the 12-hour field, so 01:05:09 and 13:05:09 on the same day both yield a name
		// ending 010509.jpg, and two calls within one second return the same path.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss");
		String date = format.format(new Date());
		return albumDir + "/" + date + ".jpg";
	}

	/**
	 * Folder that photos picked from the gallery are copied into.
	 */
	public static String getPhotoDir() {
		return albumDir;
	}

	public static String getTempPhotoPath() {
		return albumDir + "/temp.jpg";
	}

	/**
	 * A new path for a recorded video, named by the time like createAlbumPhotoPath.
	 */
	public static String getVideoPath() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss");
		return albumDir + "/" + format.format(new Date()) + ".mp4";
	}


	public static String getAvatarUrl() {
		// Falls back to the account's avatar URL when there is no user or its URL is empty.
		if ((currentUser != null) && (!TextUtils.isEmpty(currentUser.getAvatarUrl()))) {
			return currentUser.getAvatarUrl();
		}

		return AccountManager.getAccount2().getAvatarURL();
	}

	/**
	 * 删除头像图片
	 */
	public static synchronized void deleteAvatar() {
		File file = new File(getAvatarPath());
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 清空用户信息
	 */
	public synchronized static void clearUser() {
		// Clears only the stored copy; currentUser keeps its value until setUser or init replaces
		// it.
		UserStore.clearUser();
	}
}
