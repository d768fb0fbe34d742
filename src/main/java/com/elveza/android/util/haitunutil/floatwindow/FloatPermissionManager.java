package com.elveza.android.util.haitunutil.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.elveza.android.util.haitunutil.floatwindow.rom.RomUtil;

/**
 * 悬浮窗权限：查询与去系统设置里申请（结果回到请求码 911）
 */
public class FloatPermissionManager {

    public static final int REQUEST_CODE = 911;

    private static final FloatPermissionManager INSTANCE = new FloatPermissionManager();

    public static FloatPermissionManager getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context) {
        if (!RomUtil.needFloatPermission()) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    public void requestPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
