package com.elveza.calrarex;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.facebook.soloader.SoLoader;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs a test on a host that does for the program what a phone does and Robolectric leaves out (the start, StartRun,
 * and the job tests run with it): each service that the program starts runs, created once and handed each start with
 * its intent (one that it also binds is bound to that one; a stop destroys it); Fresco's native loader, which finds no
 * library folder here (its test mode), loads nothing, so the stand-in of its native memory (stubs/native) is loaded as
 * the phone holds it; the normal permissions that the manifest declares are granted, as at install (the dangerous
 * ones wait for the user to allow them); the storage is mounted with room on it; a sound that the program plays has
 * media info (a second long); and frames come as the looper's clock passes them, so time passes as the user waits
 * (Robolectric's choreographer would move the clock on while the looper idles).
 */
public class DeviceRunner extends RobolectricTestRunner {

    public DeviceRunner(Class<?> test) throws InitializationError {
        super(test);
    }

    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        Class<?>[] shadows = super.getExtraShadows(method);
        Class<?>[] withPhone = Arrays.copyOf(shadows, shadows.length + 1);
        withPhone[shadows.length] = Phone.class;
        return withPhone;
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method test) throws Throwable {
        Class<?> phone = sandbox.bootstrappedClass(Phone.class);
        phone.getMethod("boot").invoke(null);
        super.beforeTest(sandbox, method, test);
        phone.getMethod("turnOn").invoke(null);
    }

    /** The phone's part, in the test's sandbox (its contexts' service calls are the phone's). */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class Phone extends ShadowContextImpl {
        private static final Map<String, ServiceController<? extends Service>> sRunning = new HashMap<>();
        private static final Set<String> sStarted = ConcurrentHashMap.newKeySet();
        private static int sStartId;

        /** Before the program's application starts: no service runs yet, its native libraries are there. */
        public static void boot() {
            sRunning.clear();
            sStarted.clear();
            SoLoader.setInTestMode();
            System.loadLibrary("imagepipeline");
        }

        /**
         * Once it started: the normal permissions that its manifest declares are granted, as a phone grants them at
         * install (their protection level is the platform manifest's, normal where it names none); its storage is
         * mounted with room on it, sounds have media info, and the display's frames come as the looper's clock passes
         * them (a message each frame time stops the clock there).
         */
        public static void turnOn() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            List<String> declared = Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
            String android = "http://schemas.android.com/apk/res/android";
            XmlResourceParser platform = AssetManager.getSystem().openXmlResourceParser("AndroidManifest.xml");
            for (int event = platform.next(); event != XmlResourceParser.END_DOCUMENT; event = platform.next()) {
                if (event == XmlResourceParser.START_TAG && platform.getName().equals("permission")
                        && declared.contains(platform.getAttributeValue(android, "name"))
                        && (platform.getAttributeIntValue(android, "protectionLevel", 0)
                        & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_NORMAL) {
                    Shadows.shadowOf(app).grantPermissions(platform.getAttributeValue(android, "name"));
                }
            }
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            ShadowChoreographer.setPaused(true);
            Handler main = Handler.createAsync(Looper.getMainLooper());
            main.post(new Runnable() {
                @Override
                public void run() {
                    main.postDelayed(this, ShadowChoreographer.getFrameDelay().toMillis());
                }
            });
        }

        @Implementation
        protected ComponentName startService(Intent intent) {
            ComponentName started = super.startService(intent);
            String name = declared(intent);
            if (name != null) {
                sStarted.add(name);
                onMain(() -> running(name, intent).withIntent(intent).startCommand(0, ++sStartId));
            }
            return started;
        }

        @Implementation
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            String name = declared(intent);
            if (name == null || !sStarted.contains(name)) {
                return super.bindService(intent, connection, flags);
            }
            onMain(() -> connection.onServiceConnected(new ComponentName(RuntimeEnvironment.getApplication(), name),
                    running(name, intent).get().onBind(intent)));
            return true;
        }

        @Implementation
        protected boolean stopService(Intent intent) {
            String name = declared(intent);
            if (name != null && sStarted.remove(name)) {
                onMain(() -> sRunning.remove(name).destroy());
            }
            return super.stopService(intent);
        }

        /** The service of the intent that the manifest declares, or null (which a phone doesn't run). */
        private static String declared(Intent intent) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            return info == null ? null : info.serviceInfo.name;
        }

        private static ServiceController<? extends Service> running(String name, Intent intent) {
            ServiceController<? extends Service> service = sRunning.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                // Known before it is created: creating it runs the main looper, which may start it once more.
                sRunning.put(name, service);
                service.create();
            }
            return service;
        }

        private static void onMain(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
