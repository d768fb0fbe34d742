/*
 * A static helper around the support library's runtime permissions. hasPermissions checks each
 * permission in turn, and requestPermissions sends the request through an Activity or support
 * Fragment host. The host forwards the system's answer to onRequestPermissionsResult. That method
 * splits the answer into granted and denied lists, calls the host's PermissionCallbacks for each
 * list that isn't empty, and runs the @AfterPermissionGranted methods again when all were granted.
 */
package cn.finalteam.galleryfinal.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission helper: asks for permissions and routes the answer to the host's
 * PermissionCallbacks and its @AfterPermissionGranted method.
 */
public final class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

        void onPermissionsGranted(List<String> perms);

        void onPermissionsDenied(List<String> perms);
    }

    private EasyPermissions() {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // An empty perms array yields true, and the first missing permission ends the loop with
        // false.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions; the rationale is what the host tells the user about them.
     */
    public static void requestPermissions(Object host, String rationale, int requestCode, String... perms) {
        if (host instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
        } else if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(perms, requestCode);
        } else {
            throw new IllegalArgumentException("host must be an Activity or a Fragment");
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object host) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Assumes grantResults matches permissions index for index.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (host instanceof PermissionCallbacks) {
            if (!granted.isEmpty()) {
                ((PermissionCallbacks) host).onPermissionsGranted(granted);
            }
            if (!denied.isEmpty()) {
                ((PermissionCallbacks) host).onPermissionsDenied(denied);
            }
        }
        // The annotated methods run only when every permission was granted. An empty result runs
        // nothing.
        if (!granted.isEmpty() && denied.isEmpty()) {
            runAnnotatedMethods(host, requestCode);
        }
    }

    private static void runAnnotatedMethods(Object host, int requestCode) {
        // Walks from the host's class up through its superclasses, stopping before Object, so
        // annotated methods declared in a base activity also run. Only zero-argument methods whose
        // annotation value equals the request code are called.
        for (Class<?> c = host.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
                if (ann != null && ann.value() == requestCode && method.getParameterTypes().length == 0) {
                    try {
                        // setAccessible lets private annotated methods run. Any failure, including
                        // an exception thrown inside the method, is thrown again wrapped with the
                        // method name.
                        method.setAccessible(true);
                        method.invoke(host);
                    } catch (Exception e) {
                        throw new RuntimeException("cannot run " + method.getName(), e);
                    }
                }
            }
        }
    }
}
