/*
 * Tracks whether the loaded page declared its back-key behavior and routes the back key
 * accordingly. The page calls JsKeepOriginalBehavior, which sets found and stores the go-back
 * flag. onPageStarted clears found for each new load, while keepOriginal keeps its last value.
 * handleBackKey then either goes back in the WebView or calls the page's window.goBack().
 */
package com.elveza.moduleh5.presenter;

import com.elveza.android.h5.presenter.BasePresenter;
import com.elveza.android.h5.util.H5Log;
import com.elveza.android.h5.view.WebH5View;
import com.elveza.moduleh5.contract.H5BehaviorJsInterface;

public class FundTradeWebPresenter extends BasePresenter implements H5BehaviorJsInterface {
    private boolean found = false;
    private boolean keepOriginal = false;

    public FundTradeWebPresenter(WebH5View view) {
        super(view, H5BehaviorJsInterface.class);
    }

    @Override
    public void onPageStarted(String url) {
        super.onPageStarted(url);
        this.found = false;
        H5Log.log("FundTradeWebPresenter onPageStarted mIsFound " + found);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void JsKeepOriginalBehavior(boolean isKeepOriginal, boolean goBackKeepOriginal) {
        H5Log.log("FundTradeWebPresenter JsKeepOriginalBehavior " + isKeepOriginal + "," + goBackKeepOriginal);
        // Only goBackKeepOriginal is stored; isKeepOriginal is just logged.
        this.keepOriginal = goBackKeepOriginal;
        this.found = true;
    }

    public void handleBackKey() {
        H5Log.log("FundTradeWebPresenter handleBackKeyClicked  mGoBackKeepOriginal:" + keepOriginal);
        if (keepOriginal) {
            view.goBack();
        } else {
            view.loadJs("window.goBack()");
        }
    }

    public boolean isFound() {
        return found;
    }
}
