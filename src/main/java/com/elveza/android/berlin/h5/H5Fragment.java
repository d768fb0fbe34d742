/*
 * Hosts a web page in the shared H5 base fragment and connects native features to it. When the
 * base class asks for presenters, configurePresenter reads the launch arguments, builds the
 * registered presenters plus fund, share and audio presenters, and registers each one against its
 * bridge interface on the component manager. It then installs listeners on the common web
 * presenter that answer the page's requests for stock lists, trade records, URL handling, file
 * upload and raw HTTP calls. An error flag set on a failed load stops onPageStarted from making
 * the web view visible until a later load finishes. A tips bar under the title bar is shown or
 * hidden by displayRemindBar, and three quick taps on the title open a dialog that flips the
 * test-mode setting.
 */
package com.elveza.android.berlin.h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.R;
import com.elveza.android.berlin.h5.bridge.AudioBridge;
import com.elveza.android.berlin.h5.bridge.EmH5JsBridge;
import com.elveza.android.berlin.h5.bridge.RemindBarCallback;
import com.elveza.android.berlin.h5.bridge.TitleBridge;
import com.elveza.android.berlin.h5.manager.PresenterRegistry;
import com.elveza.android.berlin.h5.presenter.AudioPresenter;
import com.elveza.android.berlin.h5.presenter.EmH5BridgePresenter;
import com.elveza.android.berlin.h5.presenter.FundTradePresenter;
import com.elveza.android.berlin.h5.util.StockInfoConverter;
import com.elveza.android.h5.H5ComponentManager;
import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.h5.base.PresenterFactory;
import com.elveza.android.h5.base.SelfStockDataSource;
import com.elveza.android.h5.bean.EmH5SelfStockInfo;
import com.elveza.android.h5.util.H5Log;
import com.elveza.android.h5.net.IH5Req;
import com.elveza.android.h5.presenter.BasePresenter;
import com.elveza.android.h5.presenter.CommonWebPresenter;
import com.elveza.android.kaihu.callback.PhotoResultListener;
import com.elveza.android.kaihu.provider.ClassProvider;
import com.elveza.android.lib.modules.ModuleManager;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.CustomURL;
import com.elveza.connect.EMCallback;
import com.elveza.home.config.ConfigManager;
import com.elveza.http.upload.FileUploader;
import com.elveza.http.upload.HttpRequester;
import com.elveza.trade.record.RecordSource;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 通用H5界面
 */
public class H5Fragment extends EastmoenyBaseH5Fragment implements RemindBarCallback {


    /**
     * Sent to the page whenever FileUploader reports failure; the server's reply is not passed on
     * in that case.
     */
    private final String uploadFailMsg = "上传失败，请稍后再试";
    /**
     * Read from the "isfund" argument; when true, the back key goes to fundPresenter instead of
     * closing the page.
     */
    private boolean isFund = false;
    /**
     * Read from "isTrade"; when true and tradeInfoProvider is set, the back key switches the
     * record source to tabIndex instead of leaving.
     */
    private boolean isTrade = false;
    /**
     * Read from "isF10" in setupTipsView; it restyles the title bar and progress bar and turns off
     * progress updates.
     */
    private boolean isF10 = false;

    /**
     * Set by onReceivedError and cleared by onPageFinished, so it covers the span from a failed
     * load to the next finished one.
     */
    private boolean hasError = false;
    private boolean isData = false;

    private TextView tipsText;
    private RelativeLayout tipsLayout;
    private ImageView closeButton;

    /**
     * Read by the trade info listener and by onBackPressed; both fall back (null result, default
     * back) when it is null.
     */
    private RecordSource tradeInfoProvider;
    /**
     * Keyed by the factory's presenter class name, so the upload listener can find a presenter by
     * class.
     */
    private HashMap<String, BasePresenter> presenterMap = new HashMap<String, BasePresenter>();

    /**
     * When false, onProgressChanged drops every update; only the F10 branch clears it.
     */
    private boolean progressEnabled = true;

    private FundTradePresenter fundPresenter;
    /**
     * Taken from the "TAG" argument, 0 if absent, and passed to the trade record source on back.
     */
    private int tabIndex;
    /**
     * Created in configurePresenter; addTitleButton calls it with no null check, so presenters
     * must be configured before any title button is added.
     */
    private EmH5BridgePresenter shareHelper;
    private AudioPresenter h5Helper;



    /**
     * Time in ms of the last counted title tap; 0 means no tap has been seen yet.
     */
    private long lastClickTime = 0;
    /**
     * True after a second tap inside the window; a third tap inside the window then opens the
     * environment dialog.
     */
    private boolean tapArmed;
    private boolean switchPending;
    /**
     * Largest gap in ms between taps that still counts as part of the same sequence.
     */
    private int doubleClickWindowMs = 300;
    private SharedPreferences prefs;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = AppContext.getAppContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class builds the root first; setupTipsView attaches to that root, so it has to
        // run after super.
        ViewGroup viewGroup = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        setupTipsView(viewGroup);
        return viewGroup;
    }

    @Override public void onDestroy() { super.onDestroy(); }

    @Override protected void onPageStarted(WebView webView, String url, Bitmap favicon) { super.onPageStarted(webView, url, favicon);

        // While an error is recorded the visibility is left as it is; only a clean load makes the
        // web view visible here.
        if(!hasError) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override protected void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);

        // Clearing the flag here means the next started page can be shown again.
        hasError = false;
        if(pageFinishListener != null)
        pageFinishListener.onPageFinished();
    }

    @Override
    protected void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);

        // Remembered so later onPageStarted calls do not reveal the failed page.
        hasError = true;
    }

    protected void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        throw new AbstractMethodError();
    }

    protected void onHideCustomView() {
        throw new AbstractMethodError();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Set after the base handling has run, recording that a result came back.
        activityResultReceived = true;
    }

    private void setupTipsView(ViewGroup fragmentRoot) {
        // Reads the F10 flag, inserts the tips bar under the title bar, moves the web view
        // container below it, and attaches the tap detector to the title.
        Bundle bundle = getArguments();

        if(bundle != null) {
            isF10 = bundle.getBoolean("isF10", false);

            // F10 pages get the page background colour in the title bar, their own progress
            // drawable, and no progress updates.
            if(isF10) {
                // titlebar
                setTitleBarColors(R.color.page_bg, getResources().getColor(R.color.title_bar_text));
                // progressbar
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.webview_progressbar_f10));
                progressEnabled = false;
            }
        }

        // Inflated with no parent, so it takes its layout params from the addView call below.
        tipsLayout = (RelativeLayout) LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.view_h5_tips, null);
        tipsText = (TextView) tipsLayout.findViewById(R.id.tv_tips);
        closeButton = (ImageView) tipsLayout.findViewById(R.id.iv_close);
        // The id lets the web view container be anchored BELOW this bar.
        tipsLayout.setId(R.id.h5_tips);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsLayout.setVisibility(View.GONE);
            }
        });
        // Hidden until displayRemindBar shows it.
        tipsLayout.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.titlebar);
        fragmentRoot.addView(tipsLayout, layoutParams);

        // Both casts need the web view's parent to be a RelativeLayout placed in a RelativeLayout;
        // the container is pushed under the tips bar so a visible bar never covers the page.
        RelativeLayout rl = (RelativeLayout) fragmentRoot.findViewById(R.id.webview).getParent();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.h5_tips);
        rl.setLayoutParams(params);
        View titleView = fragmentRoot.findViewById(R.id.title);
        if (titleView != null) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example with taps at 1000, 1200 and 1400 ms: the first only stores 1000; the
                    // second is 200 ms later and not armed, so it arms and stores 1200; the third
                    // fails the first test because tapArmed is set, is 200 ms after the last, so
                    // the dialog opens and the state is disarmed. If the third came at 1600
                    // instead, the 400 ms gap disarms with no dialog, and the count starts again
                    // from that tap.
                    long currentTime = System.currentTimeMillis();
                    // 时间窗口内的第二次点击
                    if (lastClickTime != 0 && currentTime - lastClickTime <= doubleClickWindowMs && !tapArmed) {
                        tapArmed = true;
                        lastClickTime = currentTime;
                    } else {
                        // 时间窗口内的第三次点击弹出切换对话框
                        if (tapArmed) {
                            if ((currentTime - lastClickTime) <= doubleClickWindowMs) {
                                // getContext() may not be an Activity; in that case the dialog
                                // method returns without showing anything.
                                showEnvSwitchDialog(getContext(), true);
                                switchPending = true;
                            }
                            tapArmed = false;
                            switchPending = false;
                        }
                        lastClickTime = currentTime;
                    }
                }
            });
        }
    }


    /**
     * 开户测试环境和正式环境切换对话框
     *
     * @param show  是否显示对话框
     */
    private static void showEnvSwitchDialog(final Context context, boolean show) {
        // An AlertDialog needs an Activity window, so other contexts and show == false do nothing.
        if (!show || !(context instanceof Activity)) {
            return;
        }
        // Read once, so the message, the toggle and the toast all use the mode as it was when the
        // dialog was built.
        final boolean testMode = ConfigManager.isTestMode();
        new AlertDialog.Builder(context)
                .setCancelable(true)
                .setMessage("当前开户为" + (testMode ? "测试" : "正式") + "线")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("切线", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores the opposite mode; the toast tells the user to kill the process and
                // restart the app to use it.
                ConfigManager.setTestMode(!testMode); // 切换开户ENV

                Toast.makeText(AppContext.getAppContext(), "切换到" + (testMode ? "正式" : "测试") + "线成功，请关闭进程后重启APP", Toast.LENGTH_SHORT).show();

                dialog.dismiss();
            }
        }).create().show();
    }



    @Override
    protected void handleUrl(String url) {
        // URLs the custom router accepts are dispatched and the host activity is closed; all
        // others get the base web handling.
        H5Log.log("url:"+url);
        if(!CustomURL.canHandle(url)) {
            super.handleUrl(url);
        }else {
            CustomURL.handle(url);
            Activity activity = getHostActivity();
            // BaseActivity hosts close through finishDirect, other hosts through a plain finish.
            if(getActivity() instanceof BaseActivity) {
                ((BaseActivity) activity).finishDirect();
            }else{
                activity.finish();
            }
        }
    }


    @Override
    public void configurePresenter(H5ComponentManager componentManager) {
        Bundle bundle = getArguments();
        // Collects the nested "bundle" extras and the trade user info; this same Bundle is handed
        // to every presenter below.
        Bundle param = new Bundle();
        if(bundle != null) {
            isFund = bundle.getBoolean("isfund" , false);
            // Mirrors the fund flag into the base class's fundMode field.
            fundMode = isFund;
            isTrade = bundle.getBoolean("isTrade" , false);
            tabIndex = bundle.getInt("TAG" , 0);
            isData = bundle.getBoolean("isData", false);

            if(bundle.getBundle("bundle") != null) {
                param.putAll(bundle.getBundle("bundle"));
            }
            if(bundle.getString("trade_uesrinfo") != null) {
                param.putString("trade_uesrinfo", bundle.getString("trade_uesrinfo"));
            }
        }

        // Each registered factory makes a presenter bound to this fragment, which is stored and
        // registered under the factory's declared class; null factories and null presenters are
        // skipped.
        Map<String, PresenterFactory>  presenters= PresenterRegistry.getInstance().getPresenters();
        //使用注册时候传入的
        for(Map.Entry<String , PresenterFactory> entry : presenters.entrySet()) {
            PresenterFactory presenterFactory = entry.getValue();
            if(presenterFactory != null) {
                BasePresenter presenter = presenterFactory.createPresenter(this);
                Class<?> presenterCls = presenterFactory.getPresenterClass();
                if(presenter != null  && presenter != null ) {
                    presenterMap.put(presenterCls.getName() , presenter);

                    componentManager.registerInterface(presenter, presenterCls);
                    presenter.setBundle(param);
                }
            }
        }

        // The built-in presenters are registered after the registry ones, each under its own
        // bridge interface.
        fundPresenter = new FundTradePresenter(this);
        componentManager.registerInterface(fundPresenter, TitleBridge.class);
        fundPresenter.setBundle(param);

        shareHelper = new EmH5BridgePresenter(this);
        shareHelper.setBundle(param);
        componentManager.registerInterface(shareHelper, EmH5JsBridge.class);

        h5Helper = new AudioPresenter(this);
        h5Helper.setBundle(param);
        componentManager.registerInterface(h5Helper, AudioBridge.class);

        // Subclass hook, run after all built-in presenters exist and before the web listeners are
        // installed.
        initPresenters(componentManager, param);

        final CommonWebPresenter commonWebPresenter = componentManager.getCommonWebPresenter();
        commonWebPresenter.setAccountListener(PresenterRegistry.getInstance().getAccountListener());

        // Fetched once here; the listeners below keep this reference rather than asking the
        // registry again.
        final SelfStockDataSource baseDataListener = PresenterRegistry.getInstance().getBaseListener();

        commonWebPresenter.setHistoryInfoListener(new CommonWebPresenter.OnGetHistoryInfoListener() {
            @Override
            public HistoryH5JsonInfo getHistoryInfo() {
                // Position stocks fill history and local stocks fill recent; a field stays unset
                // when the source or its list is null.
                HistoryH5JsonInfo historyH5JsonInfo = new HistoryH5JsonInfo();
                if(baseDataListener != null) {
                    List<EmH5SelfStockInfo> holdStocks =  baseDataListener.getPositionStocks();
                    if(holdStocks != null) {
                        historyH5JsonInfo.history = StockInfoConverter.convert(holdStocks);
                    }

                    List<EmH5SelfStockInfo> selfStocks =  baseDataListener.getLocalStocks();
                    if(selfStocks != null) {
                        historyH5JsonInfo.recent = StockInfoConverter.convert(selfStocks);
                    }
                }

                return historyH5JsonInfo;
            }
        });


        commonWebPresenter.setSelfStockInfoListener(new CommonWebPresenter.OnGetSelfStockInfoListener() {
            @Override
            public SelfStockH5JsonInfo getSelfStockInfo() {
                if(baseDataListener != null) {
                    // Returns null when no data source is registered.
                    return baseDataListener.getSelfStockJsonInfo();
                }
                return null;
            }
        });

        commonWebPresenter.setTradeInfoListener(new CommonWebPresenter.OnGetTradeInfoListener() {
            @Override
            public JSONArray getTradeInfo() {
                if(tradeInfoProvider != null) {
                    // Returns the records as a JSONArray, or null when no record source is set.
                    return tradeInfoProvider.getRecords();
                }
                return null;
            }
        });

        commonWebPresenter.setUrlListener(new CommonWebPresenter.UrlListener() {
            @Override public boolean shouldHandleUrl(String url) {
                // Returns true when the navigation is consumed: custom URLs go to the router,
                // "requestjsgetbaseinfo:" is swallowed with no action, and every other URL returns
                // false.
                if(CustomURL.canHandle(url)) {
                    return CustomURL.handle(url, new CustomURL.MatchListener() {
                        @Override public boolean intercept(CustomURL customURL, String matcherUrl, CustomURL.UrlParams urlParams) {
                            // Passes the application context to the handler and logs the match;
                            // returning false lets the router go on to handle the URL.
                            urlParams.put("CONTEXT_KEY_ACTIVITY_INSTANCE", AppContext.getAppContext());
                            ActionEvent.logUrlEvent(customURL, matcherUrl);
                            return false;
                        }
                    });
                }else if (url.equals("requestjsgetbaseinfo:")) {
                    return true;
                }
                return false;
            }


            @Override
            public void onUrlEvent(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                H5Log.log("downloadFile    mimetype=" + mimetype + ",length=" + contentLength);
                // PDF 不跳转外部打开
                if(mimetype == null || !mimetype.toLowerCase().contains("application/pdf")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(intent);
                }
            }

        });

        commonWebPresenter.setUploadListener(new CommonWebPresenter.UploadListener() {
            @Override
            public void onUpload(final String id, final String url, boolean allowMultiple) {
                // The static photoPending flag decides the path: upload the file with empty
                // params, or pass the URL to the presenter registered under the class from
                // ClassProvider.
                if(CommonWebPresenter.photoPending) {
                    HashMap<String ,Object> params = new HashMap<String, Object>();

                    new FileUploader(id, params, url, new FileUploader.UploadListener() {
                        @Override
                        public void onStart() {}

                        @Override
                        public void onResult(boolean success , String content) {
                            // On success the server content goes to the page; on failure only the
                            // fixed message does.
                            if(success) {
                                commonWebPresenter.notifyUploadSuccess(content);
                            }else {
                                commonWebPresenter.notifyUploadFailed(uploadFailMsg);
                            }
                        }
                    }).upload();
                }else {
                    // The lookup uses the same class-name keys as the registry loop; only a
                    // presenter that implements PhotoResultListener gets the result.
                    BasePresenter presenter = presenterMap.get(ModuleManager.getService(ClassProvider.class).getTargetClass().getName());
                    if(presenter != null && presenter instanceof PhotoResultListener){
                        ((PhotoResultListener)presenter).onPhotoResult(url, true);
                    }
                }
            }
        });

        commonWebPresenter.setRequestListener(new CommonWebPresenter.RequestListener() {
            @Override
            public void onRequest(IH5Req req) {
                // Keys and values are copied with toString; a Hashtable holds no null keys or
                // values, so the get in the loop always returns an object.
                final HashMap<String ,String> headers = new HashMap<String, String>();
                Hashtable<Object ,Object> tableparams = req.getHeaders();
                if(tableparams != null) {
                    Set<Object> set = tableparams.keySet();
                    Iterator<Object> it = set.iterator();
                    while(it.hasNext ()) {
                        Object key = it.next();
                        headers.put(key.toString() ,tableparams.get(key).toString());
                    }
                }

                // Only GET and POST are handled; any other method gets no call to onHttpResp.
                if( req.getMethod()== IH5Req.ReqMethod.GET ) {
                    HttpRequester.request(req.getUrl(), headers, new EMCallback<String>() {
                        @Override
                        public void onSuccess(Call<String> call, Response<String> response) {
                            H5Log.log("httpGetMethod onSuccess   " + response.body());
                            // Both callbacks report back through onHttpResp: the body on success,
                            // the exception message on failure.
                            commonWebPresenter.onHttpResp(true, response.body());
                        }

                        @Override
                        public void onFail(Call<String> call, Throwable t) {
                            H5Log.log("httpGetMethod onFail   " + t.getMessage());
                            commonWebPresenter.onHttpResp(false, t.getMessage());
                        }
                    });
                }else if( req.getMethod()== IH5Req.ReqMethod.POST ) {
                    HashMap<String ,Object> body = new HashMap<String, Object>();
                    // Parsed as form pairs: "a=1&b=x=y&c" gives a→1, b→x=y, c→"" because the split
                    // limit of 2 keeps later '=' signs in the value. Bytes are decoded with the
                    // default charset and are not URL-decoded.
                    if( req.getBody() != null && req.getBody().length > 0 ) {
                        String tempReqNew = new String(req.getBody());
                        String[] bodArr = tempReqNew.split("&");
                        for( String pp:bodArr ) {
                            String[] pair = pp.split("=", 2);
                            body.put(pair[0], pair.length > 1 ? pair[1] : "");
                        }
                    }
                    HttpRequester.requestPost(req.getUrl(), null, body, headers, new EMCallback<String>() {
                        @Override
                        public void onSuccess(Call<String> call, Response<String> response) {
                            H5Log.log("httpPostMethod onSuccess   " + response.body());
                            commonWebPresenter.onHttpResp(true, response.body());
                        }

                        @Override
                        public void onFail(Call<String> call, Throwable t) {
                            H5Log.log("httpPostMethod onFail   " + t.getMessage());
                            commonWebPresenter.onHttpResp(false, t.getMessage());
                        }
                    });
                }


            }
        });
    }

    /**
     * Empty extension point; it is called once from configurePresenter with the shared param
     * bundle.
     */
    public void initPresenters(H5ComponentManager componentManager , Bundle param) {

    }


    @Override
    public void displayRemindBar(boolean isShow, String tipText, final String url) {
        // Visibility follows isShow, but the text and click target are replaced even when the bar
        // is being hidden.
        if (isShow) {
            tipsLayout.setVisibility(View.VISIBLE);
        } else {
            tipsLayout.setVisibility(View.GONE);
        }

        tipsText.setText(tipText);
        // Each call replaces the listener, so a tap routes the URL from the latest call, and only
        // if the router accepts it.
        tipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CustomURL.canHandle(url)) {
                    CustomURL.handle(url);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Fund pages hand back to the fund presenter and trade pages with a record source switch
        // tabs; every other case, including trade pages without a source, uses the default back
        // handling.
        if(isFund && fundPresenter != null) {
            fundPresenter.handleBackKeyClicked();
        }else if(isTrade && tradeInfoProvider != null) { //委托
            tradeInfoProvider.setPosition(tabIndex);
        }else {
            super.onBackPressed();
        }
    }


    @Override
    protected void addTitleButton(String tag , View.OnClickListener l , int type, int popUpContentType) {
        super.addTitleButton(tag, l, type , popUpContentType);

        // Refresh is on only for a type-1 "分享" (share) button with pop-up type 0; adding any other
        // button turns it off, so the last button added decides.
        if(type == 1 && tag.equals("分享") && (popUpContentType == 0)) {
            shareHelper.setNeedsRefresh(true);
        }else {
            shareHelper.setNeedsRefresh(false);
        }
    }

    @Override
    protected void configureWebSettings(WebView webView, WebSettings settings) {
        super.configureWebSettings(webView, settings);

        // Fixed at 100 so the system font-size setting does not scale the page text.
        settings.setTextZoom(100);
    }

    @Override
    public void onProgressChanged(int newProgress) {
        if(progressEnabled) {
            super.onProgressChanged(newProgress);
        }
    }

    @Override
    public void showLoading() {
        // Skips the loader when the fragment is detached or its activity is finishing, because
        // there is no live window to draw it in.
        if (getActivity() != null && !getActivity().isFinishing()) {
            super.showLoading();
        }
    }
}
