/*
 * Shows the finished-account screen. It fills in the holder's name and fund account number from a
 * status query, and offers actions to copy, send or save that number, request a reporter number,
 * or go on into trading. initView binds the views, builds the top banner, ad list and share
 * buttons from TradeAdConfig, starts queryStatus, and downloads a single ad image on a background
 * thread into adBitmap. Replies arrive later in complete() and error(), chosen by response.type.
 * The account number shown in accountNumView is the state that the later click handlers read back.
 */
package com.elveza.android.kaihu.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.kaihu.common.DensityUtil;
import com.elveza.android.kaihu.common.KaihuSession;
import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.android.kaihu.entity.SpreadAd;
import com.elveza.android.kaihu.ui.KaihuAdView;
import com.elveza.android.kaihu.ui.TitleBarView;
import com.elveza.android.lib.modules.ModuleManager;
import com.elveza.android.route.ModuleNames;
import com.elveza.android.trade.callback.RequestHandler;
import com.elveza.android.util.log.AppLog;
import com.elveza.home.config.TradeAdConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.kaihu.R;
import com.elveza.my.TradeHomePageAdItem;
import com.elveza.server.kaihu.bean.StatusModel;
import com.elveza.server.kaihu.response.KaihuResponse;
import com.elveza.threadpool.EMThreadFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 开户成功界面
 */
public class CompleteFragment extends KaihuBaseFragment implements View.OnClickListener {

    /**
     * The name and account number views start empty and are filled by complete(); onClick reads
     * their displayed text back, so that text is the source for the copy, save, trade and reporter
     * actions.
     */
    private TextView userNameView;
    private TextView getReporterView;
    private TextView accountNumView;
    private TextView copyView;//复制账号
    private TextView sendView;//发送至手机
    private TextView saveView;//保存至通讯录
    private Button tradeButton;

    /**
     * This layout is made visible only by showShareButtons, and only when the configured ad list
     * is non-empty.
     */
    private View shareLayout;
    private TextView shareButton1;
    private TextView shareButton2;

    private TextView topAdText;
    private ImageView topAdImage;
    private ImageView topAdCloseImage;
    private View topAdLayout;
    /**
     * Holds the top ad's link. topAdText gets a click listener here only when this is non-empty,
     * so the topAdText branch of onClick opens only a non-empty link.
     */
    private String adLinkUrl;
    private KaihuAdView adView;
    /**
     * Written by the download thread started in initView and recycled in onDestroy; it stays null
     * when there is no single ad or the URL is malformed.
     */
    private Bitmap adBitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_complete;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The title-bar back arrow calls onBackPressed, so it and the system back key both lead to
        // HomeFragment.
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitleBarText(getString(R.string.title_complete));
        userNameView = (TextView) mParentView.findViewById(R.id.text_account_user_name);
        getReporterView = (TextView) mParentView.findViewById(R.id.text_complete_get_reporter);
        accountNumView = (TextView) mParentView.findViewById(R.id.text_money_account_num);
        copyView = (TextView) mParentView.findViewById(R.id.text_complete_copy);
        sendView = (TextView) mParentView.findViewById(R.id.text_complete_send);
        saveView = (TextView) mParentView.findViewById(R.id.text_complete_save);
        tradeButton = (Button) mParentView.findViewById(R.id.btn_complete_trade);
        shareLayout = mParentView.findViewById(R.id.layout_kaihu_bottom_share);
        shareButton1 = (TextView) mParentView.findViewById(R.id.btn_kaihu_bottom_share1);
        shareButton2 = (TextView) mParentView.findViewById(R.id.btn_kaihu_bottom_share2);
        topAdText = (TextView) mParentView.findViewById(R.id.text_kaihu_complete_top_ad);
        topAdImage = (ImageView) mParentView.findViewById(R.id.image_kaihu_complete_top_ad);
        topAdCloseImage = (ImageView) mParentView.findViewById(R.id.image_kaihu_complete_top_ad_close);
        topAdLayout = mParentView.findViewById(R.id.layout_kaihu_complete_top_ad);
        adView = (KaihuAdView) mParentView.findViewById(R.id.view_complete_ad);
        // The top banner comes from this slot; when the slot or its topAd is missing, the whole
        // banner layout is hidden instead.
        TradeAdConfig.AdSlot kaihuSlot1 = TradeAdConfig.getInstance().getAdSlot(0, 6);
        TradeHomePageAdItem topAd = kaihuSlot1 != null ? kaihuSlot1.topAd : null;
        if (topAd != null) {
            topAdLayout.setBackgroundColor(KaihuUtils.parseColorOrDefault(topAd.mBgColor, "#ff9900"));
            topAdText.setText(topAd.mText);
            KaihuUtils.loadLocalImage(topAdImage, topAd.mPicUrl, R.mipmap.ic_kaihu_process_bulb);
            adLinkUrl = topAd.mLinkUrl;
            if (!TextUtils.isEmpty(adLinkUrl)) {
                topAdText.setOnClickListener(this);
            }
        } else {
            topAdLayout.setVisibility(View.GONE);
        }
        // When the second slot is absent, null is passed straight to adView.setData.
        TradeAdConfig.AdSlot kaihuSlot2 = TradeAdConfig.getInstance().getAdSlot(0, 7);
        ArrayList<TradeHomePageAdItem> ads = kaihuSlot2 != null ? kaihuSlot2.multiAds : null;
        adView.setData(ads);
        showShareButtons();
        sendView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        getReporterView.setOnClickListener(this);
        tradeButton.setOnClickListener(this);
        topAdCloseImage.setOnClickListener(this);

        mTitleBarView.setRightButton(0, 0, "分享");
        mTitleBarView.setTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onTitleBarClick(View v, int type) {
            }
        });
        // Starts the status query; the name and account number are filled in later, when
        // complete() receives a response of type 14002.
        mKaihuApi.queryStatus(mBaseUrl, false);
        // Network reads cannot run on the main thread, so the image is fetched on a new thread.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                TradeAdConfig.KaihuAdData adData = TradeAdConfig.getInstance().getKaihuAdData();
                TradeHomePageAdItem ed = adData != null ? adData.singleAd : null;
                if (ed != null) {
                    String path = ed.mPicUrl;
                    URL url = null;
                    try {
                        // A malformed picture URL leaves url null, so the download below is
                        // skipped and adBitmap stays null.
                        url = new URL(path);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    if (url != null) {
                        byte[] data = new byte[1024];
                        try {
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.setRequestMethod("GET");
                            // The connect timeout is 5 * 1000 = 5000 ms.
                            conn.setConnectTimeout(5 * 1000);
                            InputStream is = conn.getInputStream();
                            ByteArrayOutputStream os = new ByteArrayOutputStream();
                            byte[] buffer = new byte[1024];
                            int count = 0;
                            // Copies the body in 1024-byte chunks until read returns -1 at end of
                            // stream, collecting the whole image in memory before decoding.
                            while ((count = is.read(buffer)) != -1) {
                                os.write(buffer, 0, count);
                            }
                            is.close();
                            os.flush();
                            data = os.toByteArray();
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        adBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                }
            }
        });
    }

    /**
     * With exactly two items, each button gets a 10dp margin on its inner side, leaving a 20dp gap
     * between them. An item whose mSortNum is "1" goes to shareButton1 and every other item to
     * shareButton2, so if several items are not "1", the last one styles shareButton2.
     */
    private void showShareButtons() {
        TradeAdConfig.KaihuAdData adData = TradeAdConfig.getInstance().getKaihuAdData();
        List<TradeHomePageAdItem> list = adData != null ? adData.adList : null;
        if (list != null && !list.isEmpty()) {
            shareLayout.setVisibility(View.VISIBLE);
            if (list.size() == 2) {
                int margin = DensityUtil.dip2px(mContext, 10);
                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) shareButton1.getLayoutParams();
                lp1.rightMargin = margin;
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) shareButton2.getLayoutParams();
                lp2.leftMargin = margin;
            }
            for (TradeHomePageAdItem item : list) {
                if ("1".equals(item.mSortNum)) {
                    shareButton1.setVisibility(View.VISIBLE);
                    styleShareButton(shareButton1, item);
                } else {
                    shareButton2.setVisibility(View.VISIBLE);
                    styleShareButton(shareButton2, item);
                }
            }
        }

    }

    /**
     * GradientDrawable with a 5dp corner radius gives rounded corners, and View.setBackground
     * exists only from API 16. Older devices fall back to a flat background colour.
     */
    private void styleShareButton(TextView button, final TradeHomePageAdItem item) {
        button.setText(item.mText);
        button.setVisibility(View.VISIBLE);
        int bgColor = KaihuUtils.parseColorOrDefault(item.mBgColor, "#3382e2");
        if (Build.VERSION.SDK_INT >= 16) {
            int radius = DensityUtil.dip2px(mContext, 5);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setColor(bgColor);
            button.setBackground(gradientDrawable);
        } else {
            button.setBackgroundColor(bgColor);
        }
        if ("share".equals(item.mPicUrl)) {//mPicUrl==share表示设置分享
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {//链接
            // Any item that is not the "share" marker opens its mLinkUrl in a web page.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KaihuUtils.openWebPage(getActivity(), item.mLinkUrl);
                }
            });
        }
    }

    /**
     * The fragment stays alive while hidden, so the status is queried again each time it is shown,
     * which refreshes the name and account number.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            mKaihuApi.queryStatus(mBaseUrl, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hides the soft keyboard each time the fragment starts.
        hideSoftInput();
    }

    @Override
    public boolean onBackPressed() {
        // Goes back to HomeFragment rather than the previous step, and returns true.
        backToFragment(HomeFragment.class);
        return true;
    }

    @Override
    protected void complete(KaihuResponse response) {
        // data is expected to be a List of StatusModel, and the name and fund number are read from
        // index 1. A list with only one entry is therefore treated as a failure and shows the
        // retry message.
        if (response.type == 14002) {// 获取资金账号
            printEvent(response);
            if (response.data != null) {
                List<StatusModel> modelList = (List<StatusModel>) response.data;
                printEvent(response);
                if (modelList.size() < 2) {
                    KaihuUtils.showLoadingDialog(mContext, "获取资金账号失败，请稍后重试");
                } else {// 成功
                    final String userName = ((StatusModel) modelList.get(1)).getName();
                    final String fundNum = ((StatusModel) modelList.get(1)).getFundNum();
                    // The number is displayed through formatWithSpaces; onClick later strips
                    // whitespace again with removeWhitespace before passing it on, so the display
                    // format never reaches other modules.
                    accountNumView.setText(KaihuUtils.formatWithSpaces(fundNum));
                    userNameView.setText(userName);
                    // The raw fund number, not the spaced display form, is handed to the saving
                    // service.
                    saveFundNumber(fundNum);
                    final SpreadAd spreadAd = KaihuSession.getInstance().getSpreadAd();
                    if (spreadAd != null && spreadAd.getStatus() == 0) {//0-弹出广告
                        // This dialog appears only when a spread ad exists with status 0. The
                        // first button routes to the trade module with the grid_transfer link, the
                        // login flag and the fund number as funcid, then dismisses the dialog; the
                        // second button only dismisses it.
                        KaihuUtils.showPointsDialog(mContext, spreadAd.getCompleteText1(), spreadAd.getCompleteText2(),
                                spreadAd.getCompleteBtn1(), spreadAd.getCompleteBtn2(),
                                new KaihuUtils.ButtonCallback() {
                                    @Override
                                    public void onButtonClick(Dialog dialog, View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", TradeConfigManager.getInstance().lookUpLinkUrl("grid_transfer"));
                                        bundle.putString("islogin", "1");
                                        bundle.putString("funcid", fundNum);
                                        bundle.putString("trade_flag", "webh5");
                                        ModuleManager.route(mContext, ModuleNames.trade, "", bundle);
                                        dialog.dismiss();
                                    }
                                }, new KaihuUtils.ButtonCallback() {
                                    @Override
                                    public void onButtonClick(Dialog dialog, View v) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
            } else {
                KaihuUtils.showLoadingDialog(mContext, "获取资金账号失败，请稍后重试");
            }
        } else if (response.type == 10032) {// 发送资金账号
            if (response.data != null) {
                // data is cast to Boolean. False, or null data, both show the failure text
                // followed by the server's msg on a new line.
                if ((Boolean) response.data) {
                    KaihuUtils.showLoadingDialog(mContext, "发送成功");
                } else {
                    KaihuUtils.showLoadingDialog(mContext, "发送失败\n" + response.msg);
                }
            } else {
                KaihuUtils.showLoadingDialog(mContext, "发送失败\n" + response.msg);
            }
        }
    }

    @Override
    protected void error(KaihuResponse response) {
        // Network errors for both request types go to checkNetError; errors for any other type are
        // ignored.
        if (response.type == 10032) {
            checkNetError(response);
        } else if (response.type == 14002) {
            checkNetError(response);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // recycle releases the bitmap's pixel memory. The isRecycled check avoids recycling twice,
        // and the null check covers the case where no image was ever decoded.
        if (adBitmap != null && !adBitmap.isRecycled()) {
            adBitmap.recycle();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by comparing the view's identity with the bound fields, so each
        // listener set in initView must match one of these branches.
        if (v == sendView) {
            // The send action issues queryVideoResult, and its outcome is reported through
            // complete().
            mKaihuApi.queryVideoResult(mBaseUrl);
        } else if (v == copyView) {
            KaihuUtils.copyToClipboard(accountNumView.getText().toString());
        } else if (v == saveView) {
            // The contact is saved under the displayed user name with "的资金账号" appended, holding
            // the displayed account number.
            KaihuUtils.insertContact(mContext, userNameView.getText() + "的资金账号", accountNumView.getText().toString());
        } else if (v == tradeButton) {// 去交易，展示交易版块首页，并登录
            // Spaces inserted for display are removed before the number is used as login_funcid.
            String fundNum = KaihuUtils.removeWhitespace(accountNumView.getText().toString());
            Bundle bundle = new Bundle();
            bundle.putString("login_funcid", fundNum);
            bundle.putString("islogin", "1");
            ModuleManager.route(mContext, ModuleNames.trade, "", bundle);
            // Finishes the hosting activity right after routing to the trade module.
            getActivity().finish();
        } else if (v == getReporterView) {//获取报单号
            Bundle bundle = new Bundle();
            // The reporter fragment receives the same whitespace-free number under the key
            // fund_code.
            bundle.putString("fund_code", KaihuUtils.removeWhitespace(accountNumView.getText().toString()));
            openFragment(KaihuReporterFragment.class, bundle);
        } else if (v == topAdCloseImage) {
            topAdLayout.setVisibility(View.GONE);
        } else if (v == topAdText) {
            KaihuUtils.openWebPage(getActivity(), adLinkUrl);
        }
    }

    /**
     * Does nothing for a null or empty number. Otherwise it passes the number to the
     * RequestHandler service obtained from ModuleManager, with the two other arguments left empty,
     * and logs it.
     */
    private void saveFundNumber(String fundNum) {
        if (!TextUtils.isEmpty(fundNum)) {
            //保存默认资金账号的管理类
            final RequestHandler requestHandler = ModuleManager.getService(RequestHandler.class);
            requestHandler.handle(mContext, fundNum, "", "");
            AppLog.debug(mLogTag, "saveTradeFuncNumber success!!!" + fundNum);
        }
    }
}
