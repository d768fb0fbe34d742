/*
 * Locates the hot patch file under the app files directory and keeps per-version strings, such as
 * MD5 values and download status, in the private hot_patch SharedPreferences. Each key is a
 * KeyPrefix string followed by the app version code, so values saved under one version code are
 * not seen under another. buildKey throws ZeusHotfixException when the version code is -1;
 * saveValue and getValue pass that on, while getSavedMd5 and removeValue log it and continue.
 */
package com.elveza.hotfix.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppInfo;
import com.elveza.android.util.haitunutil.LogUtil;

import java.io.File;

/**
 * 热补丁 工具类
 */
public class ZeusHotPatchUtil {

    private static final String hotfixDir = File.separator + "hotfix" + File.separator;
    /**
     * Appended to the files directory, giving <filesDir>/hotfix/zeushotfix_patch.apk.
     */
    private static final String patchFilePath = hotfixDir + "zeushotfix_patch.apk";

    public static String getPatchFilePath() {
        File dir = com.elveza.android.util.AppContextHolder.getContext().getFilesDir();
        if (dir != null) {
            return dir.getAbsolutePath() + patchFilePath;
        }
        // Null when no files directory is available.
        return null;
    }

    public static void saveValue(ZeusHotPatchUtil.KeyPrefix keyPrefix, String value) throws ZeusHotfixException {
        SharedPreferences sp = com.elveza.android.util.AppContextHolder.getContext().getSharedPreferences("hot_patch",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String key = buildKey(keyPrefix.getPrefix());
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
        LogUtil.d("hotpatch_zeus", "save value:" + value + ", with key:" + key);
    }

    public static String getValue(ZeusHotPatchUtil.KeyPrefix keyPrefix) throws ZeusHotfixException {
        SharedPreferences sp = com.elveza.android.util.AppContextHolder.getContext().getSharedPreferences("hot_patch",
                Context.MODE_PRIVATE);
        // Null when nothing is stored under this version's key.
        return sp.getString(ZeusHotPatchUtil.buildKey(keyPrefix.getPrefix()), null);
    }

    public static String getSavedMd5() {
        String md5 = null;
        try {
            md5 = getValue(KeyPrefix.PREF_HOT_PATCH_MD5_KEY_PREFIX);
        } catch (ZeusHotfixException e) {
            // A failed key build is logged and yields null, the same as a missing value.
            LogUtil.d("hotpatch_zeus", "get saved MD5 failed");
        }

        return md5;
    }

    public static void removeValue(ZeusHotPatchUtil.KeyPrefix keyPrefix) {
        SharedPreferences sp = com.elveza.android.util.AppContextHolder.getContext().getSharedPreferences("hot_patch",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            // If the key cannot be built, nothing is removed and the error is only logged.
            editor.remove(buildKey(keyPrefix.getPrefix()));
            editor.apply();
        } catch (ZeusHotfixException e) {
            LogUtil.d("hotpatch_zeus","remove keyPrefix:" +keyPrefix + "exception:" + e.getMessage());
        }
    }

    private static String buildKey(String prefix) throws ZeusHotfixException {
        int versionCode = AppInfo.getVersionCode();
        if (versionCode == -1) {
            throw new ZeusHotfixException("get key failed");
        }

        // For example, prefix zeus_hot_patch_md5_key_ with version code 42 gives
        // zeus_hot_patch_md5_key_42.
        return prefix + versionCode;
    }

    public enum KeyPrefix{
        // hotfix配置文件md5值
        PREF_HOT_PATCH_CONFIG_MD5_KEY_PREFIX("zeus_hot_patch_config_md5_key_"),
        // hotfix patch包的md5值
        PREF_HOT_PATCH_MD5_KEY_PREFIX("zeus_hot_patch_md5_key_"),
        // 下载状态前缀
        PREF_HOT_PATCH_DOWNLOAD_STATUS_PREFIX("zeus_hot_patch_download_status_");


        KeyPrefix(String prefix){
            this.prefix = prefix;
        }

        private String prefix;

        public String getPrefix() {
            return prefix;
        }
    }

}
