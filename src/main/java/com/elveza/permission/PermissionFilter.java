package com.elveza.permission;

import android.support.annotation.Nullable;

import java.util.Map;

public interface PermissionFilter {

    /**
     * @return whether an item with this permission map may be shown
     */
    boolean accept(@Nullable Map<String, String> map);
}
