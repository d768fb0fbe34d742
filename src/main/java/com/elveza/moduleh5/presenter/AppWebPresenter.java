/*
 * Connects a hosting H5 page with native screens. The page calls the @JavascriptInterface methods
 * with JSON strings. Results go back as a call to a JavaScript function whose name the page
 * supplied, run through view.loadJs. Longer jobs finish later, so their callback names are kept in
 * fields: file saving reports through onFinished, and video publishing reports through EventBus
 * events, which arrive because the constructor registers the presenter. Page titles from the
 * WebView are applied after a 500 ms delay by a shared TitleCheckTask. onDestroy undoes the event
 * registration, the save callback and any pending title task.
 */
package com.elveza.moduleh5.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.elveza.android.h5.presenter.BasePresenter;
import com.elveza.android.h5.util.H5Log;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.DecodeUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.model.PageSegue;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.account.AccountBase;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.channel.model.RecordResponse;
import com.elveza.emlive.sdk.social.SocialEvent;
import com.elveza.emlive.sdk.social.SocialService;
import com.elveza.emlive.sdk.task.TaskResult;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.TitleBar;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.PageNavigator;
import com.elveza.modulebase.util.PageSegueParser;
import com.elveza.modulebase.util.RegexUtil;
import com.elveza.moduleh5.contract.H5JsInterface;
import com.elveza.moduleh5.contract.H5ViewCallback;
import com.elveza.moduleh5.file.SaveFileTask;
import com.elveza.moduleh5.view.activity.H5Activity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppWebPresenter extends BasePresenter implements H5JsInterface, SaveFileTask.Callback2 {
    private SaveFileTask saveTask;
    private String callbackName;
    private String uploadCallbackName;
    /**
     * When true, TitleCheckTask leaves the title unchanged. onPageStarted resets it to false, so a
     * setTitleCheckDisabled(true) lasts only until the next page load starts.
     */
    private boolean titleCheckDisabled = false;
    /**
     * When true, emH5toOpenLocalPage does nothing, so the page cannot open native screens through
     * it.
     */
    private boolean intercept = false;
    private UploadLogListener listener;

    /**
     * A single instance is reused for every received title, so removeCallbacks on it cancels
     * whichever title is still waiting.
     */
    private TitleCheckTask titleCheckTask = new TitleCheckTask();

    public AppWebPresenter(H5ViewCallback view) {
        super(view, H5JsInterface.class);
        // Registration lets onSocialEvent and onSocialUpdateEvent receive publish results.
        // onDestroy must run to unregister it, or the bus keeps this presenter reachable.
        EventBus.getDefault().register(this);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public boolean isIntercept() {
        return intercept;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        H5Log.log("appWebPresenter onActivityResult   requestCode:" + requestCode + "   resultCode:" + resultCode);
        // Request code 1001 is the default used by emH5toOpenLocalPage and openSpecifiedPage.
        // Returning from such a screen tells the page through nativeBack(), whatever the result
        // code.
        if (view != null && requestCode == 1001) {
            this.view.loadJs("nativeBack()");
        }
    }

    @Override
    @JavascriptInterface
    public void emH5AuthPhoneBindSuccess(String jsonString) {
        H5Log.log("emH5AuthPhoneBindSuccess params：" + jsonString);
        boolean isNeedFinish = false;
        // Malformed JSON is ignored and leaves isNeedFinish false; the account and user updates
        // below still run.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            isNeedFinish = jsonObject.optBoolean("isNeedFinish");
        } catch (JSONException ignored) {
        }
        AccountManager.getAccount2().setPhoneActed(1);
        AccountManager.updateAccount2();
        if (UserManager.getUser2() != null) {
            UserManager.getUser2().setMobPhoneActed(1);
            UserManager.updateUser();
        }
        // Result code 1 is set so the screen that opened this page can see the bind happened, even
        // when this page stays open.
        view.getActivity().setResult(1);
        if (isNeedFinish) {
            // JavaScript interface methods are invoked on a WebView background thread, so closing
            // the page is posted to the main handler.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.closePage();
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void emH5CloseWithResult(String jsonString) {
        H5Log.log("emH5CloseWithResult params：" + jsonString);
        boolean isNeedFinish = false;
        boolean isSuccess = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            isNeedFinish = jsonObject.optBoolean("isNeedFinish");
            isSuccess = jsonObject.optBoolean("isSuccess");
        } catch (JSONException ignored) {
        }
        // A missing or unparsable isSuccess counts as failure and gives RESULT_CANCELED.
        if (isSuccess) {
            view.getActivity().setResult(Activity.RESULT_OK);
        } else {
            view.getActivity().setResult(Activity.RESULT_CANCELED);
        }
        if (isNeedFinish) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.closePage();
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void emDecodeVideoAddress(String params) {
        H5Log.log("emDecodeVideoAddress params：" + params);
        String callbackName = null;
        String content = null;
        try {
            JSONObject paramsJson = new JSONObject(params);
            callbackName = paramsJson.optString("callbackname");
            content = paramsJson.optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With either field empty or the JSON unparsable, no callback is sent at all.
        if (!TextUtils.isEmpty(callbackName) && !TextUtils.isEmpty(content)) {
            boolean isSuccess = false;
            JSONObject object = new JSONObject();
            try {
                // On any decoding failure isSuccess stays false and the callback still runs, with
                // an empty object.
                String conentNodeCString = DecodeUtil.decode(content, ApiHosts.extraParam1);
                object.put("content", conentNodeCString);
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Builds a call such as cb('<json>'), wrapping the response text in single quotes as a
            // JavaScript string argument.
            String js = callbackName + "('" + buildJsonResponse(isSuccess, "", object) + "')";
            H5Log.log("emDecodeVideoAddress callback js:" + js);
            view.loadJs(js);
        }
    }

    @Override
    @JavascriptInterface
    public void emTitleVisibility(String params) {
        H5Log.log("emTitleVisibility params：" + params);
        try {
            JSONObject paramsJson = new JSONObject(params);
            // A missing visibility key hides the title bar.
            boolean visibility = paramsJson.optBoolean("visibility", false);
            ((H5ViewCallback) view).setTitleVisible(visibility);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    @JavascriptInterface
    public void emliveQQlogin(String params) {
        H5Log.log("emliveQQlogin params：" + params);
        String token = "";
        int code = -1;
        try {
            JSONObject object = new JSONObject(params);
            token = object.optString("ApiContext");
            // Only reached when the JSON parses, so code 0 means a token was read and -1 means
            // parsing failed with an empty token.
            code = 0;
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            view.closePage();
            EventBus.getDefault().post(new AccountBase().type(25).success().code(code).data(token));
        }
    }

    /**
     * 打开本地页面
     */
    @Override
    @JavascriptInterface
    public void emH5toOpenLocalPage(String params) {
        H5Log.log("emH5toOpenLocalPage params：" + params + " isIntercept:" + isIntercept());
        if (!isIntercept()) {
            String scheme = "";
            int requestCode = 0;
            try {
                JSONObject jsonObject = new JSONObject(params);
                scheme = jsonObject.optString("scheme", "");
                requestCode = jsonObject.optInt("requestCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(scheme)) {
                PageSegue segue = PageSegueParser.parseSegueFromUri(Uri.parse(scheme));
                // A missing or zero requestCode becomes 1001. For example {"scheme":"x"} opens
                // with 1001, and coming back then triggers nativeBack() in onActivityResult.
                if (requestCode == 0) {
                    requestCode = 1001;
                }
                PageNavigator.openSegueForResult(view.getActivity(), segue, requestCode);
            }
        }
    }

    /**
     * 上传日志
     */
    @Override
    @JavascriptInterface
    public void emH5UploadLog(String params) {
        try {
            H5Log.log("emH5UploadLog params:" + params);
            JSONObject jsonObject = new JSONObject(params);
            String time = jsonObject.optString("time");
            // Without a listener set through setListener, the request is dropped silently.
            if (listener != null) {
                listener.onUpload(time);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void openSpecifiedPage(String params) {
        H5Log.log("openSpecifiedPage params:" + params);
        // The whole params string is passed as the URL, not parsed as JSON.
        PageNavigator.openUrl(view.getActivity(), params, 1001);
    }

    /**
     * 控制右上角的按钮
     *
     * @param json 按钮数组，每项包含 type（1 文字按钮，2 图标按钮）、content 和 callbackname
     */
    @Override
    @JavascriptInterface
    public void emH5TopBtnNeed(String json) {
        H5Log.log("emH5TopBtnNeed json:" + json);
        // Buttons are handled only when the host activity is an H5Activity, since the title-bar
        // helpers below cast to it.
        if (view.getActivity() != null && view.getActivity() instanceof H5Activity) {
            // Existing actions are cleared first, so each call replaces the whole set. An empty
            // array or unparsable JSON leaves no buttons.
            hideTitleMenu();
            try {
                JSONArray array = new JSONArray(json);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        addTitleButton((JSONObject) array.get(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @JavascriptInterface
    public void emH5LoadingSucc() {
        H5Log.log("emH5LoadingSucc");
        if (view != null) {
            this.view.setLoadingVisibility(View.GONE, "");
        }
    }

    @Override
    @JavascriptInterface
    public void emH5LoadingSucc(String params) {
        H5Log.log("emH5LoadingSucc params:" + params);
        // The parameters are only logged; both overloads hide the loading view the same way.
        emH5LoadingSucc();
    }

    /**
     * 保存文件，结果通过回调返回保存路径
     */
    @Override
    @JavascriptInterface
    public void emH5SaveFile(String params) {
        try {
            H5Log.log("emH5SaveFile params:" + params);
            String type = null;
            String content = null;
            JSONObject jsonObject = new JSONObject(params);
            // Kept in a field because the result arrives later in onFinished. A newer call
            // replaces it, so the field holds only the latest name.
            callbackName = jsonObject.optString("callbackname");
            type = jsonObject.optString("type");
            content = jsonObject.optString("content");

            if (!TextUtils.isEmpty(callbackName) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(content)) {
                // A new task is created per call and kept in saveTask so onDestroy can detach its
                // callback.
                saveTask = new SaveFileTask(this);
                saveTask.execute(type, content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择一个视频发布视频动态，结果通过回调通知
     */
    @Override
    @JavascriptInterface
    public void emH5UpLoadVideo(String params) {
        H5Log.log("emH5UpLoadVideo params:" + params);
        try {
            JSONObject jsonObject = new JSONObject(params);
            // Stored because the outcome arrives later through notifyUploadResult, either from the
            // gallery callback or from the EventBus handlers.
            uploadCallbackName = jsonObject.optString("callbackname");
            if (!TextUtils.isEmpty(uploadCallbackName)) {
                // Opens a single-selection gallery with camera and preview enabled; request type 2
                // is passed through to the gallery configuration.
                GalleryFinal.openGallerySingle(1001, new FunctionConfig.Builder()
                                .setEnableCamera(true)
                                .setEnablePreview(true)
                                .setRequestType(2)
                                .build(),
                        new GalleryFinal.OnHanlderResultCallback() {
                            @Override
                            public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                                // An empty or null selection is reported as cancelled right away.
                                // Otherwise the publish screen takes over, and the result comes
                                // back as a SocialService or SocialEvent.
                                if (resultList == null || resultList.size() == 0) {
                                    notifyUploadResult(false, null, "取消发布视频动态");
                                } else {
                                    AppNavigator.openSocialPublishWithImage(AppContext.getAppContext(),
                                            resultList.get(0).getPhotoPath(), null, null);
                                }
                            }

                            @Override
                            public void onHanlderFailure(int requestCode, String errorMsg) {
                                // A gallery failure is only logged, and the page gets no callback.
                                LogUtil.d("select photo fail");
                            }
                        });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void emWindowOrientation(String params) {
        H5Log.log("emWindowOrientation params：" + params);
        try {
            JSONObject object = new JSONObject(params);
            // Without toLandscape the default is true, so a bare {} switches to sensor landscape;
            // false forces portrait.
            boolean toLandscape = object.optBoolean("toLandscape", true);
            ((H5ViewCallback) view).setScreenOrientation(toLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posting thread mode means notifyUploadResult may call loadJs from whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialUpdateEvent(SocialEvent event) {
        switch (event.getType()) {
            case 111: {
                // Type 111 marks the event's record as failed before telling the page; other types
                // are ignored.
                event.getData().setPublishState(RecordEntity.PUBLISH_FAILED);
                //app层通知错误信息
                notifyUploadResult(false, null, "发布视频动态失败");
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(final SocialService service) {
        switch (service.type) {
            case 19: {
                //视频动态发布结果
                if (service.success && ((RecordResponse) service.data).getResult() == 1) {
                    RecordResponse response = (RecordResponse) service.data;
                    String message = response.getMessage();
                    notifyUploadResult(true, String.valueOf(response.getData().getId()), message);
                } else {
                    //app层通知错误信息
                    notifyUploadResult(false, null, "发布视频动态失败");
                }
                break;
            }

            // Type 20 is reported to the page as a cancelled publish.
            case 20: {
                //app层通知错误信息
                notifyUploadResult(false, null, "取消发布视频动态");
                break;
            }
        }
    }

    /**
     * 上传文件的回调通知
     * @param isSuccess 是否成功
     * @param socialId 如果成功，表明动态ID
     * @param message 提示消息
     */
    private void notifyUploadResult(boolean isSuccess, String socialId, String message) {
        // On failure socialId is null; JSONObject.put with a null value removes the key, so the
        // object stays empty.
        JSONObject object = new JSONObject();
        try {
            object.put("socialId", socialId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the name stored by the last emH5UpLoadVideo call.
        String js = uploadCallbackName + "('" + buildJsonResponse(isSuccess, message, object) + "')";
        H5Log.log("upload video file callback js:" + js);
        view.loadJs(js);
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops further publish events from reaching a destroyed page.
        EventBus.getDefault().unregister(this);
        if (saveTask != null) {
            // Detaching the callback keeps a save that finishes later from calling onFinished on
            // this presenter.
            saveTask.setCallback(null);
            saveTask = null;
        }
        super.onDestroy();
        // Drops a title still waiting, so TitleCheckTask does not touch the view after
        // destruction.
        mainHandler.removeCallbacks(titleCheckTask);
    }

    @Override
    public void onReceivedTitle(WebView view, final String title) {
        super.onReceivedTitle(view, title);
        H5Log.log("onReceivedTitle title:" + title);
        // Debounces titles so only the last one received within 500 ms is applied. Example: titles
        // at 0 ms and 300 ms leave only the second, which runs at 800 ms.
        mainHandler.removeCallbacks(titleCheckTask);
        mainHandler.postDelayed(titleCheckTask.setTitle(title), 500);
    }

    @Override
    public void onPageStarted(String url) {
        super.onPageStarted(url);
        this.titleCheckDisabled = false;
    }

    @Override
    public void onPageFinished(String url) {
        super.onPageFinished(url);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinished(TaskResult result) {
        // With no callback name from emH5SaveFile nothing is sent; the result's object goes to the
        // page under the key path.
        if (!TextUtils.isEmpty(callbackName)) {
            JSONObject object = new JSONObject();
            try {
                object.put("path", result.getObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String js = callbackName + "('" + buildJsonResponse(result.isSuccess(), result.getMsg(), object) + "')";
            H5Log.log("save file callback js:" + js);
            view.loadJs(js);
        }
    }

    public void setTitleCheckDisabled(boolean titleCheckDisabled) {
        this.titleCheckDisabled = titleCheckDisabled;
    }

    public void setListener(UploadLogListener listener) {
        this.listener = listener;
    }

    public interface UploadLogListener {
        void onUpload(String time);
    }

    /**
     * setTitle returns the task itself so it can be posted directly. titleCheckDisabled and view
     * are read when the task runs, not when it is posted.
     */
    class TitleCheckTask implements Runnable {
        private String title;

        public TitleCheckTask setTitle(String title) {
            this.title = title;
            return this;
        }

        @Override
        public void run() {
            // Skips empty titles, titles containing http and titles shaped like a dotted host
            // name. For example abc.def matches the pattern and is skipped, while My Page is
            // shown.
            if (!titleCheckDisabled && !TextUtils.isEmpty(title) && view != null &&
                    !title.contains("http")
                    && !RegexUtil.matchesRegex(title, "[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+\\.?")) {
                view.setTitle(title, "");
            }
        }
    }

    //------------------------------- title 相关

    private void hideTitleMenu() {
        ((H5Activity) view.getActivity()).clearTitleBarActions();
    }

    private void addTitleButton(JSONObject jsonObject) {
        // A missing type defaults to -1, which, like any type other than 1 or 2, adds no button.
        int type = jsonObject.optInt("type", -1);
        final String content = jsonObject.optString("content");
        final String callback = jsonObject.optString("callbackname");

        if (!TextUtils.isEmpty(content) && type != -1) {
            if (type == 1) {
                ((H5Activity) view.getActivity()).addRightAction(new TitleBar.TextAction(content) {
                    @Override
                    public void onActionClick(View v) {
                        view.loadJs(callback + "()");
                    }
                }, true);
            } else if (type == 2) {
                ((H5Activity) view.getActivity()).addRightAction(new TitleBar.IconAction(content) {
                    @Override
                    public void onActionClick(View v) {
                        view.loadJs(callback + "()");
                    }
                }, true);
            }
        }
    }
}
