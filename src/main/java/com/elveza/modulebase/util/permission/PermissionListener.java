package com.elveza.modulebase.util.permission;

/**
 * Result of a permission request.
 */
public interface PermissionListener {

    void onGranted();

    void onDenied();
}
