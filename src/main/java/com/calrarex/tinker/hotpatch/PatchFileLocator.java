/*
 * Resolves where the patch file lives under the app's external files directory, or gives null when
 * that directory is unavailable.
 */
package com.calrarex.tinker.hotpatch;

import com.elveza.android.util.AppContext;

import java.io.File;

public class PatchFileLocator {
	/**
	 * 补丁文件存放路径相对于SD卡文件分目录
	 */
	private static final String hotfixDirPath = File.separator + "hotfix"
			+ File.separator;
	/**
	 * Begins with a separator, so appending it to the root's absolute path gives
	 * root/hotfix/tinkerhotfix_patch.apk.
	 */
	private static final String patchFilePath = hotfixDirPath
			+ "tinkerhotfix_patch.apk";
	
	/**
	 * 返回补丁文件完整路径
	 */
	public static String getPatchFilePath() {
		File rootPath = AppContext.getAppContext().getExternalFilesDir(null);
		if (rootPath != null) {
			return rootPath.getAbsolutePath() + patchFilePath;
		} else {
			return null;
		}
	}
}
