/*
 * Bridges page requests that arrive as WXUiEvent messages on EventBus to native actions, and
 * answers the page through named JavaScript callbacks on the H5View. onWXUiEvent dispatches by
 * event type to set the title, show the share button, open a share, upload the log archive, fetch
 * one location fix, or save a base64 file through SaveFileTask. Callback names from requests are
 * kept in fields, so a later asynchronous result (a location fix or a save result) reaches the
 * function that asked for it. register must run before events are delivered, and destroy
 * unregisters, detaches the save task and stops location updates.
 */
package com.elveza.moduleh5.presenter;

import com.vellebex.android.socialsdk.SocialSdk;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.task.TaskResult;
import com.elveza.modulebase.R;
import com.elveza.modulebase.upload.LogUploadTask;
import com.elveza.moduleh5.file.SaveFileTask;
import com.elveza.moduleh5.contract.H5PageActions;
import com.elveza.moduleh5.view.H5View;
import com.elveza.moduleh5.weex.event.WXUiEvent;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgePresenter implements H5PageActions, SaveFileTask.Callback2 {

    private static final String TAG = JsBridgePresenter.class.getSimpleName();
    /**
     * The view is held softly, so it may be cleared while the presenter lives; most uses read it
     * again and skip their work when it is null.
     */
    private SoftReference<H5View> viewRef;
    /**
     * Passed to every SocialShareScene built here; stays 0 until setShareSceneId is called.
     */
    private int sceneType;
    /**
     * Set from the 'callbackname' of a share request (type 2) and read through
     * getShareCallbackName; it becomes an empty string when the key is missing, since optString
     * returns "" for absent keys.
     */
    private String shareCallbackName;
    /**
     * Function that receives the location result or the unavailable notice; set by a type 4
     * request and reused until the next one replaces it.
     */
    private String locationCallbackName;
    /**
     * Created on the first permitted startLocation and kept, so stopLocation can remove the same
     * listener later.
     */
    private LocationManager locationManager;
    /**
     * Function that receives the save result in onFinished, set by the latest type 5 request.
     */
    private String uploadCallbackName;
    private SaveFileTask uploadTask;

    public JsBridgePresenter(H5View view) {
        viewRef = new SoftReference<>(view);
    }

    @Override
    public void register() {
        // The isRegistered check makes repeated calls harmless, since EventBus rejects registering
        // the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clearing the callback means a save still running after destroy finishes without reaching
        // onFinished.
        if (uploadTask != null) {
            uploadTask.setCallback(null);
            uploadTask = null;
        }
        // Removes the location listener in case no usable fix has arrived yet; it does nothing if
        // location was never started.
        stopLocation();
    }

    @Override
    public void setShareSceneId(int sceneType) {
        this.sceneType = sceneType;
    }

    @Override
    public String getShareCallbackName() {
        return shareCallbackName;
    }

    /**
     * Runs on the thread that posted the event. event.data is cast by type: a String for types 0,
     * 2, 3, 4 and 5, and an Integer for type 1.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onWXUiEvent(WXUiEvent event) {
        if (event.type == 0) {
            if (event.success) {
                String data = (String) event.data;
                H5View view = viewRef.get();
                if (view != null && data != null) {
                    view.setTitle(data);
                }
                LogUtil.d(TAG, "onSetTitle success title:" + data);
            } else {
                LogUtil.d(TAG, "onSetTitle failure");
            }
        } else if (event.type == 1) {
            if (event.success) {
                // The Integer is unboxed and passed to showShareButton unchanged.
                int data = (Integer) event.data;
                H5View view = viewRef.get();
                if (view != null) {
                    view.showShareButton(data);
                }
                LogUtil.d(TAG, "onShareBtn success data:" + data);
            } else {
                LogUtil.d(TAG, "onShareBtn failure");
            }
        } else if (event.type == 2) {
            if (event.success) {
                String data = (String) event.data;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Missing keys become empty strings (optString) or 0 (optInt), so a request
                    // without 'type' reaches showShareDialog and returns there without sharing.
                    shareCallbackName = jsonObject.optString("callbackname");
                    String shareTypeStr = jsonObject.optString("type");
                    String shareTitle = jsonObject.optString("title");
                    String shareImgUrl = jsonObject.optString("img");
                    String shareLink = jsonObject.optString("url");
                    String shareContent = jsonObject.optString("desc");
                    int contentSrc = jsonObject.optInt("content");
                    JSONObject shareParam = jsonObject.optJSONObject("data");
                    showShareDialog(shareTypeStr, shareTitle, shareImgUrl, shareLink, shareContent, contentSrc, shareParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.d(TAG, "onShareBtn failure");
            }
        } else if (event.type == 3) {
            // 请求上传log
            if (event.success) {
                String data = (String) event.data;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The 'time' value is passed as the upload's identifier. The archive path is
                    // fixed by LogUtil, and the endpoint is built from ApiHosts.snsHost.
                    String uuid = jsonObject.optString("time");
                    String fileName = LogUtil.LOG_FILE_ZIP_PATH;
                    LogUploadTask logUploadTask = new LogUploadTask(fileName, uuid, 0);
                    logUploadTask.execute(new String[]{ApiHosts.snsHost + "/lvbpages/Api/ApiSuggest/SuggestUpload"});
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Logged as soon as the task is started, not when the upload completes.
                LogUtil.d(TAG, "upload log success ");
            } else {
                LogUtil.d(TAG, "upload log failure");
            }
        } else if (event.type == 4) {
            if (event.success) {
                String data = (String) event.data;
                H5View view = viewRef.get();
                if (view != null) {
                    LogUtil.d(TAG, "start locationManager");
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Defaults to an empty string. If parsing fails, the previous request's
                        // name is kept; an empty name means location is not started.
                        locationCallbackName = jsonObject.optString("callbackname", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(locationCallbackName)) {
                        // Only the network provider is requested from this path.
                        startLocation(view, LocationManager.NETWORK_PROVIDER);
                    }
                }
            } else {
                LogUtil.d(TAG, "getLocation failure");
            }
        } else if (event.type == 5) {
            if (event.success) {
                String data = (String) event.data;
                String fileName = null;
                String base64Data = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The file name comes from the 'type' key and the data from 'content'. If any
                    // of the three values is empty, no task starts and the page gets no answer.
                    uploadCallbackName = jsonObject.optString("callbackname");
                    fileName = jsonObject.optString("type");
                    base64Data = jsonObject.optString("content");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(uploadCallbackName) && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(base64Data)) {
                    // Each request replaces the field with a new task, and its result arrives in
                    // onFinished.
                    uploadTask = new SaveFileTask(this);
                    uploadTask.execute(new String[]{fileName, base64Data});
                }
            } else {
                LogUtil.d(TAG, "save file failure");
            }
        }
    }

    /**
     * Builds and shows an alert. Title and message are set only when non-empty. Each button is
     * added only when both its label and its listener are given, so passing nulls yields a dialog
     * with no buttons. Each button calls its listener and then dismisses the dialog.
     */
    private void showDialog(Activity activity, String title, String message, String positive, String negative, final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (positiveListener != null && !TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    positiveListener.onClick(dialog, which);
                    dialog.dismiss();
                }
            });
        }
        if (negativeListener != null && !TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    negativeListener.onClick(dialog, which);
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }

    @Override
    public void notifyLocationUnavailable() {
        // Sends code 1 with a fixed message, without the 'data' wrapper the success path uses.
        // Nothing is sent if the view is gone or no location callback was requested.
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
        data.put("msg", "无法获取定位数据");
        data.put("code", 1);
        H5View view = viewRef.get();
        if (view != null && !TextUtils.isEmpty(locationCallbackName)) {
            view.loadUrl(locationCallbackName, data);
        }
    }

    @Override
    public void startLocation(final H5View view, final String provider) {
        try {
            // Permission is requested only when neither fine nor coarse location is granted;
            // either one is enough to continue.
            if (ContextCompat.checkSelfPermission(view.getActivity2(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(view.getActivity2(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Requests both permissions with code 1001 and does not register for updates, so
                // this call yields no location.
                ActivityCompat.requestPermissions(view.getActivity2(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
            } else {
                if (locationManager == null) {
                    locationManager = (LocationManager) view.getActivity2().getSystemService(Context.LOCATION_SERVICE);
                }
                // When the provider is off, the user is offered the system location settings, but
                // the registration below happens either way.
                if (!locationManager.isProviderEnabled(provider)) {
                    showDialog(view.getActivity2(), view.getActivity2().getResources().getString(R.string.app_name), "是否打开网络定位", "前往设置", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            view.getActivity2().startActivity(intent);
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                // Asks for updates at most every 1000 ms and after 1 m of movement; the listener
                // removes itself after the first usable fix.
                locationManager.requestLocationUpdates(provider, 1000, 1, locationListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, "startLocation e:" + e.toString());
        }
    }

    private void stopLocation() {
        if (null != locationManager) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Acts as a one-shot listener. A fix at exactly longitude 0 and latitude 0 is treated as empty
     * and ignored, so updates continue; any other fix is sent and updates stop. For example, (0,
     * 12.5) is sent because the latitude is non-zero.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // 位置改变的时候记录位置信息
            if (null != location) {
                LogUtil.i(TAG, "时间：" + location.getTime());
                LogUtil.i(TAG, "经度：" + location.getLongitude());
                LogUtil.i(TAG, "纬度：" + location.getLatitude());
                LogUtil.i(TAG, "海拔：" + location.getAltitude());
                if (location.getLongitude() != 0 || location.getLatitude() != 0) {
                    sendLocationToWeb(location);
                    stopLocation();
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    /**
     * Wraps longitude and latitude as 'data' in a response with code 0 and an empty msg, then
     * passes it to the stored location callback. The concatenated string is built only for the log
     * line.
     */
    private void sendLocationToWeb(Location location) {
        if (null == location) {
            return;
        }
        try {
            com.alibaba.fastjson.JSONObject locationData = new com.alibaba.fastjson.JSONObject();
            locationData.put("longitude", location.getLongitude());
            locationData.put("latitude", location.getLatitude());
            com.alibaba.fastjson.JSONObject response = buildResponse(true, "", locationData);
            String json = locationCallbackName + "('" + response + "')";
            LogUtil.d(TAG, "sendLoaction2Web    js:" + json);
            H5View view = viewRef.get();
            if (view != null) {
                view.loadUrl(locationCallbackName, response);
            }
        } catch (Exception e) {
        }
    }

    private void showShareDialog(String shareType, String shareTitle, String shareImgUrl,
                                 String shareLink, String shareContent, int contentSrc, JSONObject shareParam) {
        LogUtil.d(TAG, "callShareDialog type:" + shareType + " shareImgUrl:" + shareImgUrl);

        if (TextUtils.isEmpty(shareType)) {
            return;
        }

        H5View view = viewRef.get();
        if (null == view) {
            return;
        }

        // Splitting on commas decides the path: a single value is matched against the names below,
        // and several values are handed whole to shareTo. For example, 'weixin,qq' gives two
        // parts, so shareTo receives 'weixin,qq' as the platform. ',' splits to an empty array, so
        // nothing happens.
        String[] types = shareType.split(",");
        if (null == types || types.length == 0) {
            return;
        } else if (types.length == 1) {
            // With one part the whole string is compared, so an unknown name or one with
            // surrounding spaces matches no branch and nothing is shared.
            String type = shareType;
            if (type.equals("weixin")) {
                shareToWeixin(view.getActivity2(), shareTitle, shareContent, shareLink, shareImgUrl, contentSrc, shareParam);
            } else if (type.equals("penyouquan") || type.equals("pengyouquan")) {
                shareToFriends(view.getActivity2(), shareTitle, shareContent, shareLink, shareImgUrl, contentSrc, shareParam);
            } else if (type.equals("weibo")) {
                shareToWeibo(view.getActivity2(), shareTitle, shareContent, shareLink, shareImgUrl, contentSrc, shareParam);
            } else if (type.equals("qq")) {
                shareToQq(view.getActivity2(), shareTitle, shareContent, shareLink, shareImgUrl, contentSrc, shareParam);
            } else if (type.equals("qqweibo")) {
                shareToQqWeibo(view.getActivity2(), shareTitle, shareContent, shareLink, shareImgUrl, contentSrc, shareParam);
            } else if (type.equals("message")) {
                // The SMS text is composed from the app name, the title and the link, and is sent
                // with no recipient.
                String appName = view.getActivity2().getResources().getString(R.string.app_name);
                String callMsg = "我在" + appName + "app看到了这个—《" + shareTitle + "》，分享给你瞧瞧，地址是" + shareLink;
                sendSms(view.getActivity2(), callMsg, "");
            } else if (type.equals("all")) {
                // shareTo turns 'all' into a null platform for SocialSdk.
                shareTo(view.getActivity2(), "all", shareTitle, shareContent, shareLink, shareImgUrl, contentSrc, shareParam);
            }
        } else {
            shareTo(view.getActivity2(), shareType, shareTitle, shareContent, shareLink, shareImgUrl, contentSrc, shareParam);
        }
    }

    /**
     * An empty phone gives the URI 'smsto:' with no recipient, and the text travels in the
     * 'sms_body' extra. startActivity throws if no activity handles the intent.
     */
    public static void sendSms(Activity activity, String content, String phone) {
        Uri phoneUri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, phoneUri);
        intent.putExtra("sms_body", content); // 短信内容
        activity.startActivity(intent);
    }

    public void shareTo(Activity activity, String sharePlatform, String shareTitle, String shareContent,
                        String shareLink, String shareImgUrl, int contentSrc, JSONObject shareParam) {
        if (TextUtils.isEmpty(sharePlatform)) {
            return;
        }
        // Every share method builds the scene the same way: the stored sceneType, the app name and
        // 0 as the third argument, with title and description merged.
        SocialShareScene socialShareScene = new SocialShareScene(sceneType, activity.getResources().getString(R.string.app_name), 0, shareTitle, shareContent, shareImgUrl, shareLink, contentSrc);
        socialShareScene.setMergeTitleDesc(true);
        // 'all' becomes a null platform. Any other value, including a comma list, is passed
        // through as it is.
        if ("all".equals(sharePlatform)) {
            SocialSdk.shareContent(activity, socialShareScene, null, null);
        } else {
            SocialSdk.shareContent(activity, socialShareScene, sharePlatform, null);
        }
    }

    public void shareToWeixin(Activity activity, String shareTitle, String shareContent,
                              String shareLink, String shareImgUrl, int contentSrc, JSONObject shareParam) {
        SocialShareScene socialShareScene = new SocialShareScene(sceneType, activity.getResources().getString(R.string.app_name), 0, shareTitle, shareContent, shareImgUrl, shareLink, contentSrc);
        socialShareScene.setMergeTitleDesc(true);
        // Uses SocialSdk's dedicated method for this platform rather than shareContent; the weibo
        // and qq variants below follow the same pattern.
        SocialSdk.shareToWechat(activity, socialShareScene);
    }

    public void shareToFriends(Activity activity, String shareTitle, String shareContent,
                               String shareLink, String shareImgUrl, int contentSrc, JSONObject shareParam) {
        SocialShareScene socialShareScene = new SocialShareScene(sceneType, activity.getResources().getString(R.string.app_name), 0, shareTitle, shareContent, shareImgUrl, shareLink, contentSrc);
        socialShareScene.setMergeTitleDesc(true);
        SocialSdk.shareToWechatTimeline(activity, socialShareScene);
    }

    public void shareToWeibo(Activity activity, String shareTitle, String shareContent,
                             String shareLink, String shareImgUrl, int contentSrc, JSONObject shareParam) {
        SocialShareScene socialShareScene = new SocialShareScene(sceneType, activity.getResources().getString(R.string.app_name), 0, shareTitle, shareContent, shareImgUrl, shareLink, contentSrc);
        socialShareScene.setMergeTitleDesc(true);
        SocialSdk.shareToWeibo(activity, socialShareScene);
    }

    public void shareToQqWeibo(Activity activity, String shareTitle, String shareContent,
                               String shareLink, String shareImgUrl, int contentSrc, JSONObject shareParam) {

    }

    public void shareToQq(Activity activity, String shareTitle, String shareContent,
                          String shareLink, String shareImgUrl, int contentSrc, JSONObject shareParam) {
        SocialShareScene socialShareScene = new SocialShareScene(sceneType, activity.getResources().getString(R.string.app_name), 0, shareTitle, shareContent, shareImgUrl, shareLink, contentSrc);
        socialShareScene.setMergeTitleDesc(true);
        SocialSdk.shareToQq(activity, socialShareScene);
    }

    /**
     * Maps success to code 0 and failure to 1, the convention sendWeexCallback and
     * notifyLocationUnavailable also use.
     */
    private com.alibaba.fastjson.JSONObject buildResponse(boolean success, String msg, com.alibaba.fastjson.JSONObject data) {
        return buildResponse(success ? 0 : 1, msg, data);
    }

    private com.alibaba.fastjson.JSONObject buildResponse(int code, String msg, com.alibaba.fastjson.JSONObject data) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        try {
            jsonObject.put("msg", msg);
            jsonObject.put("code", code);
            jsonObject.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Sends {code, msg, data} to the named page function, with code 0 on success and 1 otherwise.
     * Nothing is sent when the view is gone or the name is empty.
     */
    private void sendWeexCallback(String callbackName, boolean isSuccess, String msg, Map<String, Object> data) {
        LogUtil.d(TAG, "weex callbackName:" + callbackName + " isSuccess:" + isSuccess + " msg:" + msg);

        H5View view = viewRef.get();
        if (view != null && !TextUtils.isEmpty(callbackName)) {
            Map<String, Object> response = new HashMap<>();
            response.put("code", isSuccess ? 0 : 1);
            response.put("msg", msg);
            response.put("data", data);
            view.loadUrl(callbackName, response);
        }
    }

    @Override
    public void onStart() {

    }

    /**
     * Called by SaveFileTask when a save ends. result.getObject() is sent as 'path', together with
     * the task's success flag and message, to the function from the latest type 5 request.
     */
    @Override
    public void onFinished(TaskResult result) {
        Map<String, Object> data = new HashMap<>();
        data.put("path", result.getObject());
        sendWeexCallback(uploadCallbackName, result.isSuccess(), result.getMsg(), data);
    }
}
