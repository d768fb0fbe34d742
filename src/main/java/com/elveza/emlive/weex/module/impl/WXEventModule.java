/*
 * Weex module whose annotated methods run on the UI thread and turn script calls into native
 * actions: routing a URL to an app page or a Weex activity, starting a gallery pick or camera
 * capture, opening a person home page, and showing a dialog. Most methods report back through
 * callJsBack, which hands the optional JSCallback a map holding one integer code. uploadPhoto
 * stores the crop flag in isPhotoCrop so that a later openLocalCamera call uses it. The host
 * context is cast to Activity for photo and permission calls, so it has to be one.
 */
package com.elveza.emlive.weex.module.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.h5.util.CameraHelper;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.common.util.IntentParser;
import com.elveza.emlive.common.util.PageRouter;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.navigation.model.PageSegue;
import com.elveza.emlive.weex.event.WXPhotoEvent;
import com.elveza.emlive.weex.module.IWXEventModule;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转相关，传递event相关
 */

public class WXEventModule extends WXModule implements IWXEventModule {
    private static final String TAG = "WXEventModule";
    /**
     * Added to file-scheme view intents, so only activities whose intent filters declare this
     * category can match them.
     */
    private static final String WEEX_CATEGORY = "com.elveza.android.intent.category.WEEXFEED";
    /**
     * Request code sent with the camera permission request; the activity's permission result is
     * keyed by this value.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 200;
    /**
     * Crop choice from the most recent uploadPhoto options, read by openLocalCamera; false when
     * the options omit isCrop.
     */
    boolean isPhotoCrop;

    @Override
    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void openSpecifiedPage(String url) {
        LogUtil.d(TAG, "openSpecifiedPage url:" + url);
        // Delegates with a null callback, so callJsBack drops the result code.
        openSpecifiedPage(url, null);
    }

    @Override
    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void openSpecifiedPage(String url, JSCallback callback) {
        LogUtil.d(TAG, "openSpecifiedPage callback url:" + url);

        int code = 1;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // emlive URLs are parsed into a segue and routed to an in-app page.
            if ("emlive".equals(scheme)) {
                PageSegue segue = IntentParser.parse(uri);
                PageRouter.navigate(mWXSDKInstance.getContext(), segue);
            } else if ("file".equals(scheme)) {
                // file URLs open through ACTION_VIEW together with the Weex category.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(WEEX_CATEGORY);
                mWXSDKInstance.getContext().startActivity(intent);
            } else {
                code = 0;
            }
        } else {
            code = 0;
        }

        // The callback runs right after navigation starts, not when the opened page closes.
        callJsBack(callback, code);
    }

    @Override
    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void uploadPhoto(String options, JSCallback callback) {
        LogUtil.d(TAG, "uploadPhoto json:" + options);

        try {
            JSONObject jo = new JSONObject(options);
            // autoCamera chooses camera over gallery; missing keys default to false.
            boolean autoCamera = jo.optBoolean("autoCamera", false);
            isPhotoCrop = jo.optBoolean("isCrop", false);
            String uploadUrl = jo.optString("uploadurl");

            if (autoCamera) {
                // Without the permission this call only requests it, and the camera is not opened
                // here.
                if (checkPermission(Manifest.permission.CAMERA)) {
                    openLocalCamera();
                } else {
                    requestPermission(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                }
            } else {
                CameraHelper.pickPhoto((Activity) mWXSDKInstance.getContext());
            }

            // post event
            WXPhotoEvent event = new WXPhotoEvent();
            // Posted on every branch, before the camera or gallery returns, carrying the parsed
            // options as event data.
            EventBus.getDefault().post(event.type(WXPhotoEvent.TYPE.UPLOAD_PHOTO).success().data(jo));
        } catch (JSONException e) {
            e.printStackTrace();
            callJsBack(callback, 0);
            return;
        }

        // Code 1 means the pick or capture flow was started, not that a photo was uploaded.
        callJsBack(callback, 1);
    }

    @Override
    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void startPersonHomeActivity(String userID) {
        Navigator.openPersonHome(mWXSDKInstance.getContext(), userID);
    }

    @Override
    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void showDialog(String options, final JSCallback callback) {
        JSONObject optionObj = null;
        try {
            optionObj = new JSONObject(options);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unparseable options end the call with no dialog and no callback.
        if (optionObj == null) {
            return;
        }

        String title = optionObj.optString("title");
        String content = optionObj.optString("content");
        String positiveText = optionObj.optString("positiveText");
        String negativeText = optionObj.optString("negativeText");

        MaterialDialog.Builder builder = new MaterialDialog.Builder(mWXSDKInstance.getContext());
        // Back press or outside touch can close the dialog only when it has no buttons; for
        // example, with just a title and content it is cancelable, and the callback is never
        // invoked.
        builder.cancelable(TextUtils.isEmpty(positiveText) && TextUtils.isEmpty(negativeText));
        if (!TextUtils.isEmpty(title)) {
            builder.title(title);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.content(content);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            // A positive press reports code 1 and a negative press code 2; each press dismisses
            // the dialog before reporting.
            final int code = 1;
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            callJsBack(callback, code);
                        }
                    }
            ).positiveText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            final int code = 2;
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    callJsBack(callback, code);
                }
            }).negativeText(negativeText);
        }
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    public void openLocalCamera() {
        CameraHelper.openCamera((Activity) mWXSDKInstance.getContext(), CameraHelper.REQUEST_CODE_CAMERA, isPhotoCrop);
    }

    private void callJsBack(JSCallback callback, int code) {
        // A null callback is ignored; otherwise the script receives a map like {"code": 1}.
        if (callback != null) {
            Map<String, Object> responseMap = new HashMap<>();
            responseMap.put("code", code);
            callback.invoke(responseMap);
        }
    }

    private void requestPermission(@NonNull String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), permissions, requestCode);
    }

    private boolean checkPermission(@NonNull String permission) {
        // True only when the permission is granted for the host context.
        return ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

}
