package com.elveza.permission;

import android.support.annotation.Nullable;

import java.util.Map;

/**
 * Base of configured items that carry a permission map.
 */
public class PermissionConfig implements PermissionProvider {

    @Nullable
    protected Map<String, String> permissionDic;

    @Nullable
    @Override
    public Map<String, String> getPermission() {
        return permissionDic;
    }
}
