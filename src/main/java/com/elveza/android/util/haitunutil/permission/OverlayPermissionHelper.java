package com.elveza.android.util.haitunutil.permission;

import com.elveza.android.util.haitunutil.floatwindow.FloatPermissionManager;

public class OverlayPermissionHelper {

    public static FloatPermissionManager getInstance() {
        return FloatPermissionManager.getInstance();
    }
}
