/*
 * Shows the final result screen of the account-opening flow and lets the user act on it. initView
 * asks the server for the account status, and the same query runs again each time the fragment is
 * un-hidden. complete() reads the type-10019 reply and sets the icon, texts, main button label and
 * the canReturnHome flag from the step status. onClick then acts on that flag and on the stored
 * account. The add-HK button asks for the completed steps; the type-10023 reply opens the fragment
 * for the first unfinished step, and a type-10035 reply opens the returned URL.
 */
package com.elveza.android.kaihu.fragment;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.kaihu.common.DensityUtil;
import com.elveza.android.kaihu.common.KaihuSession;
import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.android.kaihu.status.DefaultCode;
import com.elveza.android.kaihu.ui.KaihuAdView;
import com.elveza.home.config.TradeAdConfig;
import com.elveza.home.config.TradeConfig;
import com.elveza.kaihu.R;
import com.elveza.my.TradeHomePageAdItem;
import com.elveza.server.kaihu.bean.Account;
import com.elveza.server.kaihu.util.KaihuHelper;
import com.elveza.server.kaihu.response.KaihuResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * @desc 最终结果页
 */
public class ResultFragment extends KaihuBaseFragment implements View.OnClickListener {
    private TextView statusText;
    private TextView reasonText;
    private TextView tipText;
    private TextView openDepartmentText;
    private ImageView topAdImage;
    private TextView topAdText;
    private ImageView topAdCloseIcon;
    private ImageView statusIcon;
    private Button mainButton;
    private Button addHkButton;
    private View boardTipLayout;
    private View topAdLayout;

    /**
     * Filled by loadAdData with the multi-ad list of slot (0, 5) plus the signed request
     * parameters.
     */
    private KaihuAdView adView;

    /**
     * Set by each status render and by a failed status query; when true, the main button just
     * calls proceed().
     */
    private boolean canReturnHome;
    /**
     * Starts as an empty Account in initView, so a click that lands before the status reply
     * arrives is routed by that default's step status.
     */
    private Account account;

    /**
     * Measured size and on-screen position of tipText, written by layoutListener after each layout
     * that follows a status reply.
     */
    private int tipWidth;
    private int tipHeight;
    /**
     * Link target of the top ad; topAdText only gets a click listener when this is non-empty, so a
     * click never opens an empty link.
     */
    private String linkUrl;

    private int tipScreenX;
    private int tipScreenY;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_result;
    }

    @Override
    protected void initView() {
        setTitleBarText(getString(R.string.title_result));
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        statusText = (TextView) mParentView.findViewById(R.id.text_result_status);
        reasonText = (TextView) mParentView.findViewById(R.id.text_result_reason);
        tipText = (TextView) mParentView.findViewById(R.id.text_result_tip);
        openDepartmentText = (TextView) mParentView.findViewById(R.id.text_result_open_department);
        topAdText = (TextView) mParentView.findViewById(R.id.text_kaihu_result_top_ad);
        statusIcon = (ImageView) mParentView.findViewById(R.id.img_result_status);
        topAdImage = (ImageView) mParentView.findViewById(R.id.image_kaihu_result_top_ad);
        topAdCloseIcon = (ImageView) mParentView.findViewById(R.id.image_kaihu_result_top_ad_close);
        mainButton = (Button) mParentView.findViewById(R.id.btn_result_btn);
        addHkButton = (Button) mParentView.findViewById(R.id.btn_result_add_hk);
        boardTipLayout = mParentView.findViewById(R.id.layout_board_tip);
        topAdLayout = mParentView.findViewById(R.id.layout_kaihu_result_top_ad);

        adView = (KaihuAdView) mParentView.findViewById(R.id.view_result_ad);
        // Slot (0, 4) supplies the top banner. If there is no slot or no topAd, the whole banner
        // layout is hidden instead of showing empty views.
        TradeAdConfig.AdSlot adSlot = TradeAdConfig.getInstance().getAdSlot(0, 4);
        TradeHomePageAdItem adItem = null;
        if (adSlot != null) {
            adItem = adSlot.topAd;
        }
        if (adItem != null) {
            // Falls back to orange when the ad's background colour string is missing or cannot be
            // parsed.
            topAdLayout.setBackgroundColor(KaihuUtils.parseColorOrDefault(adItem.mBgColor, "#ff9900"));
            topAdText.setText(adItem.mText);
            KaihuUtils.loadLocalImage(topAdImage, adItem.mPicUrl, R.mipmap.ic_kaihu_process_bulb);
            linkUrl = adItem.mLinkUrl;
            if (!TextUtils.isEmpty(linkUrl)) {
                topAdText.setOnClickListener(this);
            }
        } else {
            topAdLayout.setVisibility(View.GONE);
        }

        mainButton.setOnClickListener(this);
        addHkButton.setOnClickListener(this);
        openDepartmentText.setOnClickListener(this);
        tipText.setOnClickListener(this);
        topAdCloseIcon.setOnClickListener(this);

        loadAdData();
        // Reset before the query so every render starts from the default status until a reply
        // replaces it.
        account = new Account();
        mKaihuApi.queryAccountStatus(mBaseUrl);
    }

    @Override
    public boolean onBackPressed() {
        // Back is routed through next(), the same path the main button takes via proceed(), rather
        // than a plain pop.
        next();
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Re-queries on becoming visible again, so a step finished on another fragment is
            // reflected when the user comes back here.
            mKaihuApi.queryAccountStatus(mBaseUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts a DefaultCode(0) event on the default EventBus every time the fragment resumes.
        EventBus.getDefault().post(new DefaultCode(0));
    }

    @Override
    protected void complete(KaihuResponse response) {
        if (response.type == 10019) {
            printEvent(response);
            // Registered on every status reply; the listener removes itself after the next layout
            // on API 16 and above.
            tipText.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            if (response.data != null) {
                // A reply without data keeps the previous account, which is still the default one
                // from initView on the first reply.
                account = (Account) response.data;
            }
            // The commit time, if the caller passed one, is shown inside the status line; without
            // it the plain status text is used.
            Bundle bundle = (Bundle) getParameter("kaihu_para_key");
            String commitTime = null;
            if (bundle != null) {
                commitTime = bundle.getString("bundle_key_commit_time");
            }
            //状态为 2 或 3 时，审核通过
            if (account.getStepStatus() == 2 || account.getStepStatus() == 3) {
                mainButton.setText("返回首页");
                if (TextUtils.isEmpty(commitTime)) {
                    statusText.setText(getString(R.string.result_text_status_ok));
                } else {
                    statusText.setText(getString(R.string.result_text_status_ok_with_time, commitTime));
                }
                statusIcon.setImageResource(R.mipmap.ic_kaihu_big_smile);
                reasonText.setText(KaihuUtils.highlightDigitsPlain(mContext, getString(R.string.result_text_reason_ok), R.color.color_orange3));
                // The tip string ends with the support number, so it usually holds two digit runs.
                // The first is painted orange and the second blue, and only the second (index 1)
                // dials the number when tapped.
                tipText.setText(highlightNumbers(getString(R.string.result_text_tip_ok) + TradeConfig.getInstance().telNum,
                        new int[]{R.color.color_orange3, R.color.color_blue_kaihu}, new SpanClickListener() {
                            @Override
                            public void onSpanClick(int index) {
                                if (index == 1) {
                                    KaihuUtils.dialPhone(mContext, TradeConfig.getInstance().telNum);
                                }
                            }
                        }));
                // Approved state: the board tip is shown, the main button goes home, and the
                // reason line is hidden.
                boardTipLayout.setVisibility(View.VISIBLE);
                canReturnHome = true;
                reasonText.setVisibility(View.GONE);
            } else {
                boardTipLayout.setVisibility(View.GONE);
                canReturnHome = false;
                // Default tip for every non-approved status; statuses 12 and 16 and the fallback
                // branch set it again further down.
                tipText.setText(KaihuUtils.highlightDigitsWithListener(mContext, getString(R.string.result_text_tip_un)
                        + TradeConfig.getInstance().telNum, R.color.color_blue_kaihu, tipClickListener));
                statusIcon.setImageResource(R.mipmap.ic_kaihu_big_unhappy);
                // Status 1 leaves canReturnHome false with no branch of its own in onClick, so the
                // main button falls through to proceed().
                if (account.getStepStatus() == 1) {
                    //状态为 1 时信息不全，要补全信息
                    mainButton.setText("完善资料");
                    if (TextUtils.isEmpty(commitTime)) {
                        statusText.setText("您录入的信息不完整");
                    } else {
                        statusText.setText("您于" + commitTime + "提交的开户\n信息不完整");
                    }
                    reasonText.setText("请点击下方按钮继续完善资料");
                    reasonText.setVisibility(View.GONE);
                } else {
                    statusText.setText(getString(R.string.result_text_status_un));
                    // Loaded for the reason line. Statuses 12 and the fallback clear it, so only
                    // 10, 11 and 16 show the warning icon beside the reason.
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_kaihu_oh);
                    reasonText.setVisibility(View.VISIBLE);
                    if (account.getStepStatus() == 10) {
                        //status=10  为影像审核失败
                        mainButton.setText("重新填写资料");
                        reasonText.setText("影像审核失败");
                    } else if (account.getStepStatus() == 11) {
                        //status=11  为三方绑定失败
                        mainButton.setText("请重新绑定三方存款");
                        reasonText.setText("三方绑定失败");
                    } else if (account.getStepStatus() == 12) {
                        mainButton.setText("返回首页");
                        tipText.setText(KaihuUtils.highlightDigitsWithListener(mContext, getString(R.string.result_text_tip_un3)
                                + TradeConfig.getInstance().telNum, R.color.color_blue_kaihu, tipClickListener));
                        reasonText.setText("");
                        // Status 12 is the only non-approved status that sets canReturnHome back
                        // to true, so its button just proceeds.
                        canReturnHome = true;
                        drawable = null;
                    } else if (account.getStepStatus() == 16) {
                        // status=16 不是本人
                        mainButton.setText("点击补充身份资料");
                        reasonText.setText("身份证头像与本人不符");
                        tipText.setText(KaihuUtils.highlightDigitsWithListener(mContext, getString(R.string.result_text_tip_un)
                                + TradeConfig.getInstance().telNum, R.color.color_blue_kaihu, tipClickListener));
                    } else {
                        mainButton.setText("重新填写资料");
                        tipText.setText(KaihuUtils.highlightDigitsWithListener(mContext, getString(R.string.result_text_tip_un3)
                                + TradeConfig.getInstance().telNum, R.color.color_blue_kaihu, tipClickListener));
                        reasonText.setText("");
                        drawable = null;
                    }
                    if (drawable != null) {
                        // Bounds are set from the drawable's minimum size before it is attached,
                        // and a 10dp gap separates the icon from the reason text.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        reasonText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        reasonText.setCompoundDrawablePadding(DensityUtil.dip2px(mContext, 10.0F));
                    }
                }
            }
            // Needed for the ClickableSpans in tipText to receive taps; without it the highlighted
            // number would not dial.
            tipText.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (response.type == 10023) {
            printEvent(response);
            if (response.data != null) {
                List<String> steps = (List<String>) response.data;
                routeByCompletedSteps(steps);
            } else {
                // The failure message is passed to showLoadingDialog, and no step routing happens.
                KaihuUtils.showLoadingDialog(mContext, "获取服务器信息失败，请稍后重试");
            }
        } else if (response.type == 10035) {
            printEvent(response);
            if (response.data != null) {
                String url = (String) response.data;
                KaihuUtils.openWebPage(getActivity(), url);
            } else {
                KaihuUtils.showLoadingDialog(mContext, "获取港股地址出错");
            }
        }
    }

    /**
     * Finds one run of consecutive ASCII digits per colour, scanning left to right; each search
     * starts where the previous run ended. Example: for "abc 95 tel 400123" and two colours, run 0
     * is [4,6) and run 1 is [11,17). A run that reaches the last character ends at
     * string.length(). If a run is not found, its start and end stay 0, so its spans are empty.
     */
    private SpannableString highlightNumbers(String string, int[] colors, final SpanClickListener clickListener) {
        SpannableString spannableString = new SpannableString(string);
        int[] starts = new int[colors.length];
        int[] ends = new int[colors.length];
        // Only index 0 is pre-set; later starts and ends keep Java's default of 0 until a run is
        // found.
        starts[0] = 0;
        ends[0] = 0;
        for (int i = 0; i < colors.length; i++) {
            // For i == 0 the scan starts at ends[0], which is 0.
            for (int j = ends[i == 0 ? 0 : i - 1]; j < string.length(); j++) {
                char c = string.charAt(j);
                if (c >= '0' && c <= '9') {
                    starts[i] = j;
                    for (int k = j; k < string.length(); k++) {
                        char charAt = string.charAt(k);
                        if (charAt < '0' || charAt > '9') {
                            ends[i] = k;
                            break;
                        }
                        // 如果是最后一个字符还符合条件
                        if (k == string.length() - 1) {
                            ends[i] = string.length();
                        }
                    }
                    // 已找到该组数字结束
                    break;
                }
            }
        }
        for (int i = 0; i < colors.length; i++) {
            final int finalI = i;
            final int start = starts[finalI];
            final int end = ends[finalI];
            // Each run gets a colour span and, if a listener is given, a ClickableSpan that
            // reports the run's index.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(colors[finalI])), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (clickListener != null) {
                // 点击效果
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        clickListener.onSpanClick(finalI);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // The span keeps the TextPaint's normal drawing except that the underline
                        // is switched off.
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Checks the step groups in a fixed order and opens the fragment of the first group with a
     * missing key. Example: all nine id keys and "vocation" are present but "education" is not, so
     * ModifyIdInfoFragment opens. Only when every listed key is present does it show the
     * completion message and open HomeFragment.
     */
    private void routeByCompletedSteps(List<String> steps) {
        // All nine keys must be present; if any one is missing, the flow goes back to the paper
        // upload step.
        String[] infoTypes = {"id_info_addr", "id_info_people", "id_info_name", "id_info_no", "id_info_begin", "id_info_end", "identification_front", "identification_back", "id_info_org"};
        if ((!steps.contains(infoTypes[0]) || !steps.contains(infoTypes[1]) || !steps.contains(infoTypes[2]) || !steps.contains(infoTypes[3]) ||
                !steps.contains(infoTypes[4]) || !steps.contains(infoTypes[5]) || !steps.contains(infoTypes[6]) || !steps.contains(infoTypes[7])
                || !steps.contains(infoTypes[8]))) {
            openFragment(UploadPaperFragment.class);
        } else if ((!steps.contains("vocation") || !steps.contains("education"))) {
            openFragment(ModifyIdInfoFragment.class);
        } else if (!steps.contains("trade_pwd")) {
            openFragment(SetPwdFragment.class);
        } else if (!steps.contains("risk_evaluation") || !steps.contains("risk_evaluation_answer2")) {
            openFragment(RiskAssessmentFragment.class);
        } else if (!steps.contains("review")) {
            openFragment(ReturnVisitQuestionnaireFragment.class);
        } else if ((!steps.contains("bank_code") || !steps.contains("bank_card_no") || !steps.contains("bank_card_pwd"))) {
            openFragment(ThirdPartyDepositoryFragment.class);
        } else if (!steps.contains("photo") || !steps.contains("video")) {
            openFragment(TakeVideoFragment.class);

        } else {
            KaihuUtils.showLoadingDialog(mContext, "您的所有开户流程已完成！");
            openFragment(HomeFragment.class);
        }
    }

    @Override
    protected void error(KaihuResponse response) {
        // A failed status query shows the unhappy, return-home state with the support number
        // clickable, whatever status was shown before.
        if (response.type == 10019) {
            printEvent(response);
            checkNetError(response);
            mainButton.setText("返回首页");
            canReturnHome = true;
            statusIcon.setImageResource(R.mipmap.ic_kaihu_big_unhappy);
            statusText.setText(getString(R.string.result_text_status_un));
            tipText.setText(KaihuUtils.highlightDigitsWithListener(mContext, getString(R.string.result_text_tip_un3)
                    + TradeConfig.getInstance().telNum, R.color.color_blue_kaihu, tipClickListener));
            reasonText.setText("");
        } else if (response.type == 10023) {
            printEvent(response);
            // For the steps and URL requests, a failure only logs the event and runs the network
            // error check; the screen is left as it is.
            checkNetError(response);
        } else if (response.type == 10035) {
            printEvent(response);
            checkNetError(response);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mainButton) {
            if (canReturnHome) {
                proceed();
            } else {
                // The choice uses the account stored by the last status reply, so it matches the
                // label set in complete(). Statuses 10, 1 and any unlisted status all call
                // proceed().
                if (account.getStepStatus() == 10) {
                    proceed();
                } else if (account.getStepStatus() == 11) {
                    //status=11  为三方绑定失败
                    Bundle bundle = new Bundle();
                    // The rebind_bank flag is passed so the depository fragment is opened for
                    // re-binding an existing account.
                    bundle.putBoolean("rebind_bank", true);
                    openFragment(ThirdPartyDepositoryFragment.class, bundle);
                } else if (account.getStepStatus() == 16) {
                    //status=16 上传身份照片
                    openFragment(UploadOtherPaperFragment.class);
                } else {
                    proceed();
                }
            }
        } else if (view == openDepartmentText) {
            openFragment(ChooseDepartmentFragment.class);
        } else if (view == addHkButton) {
            // The reply (type 10023) is handled in complete(), which routes to the first
            // unfinished step.
            mKaihuApi.getUploadResult(mBaseUrl);
        } else if (view == topAdCloseIcon) {
            topAdLayout.setVisibility(View.GONE);
        } else if (view == topAdText) {
            KaihuUtils.openWebPage(getActivity(), linkUrl);
        }
    }

    protected void proceed() {
        next();
    }

    private void loadAdData() {
        // The request values are built each time the ads load. verivalue is the md5 of the
        // getPageTag() value, the fixed salt, the user ID and the day of the month, joined in that
        // order. The day is not zero-padded, so on the 5th it adds "5".
        TradeAdConfig.AdSlot adSlot = TradeAdConfig.getInstance().getAdSlot(0, 5);
        ArrayList adItems = null;
        if (adSlot != null) {
            adItems = adSlot.multiAds;
        }
        HashMap<String, String> extras = new HashMap<>();
        String mobile = KaihuSession.getInstance().getPageTag();
        String day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "";
        String userID = KaihuSession.getInstance().getAccount().getUserID();
        //校验值为 手机号 + 固定盐 + uid + 当前日期
        extras.put("mobile", mobile);
        // The key "hashcode" carries the raw user ID, not a hash.
        extras.put("hashcode", userID);
        String valiValue = mobile + "SALT_PLACEHOLDER" + userID + day;
        valiValue = KaihuHelper.md5(valiValue);
        extras.put("verivalue", valiValue);
        adView.setDataWithParams(adItems, extras);
    }

    //记录提示文字的尺寸和屏幕位置
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            tipWidth = tipText.getWidth();
            tipHeight = tipText.getHeight();
            int[] location = new int[2];
            tipText.getLocationOnScreen(location);
            tipScreenX = location[0];
            tipScreenY = location[1];
            if (Build.VERSION.SDK_INT >= 16) {
                // Removed after the first call on API 16 and above, so each registration records
                // the position only once.
                tipText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    };

    /**
     * Shared by all the non-approved tips and the error tip; tapping the highlighted digits dials
     * the configured support number.
     */
    private View.OnClickListener tipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            KaihuUtils.dialPhone(mContext, TradeConfig.getInstance().telNum);
        }
    };

    /**
     * Called with the index of the digit run that was tapped, 0 for the first run.
     */
    interface SpanClickListener {
        public void onSpanClick(int index);
    }
}
