/*
 * Resolves a PageSegue, a destination key plus parameters often parsed from a url, to one of the
 * app's own activities and starts it. A destination of "openkaihu" is handed to TradeSdk first.
 * Otherwise the key is compared with each activity declared for the package, after
 * simplifyClassName strips the package and the "Activity" suffix and the result is lower-cased;
 * the first match is used. A matched live-room or small-video-record activity may be opened
 * through AppNavigator. Any other match gets an intent carrying page, type, an "isFormH5" flag and
 * the converted segue parameters; openSegueForResult starts it for a result unless it is a live
 * activity.
 */
package com.elveza.modulebase.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.elveza.android.util.PhoneNumberUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.model.PageSegue;
import com.elveza.entrance.TradeSdk;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.view.activity.KaihuActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 统一页面跳转
 */
public final class PageNavigator {

    private static final String TAG = PageNavigator.class.getSimpleName();

    /**
     * The url is parsed into a segue by PageSegueParser; whether navigation succeeded is not
     * returned.
     */
    public static void openUrl(Activity activity, String url, int requestCode) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        PageSegue segue = PageSegueParser.parseSegueFromUri(Uri.parse(url));
        openSegueForResult(activity, segue, requestCode);
    }

    /**
     * 跳转页面 (无需返回)
     */
    public static void open(Context context, PageSegue pageSegue) {
        if (context == null || pageSegue == null) {
            return;
        }
        // Same as openSegue, but the boolean result is dropped.
        openSegueWithParams(context, pageSegue, null);
    }
    
    /**
     * 跳转页面
     */
    public static boolean openSegue(Context context, PageSegue pageSegue) {
        return openSegueWithParams(context, pageSegue, null);
    }
    
    /**
     * 普通跳转
     */
    public static boolean openSegueWithParams(Context context, PageSegue pageSegue, Map<String, Object> params) {
        // params only reach the kaihu path, where they are appended to its url as query
        // parameters; other destinations ignore them. Returns true once a destination has been
        // handed off or started, and false when nothing matched.
        if (context == null || pageSegue == null) {
            return false;
        }

        String className = null;

        // 判断是否是开户页,直接跳转,不会再走下面的逻辑
        if (PageNavigator.openKaihuSegue(context, pageSegue, params)) {
            return true;
        }

        if (PhoneNumberUtil.isBlankTrimmed(pageSegue.getDestClass())) {
            return false;
        }
        ArrayList<String> activityNames = listActivityNames(context);
        if (activityNames != null && activityNames.size() > 0) {
            for (String activityName : activityNames) {
                String simpleClassName = simplifyClassName(activityName, VersionUtil.isEmlive());
                // Only the activity name is lower-cased, so destClass must already be lower case.
                // Example: key "liveroom" matches com.x.LiveRoomActivity, which simplifies to
                // "LiveRoom".
                if (pageSegue.getDestClass().equals(simpleClassName.toLowerCase())) {
                    className = activityName;
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(className)) {
            try {
                Class clazz = Class.forName(className);

                // 尝试打开直播间/短视频编辑页，失败(返回false)则走普通跳转
                if (!(context instanceof Activity)
                        || !openLiveSegue(className, (Activity) context, pageSegue.getSegueParams())) {
                    // A non-Activity context never tries the live path, because that path casts to
                    // an Activity. Such a context also needs FLAG_ACTIVITY_NEW_TASK to start an
                    // activity.
                    Intent intent = new Intent(context, clazz);
                    putSegueExtras(intent, pageSegue);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
                // Also returns true when openLiveSegue handled the navigation and no intent was
                // started.
                return true;

            } catch (ClassNotFoundException e) {
                // An activity listed in the manifest whose class cannot be loaded falls through to
                // false.
                e.printStackTrace();
            }
        }

        return false;
    }
    
    /**
     * 需要返回跳转
     */
    public static boolean openSegueForResult(Activity activity, PageSegue pageSegue, int requestCode) {
        // Same matching as openSegueWithParams, but it needs an Activity for the result, and it
        // passes no extra params to the kaihu path.
        if (activity == null || pageSegue == null) {
            return false;
        }

        String className = null;
        // 判断是否是开户页,直接跳转,不会再走下面的逻辑
        if (PageNavigator.openKaihuSegue(activity, pageSegue, null)) {
            return true;
        }

        if (PhoneNumberUtil.isBlankTrimmed(pageSegue.getDestClass())) {
            return false;
        }
        ArrayList<String> activityNames = listActivityNames(activity);
        if (activityNames != null && activityNames.size() > 0) {
            for (String activityName : activityNames) {
                String simpleClassName = simplifyClassName(activityName, VersionUtil.isEmlive());
                if (pageSegue.getDestClass().equals(simpleClassName.toLowerCase())) {
                    className = activityName;
                    break;
                }
            }
        }
        
        if (!TextUtils.isEmpty(className)) {
            try {
                Class clazz = Class.forName(className);

                // 尝试打开直播间/短视频编辑页，失败(返回false)则走普通跳转（下）
                if (!openLiveSegue(className, activity, pageSegue.getSegueParams())) {
                    Intent intent = new Intent(activity, clazz);
                    putSegueExtras(intent, pageSegue);
                    // Live activities are started without a result even here, so requestCode is
                    // not used for them.
                    if(isLiveActivity(className)) {
                        activity.startActivity(intent);
                    } else {
                        activity.startActivityForResult(intent, requestCode);
                    }
                }

                return true;

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    //自定义处理打开开户页
    private static boolean openKaihuSegue(Context context, PageSegue segue, Map<String, Object> extraParams) {
        // An exact, case-sensitive match. The segue's own parameter map is rewritten in place with
        // the extended url, so the PageSegue object is changed.
        if (TextUtils.equals("openkaihu", segue.getDestClass())) {
            Map<String, Object> params = segue.getSegueParams();
            String url = (String) params.get("url");
            url = PageNavigator2.appendQueryParams(url, extraParams);

            params.put("url", url);
            Intent intent = new Intent(context, KaihuActivity.class);
            putSegueExtras(intent, segue);
            // The intent is handed to TradeSdk rather than started here, so true means it was
            // handed over.
            TradeSdk.openKaihu(intent);
            return true;
        }
        return false;
    }

    /**
     * 尝试打开直播间/短视频拍摄页
     */
    private static boolean openLiveSegue(String className, Activity activity, HashMap<String, Object> segueParams) {
        // extraLiveType 为 0 时进入直播间
        if (isLiveActivity(className) && segueParams != null && segueParams.containsKey("extraLiveType")
                && (int) segueParams.get("extraLiveType") == 0) {
            // extraLiveType must be stored as an Integer equal to 0, and the cast unboxes it. Any
            // other value moves on to the record test and, failing that, returns false, so the
            // caller starts the live activity with a plain intent.
            AppNavigator.openLiveActivity((FragmentActivity) activity, true,
                    (String) segueParams.get("channelLocation"), "");
            return true;
        }

        // 进入短视频拍摄页（带label name）
        else if (isSmallVideoRecordActivity(className)) {
            String label = null;
            if (segueParams != null && segueParams.containsKey("label_name")) {
                label = (String) segueParams.get("label_name");
            }
            // label stays null when the parameter is missing.
            AppNavigator.openSmallVideoRecordByLabel((FragmentActivity) activity, label);
            return true;
        }

        return false;
    }

    private static boolean isLiveActivity(String className) {
        // The replace removes the slashes, so the test looks for "liveactivity" anywhere in the
        // lower-cased name; com.x.LiveActivity matches.
        if (!TextUtils.isEmpty(className) && className.toLowerCase().contains("/live/activity".replace("/", ""))) {
            return true;
        }
        return false;
    }

    private static boolean isSmallVideoRecordActivity(String className) {
        // Tests the lower-cased name for "smallvideorecordactivity".
        if (!TextUtils.isEmpty(className) && className.toLowerCase().contains("/smallvideorecord/activity".replace("/", ""))) {
            return true;
        }
        return false;
    }

    /**
     * Every segue parameter becomes an extra after convertParam. Values must be Serializable, such
     * as String, Integer or ArrayList, or the cast throws ClassCastException.
     */
    private static void putSegueExtras(@NonNull Intent intent, @NonNull PageSegue pageSegue) {
        intent.putExtra("page", pageSegue.getPage());
        intent.putExtra("type", pageSegue.getType());
        // Set on every intent built here, including the kaihu intent.
        intent.putExtra("isFormH5", true);

        if(pageSegue.getSegueParams()!=null && pageSegue.getSegueParams().size()!=0){
            for (Map.Entry<String, Object> entry : pageSegue.getSegueParams().entrySet()) {
                intent.putExtra(entry.getKey(), (Serializable)convertParam(entry.getKey(), entry.getValue()));
                LogUtil.d(TAG, "setIntentParams key:" + entry.getKey() + " value:" + convertParam(entry.getKey(), entry.getValue()));
            }
        }
        LogUtil.d(TAG, "setIntentParams destClass:" + pageSegue.getDestClass() + " page:" +pageSegue.getPage() + " type:"+ pageSegue.getType());
    }

    /**
     * "channelId" is parsed from a String into an int, so "123" becomes 123, while "abc" or a
     * non-String value becomes -1. An org.json JSONArray is turned into an ArrayList of strings
     * through fastjson, so ["a","b"] becomes a list of two strings. Any other value is returned
     * unchanged.
     */
    private static Object convertParam(String key, Object value){
        if ("channelId".equals(key)) {
            try {
                return Integer.parseInt((String) value);
            } catch (Exception e) {
                return -1;
            }
        }else if(value instanceof JSONArray){
            return (ArrayList) com.alibaba.fastjson.JSONArray.parseArray(value.toString(), String.class);
        }
        return value;
    }

    /**
     * 获取本身的所有activity列表
     */
    public static ArrayList<String> listActivityNames(Context context) {
        // Reads the activities declared in this package's manifest. If the lookup fails, an empty
        // list is returned rather than null.
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;

        try {
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ArrayList<String> arrayList = new ArrayList<String>();
        if (pi != null && pi.activities != null) {
            for (ActivityInfo activity : pi.activities) {
                arrayList.add(activity.name);
            }
        }
        return arrayList;
    }

    /**
     * In emlive mode the name must be one of the program's own (in its "elveza" namespace, the
     * modules' screens too), otherwise it must contain ".". Names without the marker are returned
     * unchanged. Example: "com.elveza.b.LiveRoomActivity" becomes "LiveRoom".
     */
    public static String simplifyClassName(String className, boolean emlive) {
        String emliveClassName = "elveza";
        String haitunClassName = ".";
        String classNameSpace = emlive ? emliveClassName : haitunClassName;
        if (PhoneNumberUtil.isNotBlank(className)) {
            if (className.contains(classNameSpace)) {
                // Keeps the text after the last dot, then cuts at the first "Activity":
                // com.x.MainActivityNew becomes "Main". A simple name without "Activity" is kept
                // whole.
                int checkIndex = className.lastIndexOf(".");
                className = className.substring(checkIndex + 1, className.length());
                if (PhoneNumberUtil.isNotBlank(className)) {
                    if (className.contains("Activity")) {
                        className = className.substring(0, className.indexOf("Activity"));
                    }
                }
            }
        }

        return className;
    }
}
