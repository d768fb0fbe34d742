package cn.finalteam.galleryfinal;

import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

/**
 * Entry of the photo picker. init once; each open keeps its request code, config and callback
 * until the picker answers through getCallback().
 */
public class GalleryFinal {

    /** The picker screen the app provides. */
    static final String PICKER_ACTIVITY = "com.elveza.modulebase.photo.galleryfinal.PhotoSelectActivity";

    private static CoreConfig sCoreConfig;
    private static FunctionConfig sCurrentConfig;
    private static OnHanlderResultCallback sCallback;
    private static int sRequestCode;

    public static void init(CoreConfig coreConfig) {
        sCoreConfig = coreConfig;
    }

    public static CoreConfig getCoreConfig() {
        return sCoreConfig;
    }

    /**
     * The config of the picker now open, or null.
     */
    public static FunctionConfig getFunctionConfig() {
        return sCurrentConfig;
    }

    public static OnHanlderResultCallback getCallback() {
        return sCallback;
    }

    public static int getRequestCode() {
        return sRequestCode;
    }

    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, false, callback);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, true, callback);
    }

    private static void open(int requestCode, FunctionConfig config, boolean muti, OnHanlderResultCallback callback) {
        if (sCoreConfig == null || config == null) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, "GalleryFinal is not initialised");
            }
            return;
        }
        FunctionConfig current = config.clone();
        current.setMutiSelect(muti);
        sCurrentConfig = current;
        sRequestCode = requestCode;
        sCallback = callback;
        Intent intent = new Intent();
        intent.setClassName(sCoreConfig.getContext(), PICKER_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sCoreConfig.getContext().startActivity(intent);
    }

    /**
     * Called when the picker closes: forgets the open config and its callback.
     */
    public static void release() {
        sCurrentConfig = null;
        sCallback = null;
    }

    public interface OnHanlderResultCallback {

        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
