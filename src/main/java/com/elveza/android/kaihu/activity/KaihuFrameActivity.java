/*
 * Entry activity for the account-opening flow. It reads entry parameters from a deep-link URI or
 * intent extras into the shared KaihuSession. When both a hashcode and a transfer code are
 * present, it subscribes to EventBus, shows a loading fragment and calls confirmAction; otherwise
 * it opens navigator page 9 at once. Responses arrive through onEvent and are split into success
 * and failure handlers. A type 10048 success stores the account and dynamic codes, then branches
 * on step status; a type 14003 success chooses between trading and a navigator page. Failures show
 * an error that closes the activity.
 */
package com.elveza.android.kaihu.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.elveza.android.kaihu.common.KaihuPreferences;
import com.elveza.android.kaihu.common.KaihuSession;
import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.android.kaihu.fragment.KaihuLoadingFragment;
import com.elveza.android.kaihu.navigation.FragmentNavigator;
import com.elveza.android.kaihu.status.DefaultCode;
import com.elveza.home.config.TradeConfig;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.bean.Account;
import com.elveza.server.kaihu.bean.DynamicInfo;
import com.elveza.server.kaihu.bean.StatusModel;
import com.elveza.server.kaihu.response.KaihuResponse;
import com.elveza.server.kaihu.util.KaihuHelper;
import com.elveza.server.kaihu.request.KaihuServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.greenrobot.event.EventBus;

public class KaihuFrameActivity extends KaihuBaseActivity {

    /**
     * Account API URL captured when confirmAction is sent, reused by queryAccountStatus for step
     * status 3.
     */
    private String appDynamicCode;

    /**
     * Set from the 10048 response ext map and passed to openTradeWithCode when the flow jumps to
     * trading.
     */
    private String vaildAppDynamicCode;

    /**
     * Only assigned on the extras path, so URI entry leaves it at 0.
     */
    private int entryType = 0;

    /**
     * From the 10048 ext map, forwarded to navigator pages by navigateToStep under
     * bundle_key_commit_time; null if no ext arrived.
     */
    private String submitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, because initScreenSize opens fragments into
        // kaihu_fragment_container and recolours its root view.
        setContentView(R.layout.activity_kaihu_frame);

        // 进入到开户页面之前要做的初始化操作
        initScreenSize();

        reportLoginSession();

    }

    /**
     * 读取入口参数并初始化开户会话
     */
    private void initScreenSize() {
        // These defaults hold only when no source applies; absent URI query keys or bundle keys
        // give null and overwrite them.
        String spreadType = "";
        int adType = 0;
        String adId = "";
        String isShowReferee = "0";
        String refereeNum = "";
        String hashcode = "";

        String transferDynamicCode = "";
        // Both URI prefixes are handled the same way; any other entry falls back to intent extras.
        if (getIntent().getDataString() != null && getIntent().getDataString().startsWith("dfcft://kaihu?")) {

            Uri uri = getIntent().getData();

            spreadType = uri.getQueryParameter("spreadType");

            adId = uri.getQueryParameter("ad_id");

            isShowReferee = uri.getQueryParameter("is_show_referee");

            String type = uri.getQueryParameter("ad_type");


            refereeNum = uri.getQueryParameter("referee_num");
            hashcode = uri.getQueryParameter("hashcode");

            transferDynamicCode = uri.getQueryParameter("transferDynamicCode");

            // For example ad_type=7 gives 7, while a missing or non-numeric value such as abc
            // falls back to 0.
            try {
                adType = Integer.parseInt(type);
            } catch (NumberFormatException | NullPointerException e) {
                adType = 0;
            }


            // Copies every query parameter into the session's extra params, which confirmAction
            // later sends.
            collectUriParams(uri);
        } else if (getIntent().getDataString() != null && getIntent().getDataString().startsWith("dfcft://yskaihu?")) {
            Uri uri = getIntent().getData();

            spreadType = uri.getQueryParameter("spreadType");
            adId = uri.getQueryParameter("ad_id");

            isShowReferee = uri.getQueryParameter("is_show_referee");

            String type = uri.getQueryParameter("ad_type");

            refereeNum = uri.getQueryParameter("referee_num");
            hashcode = uri.getQueryParameter("hashcode");

            transferDynamicCode = uri.getQueryParameter("transferDynamicCode");

            try {
                adType = Integer.parseInt(type);
            } catch (NumberFormatException | NullPointerException e) {
                adType = 0;
            }

            collectUriParams(uri);
        } else {
            Bundle bundle = getIntent().getExtras();
            // An intent with neither a matching URI nor extras keeps all defaults and entryType 0.
            if (bundle != null) {
                entryType = bundle.getInt("ENTRY_KEY", 0);

                spreadType = bundle.getString("spreadType");
                adId = bundle.getString("ad_id");
                isShowReferee = bundle.getString("is_show_referee");
                refereeNum = bundle.getString("referee_num");
                hashcode = bundle.getString("hashcode");
                transferDynamicCode = bundle.getString("transferDynamicCode");

                String type = bundle.getString("ad_type");
                try {
                    adType = Integer.parseInt(type);
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                    adType = 0;
                }

                collectBundleParams(bundle);
            }
        }
        Log.d("spread", "spread=" + spreadType);
        // An empty or null spreadType falls back to a fixed default channel id.
        KaihuSession.getInstance().setChannelId(TextUtils.isEmpty(spreadType) ? "30002_2_4" : spreadType);
        KaihuSession.getInstance().setStep(adType);
        KaihuSession.getInstance().setErrorMessage(adId);
        KaihuSession.getInstance().setToken(refereeNum);

        // A referee number forces the flag on; otherwise it is on only when is_show_referee is
        // exactly "1", so null or "0" turn it off.
        if (TextUtils.isEmpty(refereeNum)) {
            KaihuSession.getInstance().setNeedRefresh("1".equals(isShowReferee));
        } else {
            KaihuSession.getInstance().setNeedRefresh(true);
        }

        // Both values must be non-empty to take the confirm path; with either missing, page 9
        // opens and no EventBus registration happens.
        if (TextUtils.isEmpty(hashcode) == false && TextUtils.isEmpty(transferDynamicCode) == false) {
            // Registered before the request goes out so the response event can be delivered here.
            EventBus.getDefault().register(this);
            KaihuLoadingFragment.show(this);
            appDynamicCode = TradeConfig.getInstance().accountApiUrl;
            KaihuServiceImpl.getInstance().confirmAction(appDynamicCode, hashcode, transferDynamicCode, KaihuUtils.getDeviceInfoJson(appContext), "", adId, KaihuSession.getInstance().getExtraParams());
            // Stores the hashcode through setInterfaceCookie and resets the last login time to 0.
            KaihuPreferences.setInterfaceCookie(this, hashcode);
            KaihuPreferences.setLastLoginTime(appContext, 0L);
        } else {
            FragmentNavigator.getInstance().open(getSupportFragmentManager(), 9);
            FragmentNavigator.getInstance().nextFragment(false);
        }

        View contentView = findViewById(R.id.kaihu_fragment_container);
        contentView.getRootView().setBackgroundColor(getResources().getColor(R.color.color_kaihu_transparent));
    }

    private void collectUriParams(Uri uri) {
        // Builds a fresh map holding each query parameter's first value; with no parameters the
        // session's existing extra params are left as they were.
        Map<String, String> params = new HashMap<String, String>();
        Set<String> names = uri.getQueryParameterNames();
        if (names != null && !names.isEmpty()) {
            for (String s : names) {
                params.put(s, uri.getQueryParameter(s));
            }
            KaihuSession.getInstance().setExtraParams(params);
        }
    }

    private void collectBundleParams(Bundle bundle) {
        // getString gives null for non-string extras such as the int ENTRY_KEY, so those keys map
        // to null.
        Map<String, String> params = new HashMap<String, String>();
        Set<String> names = bundle.keySet();
        if (names != null && !names.isEmpty()) {
            for (String s : names) {
                params.put(s, bundle.getString(s));
            }
            KaihuSession.getInstance().setExtraParams(params);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void reportLoginSession() {

    }

    /**
     * Only types 10048 and 14003 are handled; other successful types are ignored.
     */
    private void handleSuccessEvent(KaihuResponse response) {
        if (response.type == 10048) {
            if (response.data != null) {
                // The ext payload is cast unchecked to a string map.
                Map<String, String> params = response.ext != null ? (Map<String, String>) response.ext : null;
                applyAccountInfo((Account) response.data, params);
            } else {
                buildUserInfo();
            }
        } else if (response.type == 14003) {
            if (response.data != null) {
                Boolean flag = false;
                @SuppressWarnings("unchecked")
                List<StatusModel> list = (List<StatusModel>) response.data;
                // Index 5 needs at least six entries; shorter lists go to page 8. If entry 5 is
                // done, trading opens; if not, trading opens only when entry 3 has an empty ANum
                // and a non-empty BNum, otherwise page 8.
                if (list.size() > 5) {
                    flag = list.get(5).isStepStaus();
                    if (!flag && (!TextUtils.isEmpty(list.get(3).getANum()) || TextUtils.isEmpty(list.get(3).getBNum()))) {
                        navigateToStep(true);
                    } else {
                        KaihuUtils.openTradeWithCode(appContext, vaildAppDynamicCode);
                    }
                } else {
                    navigateToStep(true);
                }
            } else {
                navigateToStep(true);
            }

        }
    }

    /**
     * Both known request types end on the error screen; other failures are ignored.
     */
    protected void handleFailureEvent(KaihuResponse response) {
        if (response.type == 10048) {
            buildUserInfo();
        } else if (response.type == 14003) {
            buildUserInfo();
        }
    }

    /**
     * EventBus picks this overload by parameter type; null responses are dropped.
     */
    public void onEvent(KaihuResponse response) {
        if (response != null) {
            if (response.success) {
                handleSuccessEvent(response);
            } else {
                handleFailureEvent(response);
            }
        }
    }

    /**
     * Any DefaultCode event just dismisses the loading fragment after a delay.
     */
    public void onEvent(DefaultCode code) {
        removeProgressBar();
    }

    /**
     * 请求失败, 显示错误提示, 点击后关闭页面
     */
    private void buildUserInfo() {
        KaihuLoadingFragment.showError(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 保存账户信息并根据开户状态跳转
     */
    private void applyAccountInfo(Account account, Map<String, String> params) {
        KaihuSession.getInstance().setAccount(account);

        // The page tag is filled from the stored home phone number only when it is still empty.
        if (TextUtils.isEmpty(KaihuSession.getInstance().getPageTag())) {
            KaihuSession.getInstance().setPageTag(KaihuPreferences.getHomePhoneNum(appContext));
        }

        DynamicInfo info = new DynamicInfo();
        // Without ext, no DynamicInfo is stored and vaildAppDynamicCode and submitTime keep
        // earlier values, null on a first response.
        if (params != null) {
            String dynamicCode = params.get("dynamicCode");
            KaihuPreferences
                    .setDynamicCode(appContext, dynamicCode);

            info.setDynamicCode(dynamicCode);
            info.setUid(params.get("uid"));
            vaildAppDynamicCode = params.get("vaildAppDynamicCode");
            info.setVaildAppDynamicCode(vaildAppDynamicCode);
            KaihuSession.getInstance().setDynamicInfo(info);
            String hash = "hash=" + params.get("hash");
            Log.d("KaihuHelper", hash);
            submitTime = params.get("submitTime");

            String videoModel = params.get("VideoModel");

            if (!TextUtils.isEmpty(videoModel)) {
                KaihuSession.getInstance().setSource(videoModel);
            }
            Boolean.valueOf(params.get("IsShowFundProtocol")).booleanValue();
            // Ready is always set false; pending takes AcceptFundProtocol, which Boolean.valueOf
            // reads as true only for "true" in any case, so null gives false.
            KaihuSession.getInstance().setReady(false);

            boolean flag = Boolean.valueOf(params.get("AcceptFundProtocol"));
            KaihuSession.getInstance().setPending(flag);
        }

        if (account != null) {
            // Step 0 opens page 1, 3 queries status, 14 opens trading, 2 opens page 8 and any
            // other value page 0; a null account does nothing.
            if (account.getStepStatus() == 0) {
                FragmentNavigator.getInstance().open(getSupportFragmentManager(), 1);
                FragmentNavigator.getInstance().nextFragment(false);
            } else if (account.getStepStatus() == 3) {
                // 查询
                KaihuServiceImpl.getInstance().queryAccountStatus(appDynamicCode);
            } else if (account.getStepStatus() == 14) {
                // 跳转到交易
                KaihuUtils.openTradeWithCode(appContext, vaildAppDynamicCode);
                removeProgressBar();
            } else if (account.getStepStatus() == 2) {
                navigateToStep(true);
            } else {
                navigateToStep(false);
            }
        }

    }

    /**
     * 跳转到指定位置
     */
    private void navigateToStep(boolean refresh) {
        Bundle b = new Bundle();
        // A null submitTime stores a null string under the key.
        b.putString("bundle_key_commit_time", submitTime);

        // true opens navigator page 8 and false page 0; the bundle is attached to the fragment
        // returned by nextFragment.
        FragmentNavigator.getInstance().open(getSupportFragmentManager(), refresh ? 8 : 0);
        FragmentNavigator.getInstance().nextFragment(false)
                .setParameter("kaihu_para_key", b);
    }

    private void removeProgressBar() {
        // Does nothing unless the loading fragment is showing; otherwise it dismisses after 500 ms
        // on a Handler bound to the calling thread's looper.
        if (KaihuLoadingFragment.isShowing(this)) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    KaihuLoadingFragment.dismiss(KaihuFrameActivity.this);

                }
            }, 500);
        }
    }
}
