package com.elveza.permission;

import android.support.annotation.Nullable;

import java.util.Map;

/**
 * An item shown only to users whose permissions match its map (key to "on"/"off").
 */
public interface PermissionProvider {

    @Nullable
    Map<String, String> getPermission();
}
