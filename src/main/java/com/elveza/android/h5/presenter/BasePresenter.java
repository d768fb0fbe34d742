/*
 * Default WebH5Presenter: every lifecycle and page callback does nothing, and
 * shouldOverrideUrlLoading returns false. JS prompt calls are split into parameters and forwarded
 * to JsBridgeDispatcher with the handler class given at construction. Subclasses get response
 * builders that wrap code, msg and data into a JSON string, plus a main-looper Handler and an
 * optional Bundle set through setBundle.
 */
package com.elveza.android.h5.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.elveza.android.h5.util.JsBridgeDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePresenter implements com.elveza.android.h5.view.WebH5Presenter {

    /**
     * Passed to JsBridgeDispatcher on every prompt; it decides which class the dispatcher resolves
     * handlers on.
     */
    private Class jsHandlerClass;
    protected com.elveza.android.h5.view.WebH5View view;
    protected Bundle bundle;
    /**
     * Bound to the main looper, so work posted through it runs on the UI thread whichever thread
     * posts it.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

   public BasePresenter(com.elveza.android.h5.view.WebH5View view,Class cls){
       this.view = view;
       this.jsHandlerClass = cls;
   }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPageStarted(String param) {

    }

    @Override
    public void onPageFinished(String param) {

    }

    @Override
    public void onLoadUrl(String param) {

    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue,
                     JsPromptResult jsPromptResult) {
        // Null or empty defaultValue gives zero parameters. "a&$$&b" splits to ["a","b"], and
        // since split drops trailing empties, "a&$$&" gives ["a"].
        String[] eventParams = new String[0];
        // 参数以 "&$$&" 连接传入
        if(defaultValue != null && defaultValue.length() > 0){
            eventParams = defaultValue.split("\\&\\$\\$\\&");
        }
       // The dispatcher's boolean is returned unchanged as this method's result.
       return JsBridgeDispatcher.dispatch(jsHandlerClass,this,message,eventParams,jsPromptResult);
    }

    @Override
    public void onReceivedTitle(WebView webview, String title) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(String param) {
        // Returns false for every URL; subclasses override this to intercept.
        return false;
    }

    /**
     * Maps ok to code 0 and failure to code 1, then delegates.
     */
    protected String buildJsonResponse(boolean ok,String msg,JSONObject data){
        int code;
        if (ok) {
            code = 0;
        } else {
            code = 1;
        }
        return buildJsonResponseWithCode(code,msg,data);
    }

    /**
     * The code is stored as a JSON number. With Android's org.json, putting a null data removes
     * the "data" key rather than writing null.
     */
    protected String buildJsonResponseWithCode(int code,String msg,JSONObject data){
        JSONObject result = new JSONObject();
        try {
            result.put("msg", msg);
            result.put("code", code);
            result.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    protected String buildStringResponse(boolean ok,String msg,String data){
        int code;
        if (ok) {
            code = 0;
        } else {
            code = 1;
        }
        return buildStringResponseWithCode(code,msg,data);
    }

    /**
     * Same shape as buildJsonResponseWithCode, except that data is a string.
     */
    protected String buildStringResponseWithCode(int code,String msg,String data){
        JSONObject result = new JSONObject();
        try {
            // Here the code is stored as a string, for example "0", whereas
            // buildJsonResponseWithCode stores the number 0.
            result.put("code", ""+code);
            result.put("data", data);
            result.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

}
