/*
 * Drives the screen where a user checks and edits identity-card details, profession, education,
 * postal address and agreement choices before submitting them. initView wires the views and sends
 * three requests: two dictionary lists and the protocol list. Each reply comes back through
 * complete or error, where the response type picks the branch. Once both dictionary replies have
 * arrived, the stored values are requested and fillInfo writes them into the views. submit
 * validates the inputs, sends them, and on success moves on through the optional openId upload to
 * SetPwdFragment. A copy of the agreement checkboxes and next button sits at the end of the scroll
 * content, and both copies are kept in step with the originals.
 */
package com.elveza.android.kaihu.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.contract.Marker;
import com.elveza.android.kaihu.activity.KaihuPaperActivity;
import com.elveza.android.kaihu.common.KaihuPreferences;
import com.elveza.android.kaihu.common.KaihuSession;
import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.android.kaihu.ui.BankPickerDialog;
import com.elveza.android.kaihu.ui.KaihuCustomerHelpView;
import com.elveza.android.kaihu.ui.KaihuScrollView;
import com.elveza.android.kaihu.ui.ListItemView;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.bean.Dict;
import com.elveza.server.kaihu.bean.IdentInfoModel;
import com.elveza.server.kaihu.bean.OCRInfoModel;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.response.KaihuResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ModifyIdInfoFragment extends KaihuBaseFragment implements View.OnClickListener{

    /**
     * Dictionaries backing the education and profession pickers. Each is filled from a server
     * reply or, when the reply carries no data, from the copy cached in KaihuPreferences.
     */
    private List<Dict> educationDicts;
    private List<Dict> professionDicts;
    /**
     * Code sent for the chosen education. It is set by fillInfo from stored data and by the
     * picker, and submit reads it.
     */
    private String educationCode = "";

    private String professionCode = "";

    private ListItemView name;
    private ListItemView nationItem;
    private ListItemView address;
    private ListItemView postalAddress;
    private ListItemView postalAddressDetail;
    private ListItemView idNumber;
    private ListItemView department;
    private ListItemView startDate;
    private ListItemView endDate;
    private ListItemView profession;
    private ListItemView otherProfessionDetail;
    private ListItemView education;

    private TextView checkText1;
    private TextView checkText2;
    private CheckBox agreePaperBox;
    private TextView openFundCheckText;
    private CheckBox agreeOpenFundBox;

    private LinearLayout infoContainer;
    private KaihuScrollView scrollView;

    private View hintView;

    /**
     * Concatenation of the seven OCR fields as first filled from the server. submit builds the
     * same concatenation from the current views to tell whether the user edited any of them.
     */
    private String originalInfoKey = "";

    /**
     * Time of the last date-picker opening, used by showDatePicker to ignore a second tap within
     * 500 ms.
     */
    private long lastDatePickTime;

    private String nation;

    private List<ProtocolInfo> protocolList;

    /**
     * Set when the user asks to see the protocols before the list is loaded. The 12001 reply then
     * shows the dialog and showProtocols clears the flag.
     */
    private boolean protocolRequested;

    //底部点击下一步时包含的控件
    private View bottomView;
    /**
     * Bottom copies of the next button and the two checkboxes, living inside bottomView. Their
     * listeners mirror each change to the top controls and back.
     */
    private Button bottomNextButton;
    private CheckBox bottomAgreePaperBox;
    private CheckBox bottomAgreeOpenFundBox;

    /**
     * Backfill field names in a fixed order. fillInfo reads the reply by index into this list, so
     * the order in initFieldKeys must not change.
     */
    private List<String> fieldKeys;

    /**
     * Set when each dictionary reply arrives. requestBackfillIfReady fires the backfill only when
     * both are true and then resets them.
     */
    private boolean educationLoaded;
    private boolean professionLoaded;

    /**
     * Last vertical scroll offset reported by the scroll view, read by updateHintVisibility.
     */
    private int scrollY;

    /**
     * Shared by every editable item, so any text change re-evaluates whether the next buttons may
     * be enabled.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateNextEnabled();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected int getLayoutId(){
        return R.layout.fragment_modify_id_info;
    }

    /**
     * Binds the views and builds the bottom copy of the agreement controls. It then wires the
     * listeners, fills default checkbox states and starts the dictionary and protocol requests
     * behind a loading dialog that the backfill reply later hides.
     */
    @Override
    protected void initView() {
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitleBarText(getString(R.string.title_modify_info));
        mNextButton.setOnClickListener(this);

        name = (ListItemView)mParentView.findViewById(R.id.view_info_name);
        nationItem = (ListItemView) mParentView.findViewById(R.id.view_info_nation);
        address = (ListItemView)mParentView.findViewById(R.id.view_info_address);
        postalAddress = (ListItemView) mParentView.findViewById(R.id.view_info_postal_address);
        postalAddressDetail = (ListItemView) mParentView.findViewById(R.id.view_info_postal_address_enter);
        idNumber = (ListItemView)mParentView.findViewById(R.id.view_info_id_num);
        department = (ListItemView)mParentView.findViewById(R.id.view_info_department);
        startDate = (ListItemView)mParentView.findViewById(R.id.view_info_start_date);
        endDate = (ListItemView)mParentView.findViewById(R.id.view_info_end_date);
        profession = (ListItemView)mParentView.findViewById(R.id.view_info_profession);
        otherProfessionDetail = (ListItemView)mParentView.findViewById(R.id.view_info_other_profession_enter);
        education = (ListItemView)mParentView.findViewById(R.id.view_info_education);
        checkText1 = (TextView) mParentView.findViewById(R.id.text_modify_check1);
        checkText2 = (TextView) mParentView.findViewById(R.id.text_modify_check2);
        agreePaperBox = (CheckBox) mParentView.findViewById(R.id.check_modify_agree_paper);

        openFundCheckText = (TextView) mParentView.findViewById(R.id.text_modify_open_fund_check1);
        agreeOpenFundBox = (CheckBox) mParentView.findViewById(R.id.check_modify_agree_open_fund);

        scrollView = (KaihuScrollView) mParentView.findViewById(R.id.scroll_kaihu_modify);
        hintView = mParentView.findViewById(R.id.layout_modify_hin_view);

        infoContainer = (LinearLayout) mParentView.findViewById(R.id.layout_info_container);
        // Without a ready session the fund-agreement section is hidden. submit also sends signFund
        // as false in that case.
        if(!KaihuSession.getInstance().isReady()){
            mParentView.findViewById(R.id.layout_kaihu_modify_fund_container).setVisibility(View.GONE);
        }
        postalAddress.setMiddleText(getString(R.string.info_postal_address_choose1));
        postalAddressDetail.setMiddleHint(getString(R.string.info_postal_address_enter_hint));
        otherProfessionDetail.setMiddleHint(getString(R.string.info_other_profession_enter_hint));

        setupCheckText(openFundCheckText, agreeOpenFundBox);
        // Mirrors the top paper checkbox to the bottom one. CompoundButton.setChecked only
        // notifies when the state actually changes, so the two mirroring listeners stop after one
        // round instead of looping.
        agreePaperBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(bottomAgreePaperBox != null){
                    bottomAgreePaperBox.setChecked(isChecked);
                }
                updateNextEnabled();
            }
        });

        agreeOpenFundBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(bottomAgreeOpenFundBox != null){
                    bottomAgreeOpenFundBox.setChecked(isChecked);
                }
                updateNextEnabled();
            }
        });

        //屏蔽触摸事件
        hintView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the hint overlay, so taps do not pass
                // through to the views beneath it.
                return true;
            }
        });

        // Inflated with no parent, so it takes its layout params when infoContainer.addView
        // appends it below the form.
        bottomView = LayoutInflater.from(mContext).inflate(R.layout.layout_kaihu_modify_info_bottom, null);
        if(bottomView != null && hintView != null){
            bottomNextButton = (Button) bottomView.findViewById(R.id.button_kaihu_next);
            bottomAgreePaperBox = (CheckBox) bottomView.findViewById(R.id.check_modify_agree_paper);
            bottomAgreeOpenFundBox = (CheckBox) bottomView.findViewById(R.id.check_modify_agree_open_fund);
            TextView bottomCheckText1 = (TextView) bottomView.findViewById(R.id.text_modify_check1);
            TextView bottomCheckText2 = (TextView) bottomView.findViewById(R.id.text_modify_check2);
            TextView bottomOpenFundCheckText = (TextView) bottomView.findViewById(R.id.text_modify_open_fund_check1);

            if(!KaihuSession.getInstance().isReady()){
                bottomView.findViewById(R.id.layout_kaihu_modify_fund_container).setVisibility(View.GONE);
            }

            if(bottomNextButton != null){
                // Starts enabled, but the next text change or checkbox toggle runs
                // updateNextEnabled, which sets it to the same state as mNextButton.
                bottomNextButton.setEnabled(true);
                bottomNextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                });
            }

            if(bottomAgreePaperBox != null){
                bottomAgreePaperBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(agreePaperBox != null){
                            agreePaperBox.setChecked(isChecked);
                        }
                        updateNextEnabled();
                    }
                });
            }

            if(bottomAgreeOpenFundBox != null){
                bottomAgreeOpenFundBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(agreeOpenFundBox != null){
                            agreeOpenFundBox.setChecked(isChecked);
                        }
                        updateNextEnabled();
                    }
                });
            }

            //资料保密协议协议查看的监听
            if(bottomCheckText2 != null){
                bottomCheckText2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the cached protocol list when one is present. Otherwise it queries
                        // the server and sets protocolRequested so the 12001 reply opens the
                        // dialog once the list arrives.
                        if(protocolList != null && !protocolList.isEmpty()){
                            showProtocols();
                        }else{
                            mKaihuApi.queryProtocol(mBaseUrl, KaihuPreferences.getProtocolVersion(mContext), true);
                            protocolRequested = true;
                        }
                    }
                });
            }

            if(bottomCheckText1 != null){
                bottomCheckText1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        agreePaperBox.setChecked(!agreePaperBox.isChecked());
                    }
                });
            }

            setupCheckText(bottomOpenFundCheckText, bottomAgreeOpenFundBox);

            infoContainer.addView(bottomView);

            //客服
            KaihuCustomerHelpView helpView = new KaihuCustomerHelpView(mContext);
            helpView.setBackgroundColor(getResources().getColor(R.color.general_bg_color_gray_lighter));
            infoContainer.addView(new KaihuCustomerHelpView(mContext));

            //监听滚动事件
            scrollView.setOnScrollListener(new KaihuScrollView.ScrollListener() {
                @Override
                public void onScroll(int scrollY) {
                    // Stores the offset for updateHintVisibility, which also runs on layout
                    // changes, when no scroll value is passed in.
                    ModifyIdInfoFragment.this.scrollY = scrollY;
                    updateHintVisibility();
                }
            });
        }

        //View大小发生变化时回调
        mParentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                // A size change moves bottomView or resizes the viewport, so the hint overlay must
                // be re-evaluated even without a scroll.
                updateHintVisibility();
            }
        });

        // Both paper-agreement boxes start checked. Setting the top one already mirrors to the
        // bottom one through its listener.
        agreePaperBox.setChecked(true);
        bottomAgreePaperBox.setChecked(true);

        name.addMiddleTextWatcher(textWatcher);
        nationItem.addMiddleTextWatcher(textWatcher);
        address.addMiddleTextWatcher(textWatcher);
        postalAddressDetail.addMiddleTextWatcher(textWatcher);
        idNumber.addMiddleTextWatcher(textWatcher);
        department.addMiddleTextWatcher(textWatcher);
        profession.addMiddleTextWatcher(textWatcher);
        otherProfessionDetail.addMiddleTextWatcher(textWatcher);
        education.addMiddleTextWatcher(textWatcher);

        profession.setOnClickListener(this);
        education.setOnClickListener(this);
        startDate.setOnClickListener(this);
        endDate.setOnClickListener(this);
        checkText1.setOnClickListener(this);
        checkText2.setOnClickListener(this);
        postalAddress.setOnClickListener(this);

        // Fires the dictionary and protocol requests together. The backfill waits until both
        // dictionary replies have set their loaded flags.
        mKaihuApi.queryDictUpdate(mBaseUrl, KaihuPreferences.getEducationVersion(mContext));
        mKaihuApi.queryDict(mBaseUrl, KaihuPreferences.getProfessionVersion(mContext));
        mKaihuApi.queryProtocol(mBaseUrl, KaihuPreferences.getProtocolVersion(mContext), true);
        showLoadingDialog();
    }

    /**
     * Shows the fixed hint overlay while the bottom agreement block is still below the visible
     * area and hides it once scrolled into view. The visible bottom edge is scroll offset plus
     * viewport height plus half a checkbox height. For example, scrollY 400, height 1000 and a 60
     * px box give 1430, which hides the hint when bottomView ends at 1400. The visibility checks
     * avoid setting a state that is already current.
     */
    private void updateHintVisibility(){
        if(bottomView != null){
            float itemViewBottomY = scrollY + scrollView.getHeight() + agreePaperBox.getHeight()/2;
            if(itemViewBottomY >= bottomView.getBottom() && KaihuUtils.isVisible(hintView)){
                hintView.setVisibility(View.GONE);
            }else if(itemViewBottomY <= bottomView.getBottom() && !KaihuUtils.isVisible(hintView)){
                hintView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 请求投顾协议内容
     * */
    private void requestFundProtocol() {
        // Requests the fund-advisory protocol with the cached version. The 10044 reply opens it,
        // and onActivityResult hides the loading dialog after the paper screen returns.
        String version = KaihuPreferences.getFundProtocolVersion(mContext);
        mKaihuApi.queryProtocolInfo(mBaseUrl,version);
        showLoadingDialog();
    }

    @Override
    public boolean onBackPressed() {
        // Always reports the back press as handled after calling back().
        back();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mNextButton != null){
            // Puts focus on the next button when the fragment resumes, so no input field holds
            // focus.
            mNextButton.requestFocus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            // When the fragment becomes visible again, this rebuilds the field list and asks for
            // the stored values directly, without waiting for the dictionary flags.
            this.initFieldKeys();
            //fields代表需要回填的字段
            mKaihuApi.queryListByType(mBaseUrl,fieldKeys,2);
        }
    }

    /**
     * Builds the fund-agreement sentence with two click targets. Characters 0 to 31 toggle the
     * given checkbox, and characters 31 to 37 are coloured and open the fund protocol. If the
     * string is shorter than 37 characters, no spans are added and it shows as plain text.
     */
    private void setupCheckText(final TextView checkText, final CheckBox checkBox){
        String str = getString(R.string.info_check_open_fund_text1);
        SpannableString text = new SpannableString(str);
        if(!TextUtils.isEmpty(str) && str.length() >= 37){
            text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_blue_kaihu)),
                    31, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //投顾协议查看的Span
            ClickableSpan fundSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Clicking the highlighted part fetches and opens the fund protocol rather
                    // than toggling the box.
                    requestFundProtocol();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Removes the default underline that ClickableSpan draws.
                    ds.setUnderlineText(false);
                }
            };

            //勾选的Span
            ClickableSpan checkSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Clicking the leading text toggles whichever checkbox was passed in, top or
                    // bottom.
                    checkBox.setChecked(!checkBox.isChecked());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            text.setSpan(fundSpan, 31, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(checkSpan, 0, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        checkText.setText(text);
        //设置点击后修改字体颜色
        checkText.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod is required for ClickableSpan to receive clicks. The transparent
        // highlight hides the press highlight it would otherwise paint.
        checkText.setHighlightColor(getResources().getColor(R.color.color_kaihu_transparent));
    }

    @Override
    protected void complete(KaihuResponse response) {
        if(response.type == 10006){
            printEvent(response);
            //职业信息
            if(response.data == null){
                // A null payload means the cached dictionary is reused, and the stored version is
                // left as is.
                professionDicts = KaihuPreferences.getProfessionContent(mContext);
            }else{
                professionDicts = (List<Dict>) response.data;
                KaihuPreferences.setProfessionContent(mContext, professionDicts);
                if(response.ext != null){
                    @SuppressWarnings("unchecked")
                    Map<String, String> ext = (Map<String, String>) response.ext;
                    KaihuPreferences.setProfessionVersion(mContext, ext.get(""));
                }
            }

            // Marks this half of the prerequisite pair. requestBackfillIfReady proceeds only once
            // education has also arrived.
            professionLoaded = true;

            requestBackfillIfReady();
        }else if(response.type == 10007){
            printEvent(response);
            if(response.data == null){
                //文化程度
                educationDicts = KaihuPreferences.getEducationContent(mContext);
            }else{
                educationDicts = (List<Dict>) response.data;
                KaihuPreferences.setEducationContent(mContext,educationDicts);
                if(response.ext != null){
                    @SuppressWarnings("unchecked")
                    Map<String, String> ext = (Map<String, String>) response.ext;
                    KaihuPreferences.setEducationVersion(mContext,ext.get(""));
                }
            }

            educationLoaded = true;

            requestBackfillIfReady();
        }else if(response.type == 11000){
            printEvent(response);
            // The backfill reply ends the loading started in initView. A null payload leaves the
            // form empty.
            hideLoadingDialog();
            if(response.data != null){
                @SuppressWarnings("unchecked")
                Map<String,String> baseInfo = (Map<String, String>) response.data;
                fillInfo(baseInfo);
            }
        }else if(response.type == 12001){
            printEvent(response);
            if(response.data != null){
                protocolList = (List<ProtocolInfo>) response.data;
                KaihuPreferences.setProtocolContent(mContext, protocolList);
                if(response.ext != null){
                    @SuppressWarnings("unchecked")
                    Map<String,String> ext = (Map<String, String>) response.ext;
                    KaihuPreferences.setProtocolVersion(mContext, ext.get(""));
                }
            }else{
                protocolList = KaihuPreferences.getProtocolContent(mContext);
            }
            // Shows the protocols only if the user tapped the link while the list was missing.
            if(protocolRequested){
                showProtocols();
            }
        }else if(response.type == 10024){
            printEvent(response);
            if(response.data != null){
                // Submission succeeded. With an observer present, the stored openId is fetched
                // before moving on. Otherwise the flow calls next() directly.
                boolean isOk = (Boolean) response.data;
                if(isOk){
                    if(mObserver != null){
                        requestPersonInfo();
                    }else{
                        hideLoadingDialog();
                        next();
                    }
                }else{
                    KaihuUtils.showLoadingDialog(mContext, "用户信息提交失败");
                }
            }
        }else if(response.type == 10044){
            printEvent(response);
            if(response.data != null){
                List<ProtocolInfo> protocols = (List<ProtocolInfo>) response.data;
                // An empty list shows a message. A non-empty one is cached with its version and
                // its first entry is opened.
                if(protocols.isEmpty()){
                    hideLoadingDialog();
                    KaihuUtils.showLoadingDialog(mContext, "协议内容为空");
                }else {
                    KaihuPreferences.setFundProtocolContent(mContext, protocols);
                    if(response.ext != null){
                        @SuppressWarnings("unchecked")
                        Map<String,String> ext = (Map<String, String>) response.ext;
                        KaihuPreferences.setFundProtocolVersion(mContext, ext.get(""));
                    }

                    openProtocolPaper(protocols.get(0));
                }
            }else {
                // With no payload, the cached fund protocol is opened if one exists. Otherwise
                // nothing opens and the loading dialog stays until another event hides it.
                List<ProtocolInfo> protocols = KaihuPreferences.getFundProtocolContent(mContext);
                if(!protocols.isEmpty()){
                    openProtocolPaper(protocols.get(0));
                }
            }
        }else if(response.type == 11006){
            printEvent(response);
            // A payload hands the openId to the observer, whose 10046 reply then leads to
            // SetPwdFragment. Without a payload it goes straight to SetPwdFragment.
            if(response.data != null){
                @SuppressWarnings("unchecked")
                Map<String, String> data = (Map<String, String>) response.data;
                String openId = data.get("gh_personinfo");
                saveOpenId(openId);
            }else{
                hideLoadingDialog();
                openFragment(SetPwdFragment.class);
            }
        } else if (response.type == 10046) {
            printEvent(response);
            if (response.data != null) {
                //显示服务端返回的信息
                String data = (String) response.data;
                // Both branches end by opening SetPwdFragment, and a returned message is shown
                // first.
                KaihuUtils.showLoadingDialog(mContext,"上传openId成功,返回的信息："+data);
            }

            hideLoadingDialog();
            openFragment(SetPwdFragment.class);
        }
    }

    @Override
    protected void error(KaihuResponse response) {
        if (response.type == 10024) {
            checkNetError(response);
            if (response.code == -221) {
                next();
            }
        } else if (response.type == 11000) {
            checkNetError(response);

            profession.setMiddleText("行政企事业单位工人");
            education.setMiddleText("");
        } else if (response.type == 10044) {
            checkNetError(response);
        } else if(response.type == 11006){
            checkNetError(response);
            openFragment(SetPwdFragment.class);
        }else if (response.type == 10046) {
            checkNetError(response);
            openFragment(SetPwdFragment.class);
        }
    }

    /**
     * 保存openId并交给mObserver上传
     *
     * @param openId openId
     */
    private void saveOpenId(String openId){
        // Stores the openId in the session and passes it to mObserver together with a new
        // anonymous Marker. The caller has already checked that mObserver is non-null.
        KaihuSession.getInstance().setLastUrl(openId);
        mObserver.onUnsubscribe(openId,new Marker() {});
    }

    private void requestPersonInfo(){
        // Asks for the single stored field gh_personinfo with type 7. Its reply arrives as type
        // 11006.
        List<String> includes = new ArrayList<>();
        includes.add("gh_personinfo");
        mKaihuApi.queryListByType(mBaseUrl, includes,7);
    }

    /**
     * 职业列表和学历列表都返回以后请求回填数据，否则不回填
     * */
    private void requestBackfillIfReady(){
        // Both flags are cleared after the request, so a later backfill needs both dictionaries to
        // arrive again. If only one has arrived, it only logs and waits for the other.
        if(educationLoaded && professionLoaded){
            this.initFieldKeys();
            //fields代表需要回填的字段
            mKaihuApi.queryListByType(mBaseUrl,fieldKeys,2);
            //重置状态
            educationLoaded = false;
            professionLoaded = false;
        }else{
            Log.e(mLogTag, ">>>>>>>>职业列表或者学历列表为空，无法请求回填");
        }
    }

    /**
     * 打开电子协议书页面
     *
     * @param info 协议实体类
     */
    private void openProtocolPaper(ProtocolInfo info){
        // Launches the paper screen with the protocol's content and name, flagged as the fund
        // protocol. A null info does nothing.
        if(info != null){
            String content = info.getProtocolContent();
            String protocolName = info.getProtocolName();
            Intent intent = new Intent(getActivity(), KaihuPaperActivity.class);
            intent.putExtra("protocol_content",content);
            intent.putExtra("protocol_name",protocolName);
            intent.putExtra("is_fund_protocol", true);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hides the loading dialog shown when the fund protocol was requested, once the paper
        // screen returns.
        hideLoadingDialog();
    }

    /**
     * 显示滚轴对话框
     *  @param dicts 字典内容
     * @param isEducation 是否是学历的弹框
     */
    private void showDictPicker(final List<Dict> dicts, final boolean isEducation, String current) {
        // Builds picker entries with index 0 reserved for an extra option and the dictionary
        // values shifted up by one. An empty or null list only logs and shows nothing.
        if(dicts != null && !dicts.isEmpty()){
            String[] strs = new String[dicts.size()+1];
            //保留第一位为额外选项
            strs[0] = isEducation ? "" : "";
            for(int i = 0; i < dicts.size(); i++){
                Dict info = dicts.get(i);
                strs[i+1] = info.getDictValue();
            }

            BankPickerDialog.showDialog(mContext, "", strs, current, new BankPickerDialog.OnBankPickedListener() {
                @Override
                public void onBankPicked(String bank) {
                    if(isEducation){
                        education.setMiddleText(bank);
                        String code = findDictKey(dicts, bank);
                        // A value with no dictionary entry, such as the extra option at index 0,
                        // falls back to a fixed default code.
                        educationCode = code == null ? "2" : code;
                    }else{
                        profession.setMiddleText(bank);

                        String code = findDictKey(dicts, bank);
                        professionCode = code == null ? "04" : code;

                        // The other-profession detail field is shown only when the pick equals the
                        // last dictionary entry's value. Otherwise it is hidden and cleared.
                        toggleViewByValue(otherProfessionDetail, bank, dicts.get(dicts.size() - 1).getDictValue());
                    }
                }
            });
        }else{
            Log.e(mLogTag, ">>>>>>>>滚轴对话框中传入的数据为空");
        }
    }

    /**
     * Linear search by exact value that returns the first matching key. It returns null for a null
     * list, an empty value or no match.
     */
    private String findDictKey(List<Dict> dicts, String value){
        if(dicts != null && !TextUtils.isEmpty(value)){
            for(Dict dict : dicts){
                if(dict.getDictValue().equals(value)){
                    return dict.getDictKey();
                }
            }
        }

        return null;
    }

    private String findDictValue(List<Dict> dicts, String key){
        if(dicts != null && !TextUtils.isEmpty(key)){
            for(Dict dict : dicts){
                // Matches when the dictionary key ends with the given code, so a key "04" matches
                // the code "4". The first such entry in list order wins.
                if(dict.getDictKey().endsWith(key)){
                    return dict.getDictValue();
                }
            }
        }

        return null;
    }

    /**
     * 填充个人信息
     *
     * @param baseInfo 待填充的个人信息
     */
    private void fillInfo(Map<String, String> baseInfo){
        // Every index refers to initFieldKeys: 0 to 6 are the OCR fields, 7 and 8 the profession
        // and education codes, 9 the contact address, 10 the custom profession and 11 the fund
        // flag.
        name.setMiddleText(baseInfo.get(fieldKeys.get(0)));
        nation = baseInfo.get(fieldKeys.get(1));
        nationItem.setMiddleText(nation);
        address.setMiddleText(baseInfo.get(fieldKeys.get(2)));
        idNumber.setMiddleText(baseInfo.get(fieldKeys.get(3)));
        department.setMiddleText(baseInfo.get(fieldKeys.get(4)));
        startDate.setMiddleText(baseInfo.get(fieldKeys.get(5)));
        endDate.setMiddleText(baseInfo.get(fieldKeys.get(6)));
        String contactAddress = baseInfo.get(fieldKeys.get(9));
        String addr = baseInfo.get(fieldKeys.get(2));
        // The separate postal-address entry is shown only when a contact address exists and
        // differs from the ID address, ignoring case.
        if(!TextUtils.isEmpty(contactAddress) && !contactAddress.equalsIgnoreCase(addr)){
            postalAddress.setMiddleText(getString(R.string.info_postal_address_choose2));
            postalAddressDetail.setVisibility(View.VISIBLE);
            postalAddressDetail.setMiddleText(contactAddress);
        }

        String custVocation = baseInfo.get(fieldKeys.get(10));
        if(!TextUtils.isEmpty(custVocation)){
            otherProfessionDetail.setVisibility(View.VISIBLE);
            otherProfessionDetail.setMiddleText(custVocation);
        }

        String signFund = baseInfo.get(fieldKeys.get(11));
        // The fund box is checked when the stored flag is "1", or when no flag is stored and the
        // session is pending.
        boolean isAgree = (TextUtils.isEmpty(signFund) && KaihuSession.getInstance().isPending()) || ("1".equals(signFund));
        agreeOpenFundBox.setChecked(isAgree);

        professionCode = baseInfo.get(fieldKeys.get(7));
        String pro = findDictValue(professionDicts, professionCode);
        // An unknown or missing profession code shows a default profession text and clears the
        // code that will be submitted.
        if(TextUtils.isEmpty(pro)){
            pro = "行政企事业单位工人";
            professionCode = "";
        }

        educationCode = baseInfo.get(fieldKeys.get(8));
        String edu = findDictValue(educationDicts, educationCode);
        if(TextUtils.isEmpty(edu)){
            edu = "";
            educationCode = "";
        }
        profession.setMiddleText(pro);
        education.setMiddleText(edu);

        // Built from the same seven fields, in the same order, as infoKey in submit, so an
        // unchanged form yields an equal string.
        originalInfoKey = baseInfo.get(fieldKeys.get(0)) + baseInfo.get(fieldKeys.get(1))
                + baseInfo.get(fieldKeys.get(2)) + baseInfo.get(fieldKeys.get(3))
                + baseInfo.get(fieldKeys.get(4)) + baseInfo.get(fieldKeys.get(5))
                + baseInfo.get(fieldKeys.get(6));
    }

    @Override
    public void onClick(View v) {
        if (v == mNextButton) {
            submit();
        } else if(v == education){
            showDictPicker(educationDicts, true, education.getMiddleText());
        } else if(v == profession){
            showDictPicker(professionDicts, false, profession.getMiddleText());
        } else if(v == checkText1){
            agreePaperBox.setChecked(!agreePaperBox.isChecked());
        } else if(v == checkText2){
            if(protocolList != null && !protocolList.isEmpty()){
                showProtocols();
            }else{
                mKaihuApi.queryProtocol(mBaseUrl, KaihuPreferences.getProtocolVersion(mContext), true);
                protocolRequested = true;
            }
        } else if(v == endDate){
            showDatePicker(endDate);
        } else if(v == startDate){
            showDatePicker(startDate);
        } else if (v == openFundCheckText) {
            agreeOpenFundBox.setChecked(!agreeOpenFundBox.isChecked());
        } else if(v == postalAddress){
            final String[] strs = getResources().getStringArray(R.array.info_postal_address_choose);
            // Needs at least two choices, because the second one is the value that reveals the
            // detailed postal-address field.
            if(strs != null && strs.length >= 2){
                BankPickerDialog.showDialog(mContext, "", strs, postalAddress.getMiddleText(), new BankPickerDialog.OnBankPickedListener() {
                    @Override
                    public void onBankPicked(String bank) {
                        if(bank != null){
                            postalAddress.setMiddleText(bank);
                            toggleViewByValue(postalAddressDetail, bank, strs[1]);
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows itemView when current equals last. Otherwise it hides it and clears its text, so a
     * hidden field cannot keep stale input that updateNextEnabled or submit would read.
     */
    private void toggleViewByValue(ListItemView itemView, @NonNull String current, @NonNull String last){
        if(itemView != null){
            if(current.equals(last)){
                itemView.setVisibility(View.VISIBLE);
            }else{
                itemView.setVisibility(View.GONE);
                itemView.setMiddleText("");
            }

            updateNextEnabled();
        }
    }

    private void submit(){
        final String endDateStr = endDate.getMiddleText();
        // An empty end date skips the expiry check. Otherwise the format is picked by separator
        // ("/" selects yyyy/MM/dd, anything else yyyy.MM.dd), and an end date at or before now is
        // rejected.
        if(!"".equals(endDateStr)){
            SimpleDateFormat sf;
            SimpleDateFormat sf1 = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
            SimpleDateFormat sf2 = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
            Date d;
            try {
                if (endDateStr.contains("/")) {
                    sf = sf2;
                } else {
                    sf = sf1;
                }

                d = sf.parse(endDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
                KaihuUtils.showLoadingDialog(mContext, "日期格式有误，请核对");
                return;
            }
            if(d.getTime() <= new Date().getTime()){
                KaihuUtils.showLoadingDialog(mContext, "您的身份证已过有效期");
                return;
            }
        }

        try {
            // isAdult throws NumberFormatException for non-digit date parts and
            // StringIndexOutOfBoundsException, an IndexOutOfBoundsException, for numbers shorter
            // than 14 characters. Each case shows its own message and stops the submit.
            if(!isAdult(idNumber.getMiddleText())){
                KaihuUtils.showLoadingDialog(mContext, "根据相关规定，开户需年满18周岁！");
                return;
            }
        } catch (NumberFormatException e){
            e.printStackTrace();
            KaihuUtils.showLoadingDialog(mContext, "");
            return;
        } catch (IndexOutOfBoundsException e){
            e.printStackTrace();
            KaihuUtils.showLoadingDialog(mContext, "身份证号码长度过短，请核对后再尝试");
            return;
        }

        final String nameStr = name.getMiddleText();
        final String addressStr = address.getMiddleText();
        final String idNumberStr = idNumber.getMiddleText();
        final String departmentStr = department.getMiddleText();
        final String startDateStr = startDate.getMiddleText();
        String infoKey = nameStr+ nationItem.getMiddleText() + addressStr + idNumberStr + departmentStr + startDateStr+ endDateStr;
        String contactAddress = postalAddressDetail.getMiddleText();
        String custVocation = otherProfessionDetail.getMiddleText();

        // The fund agreement counts only when the session is ready, matching the hidden fund
        // section in initView.
        boolean signFund = agreeOpenFundBox.isChecked() && KaihuSession.getInstance().isReady();

        IdentInfoModel identInfo= new IdentInfoModel(nameStr, idNumberStr,
                professionCode,
                educationCode,
                "", "", "", contactAddress, custVocation, signFund);

        //最后一个参数表示OCR信息是否已经更改
        OCRInfoModel ocrInfo = new OCRInfoModel(0, nameStr,idNumberStr,departmentStr, addressStr, nationItem.getMiddleText(),
                startDateStr, endDateStr,!infoKey.equals(originalInfoKey));
        Log.d(mLogTag, "发送的参数：" + identInfo + ocrInfo);

        mKaihuApi.submitIdentInfo(mBaseUrl, identInfo, ocrInfo);
        showLoadingDialog();
    }

    /**
     * Reads the birth date from characters 6 to 13 as year, month and day, and tests whether 18
     * years have passed. A year difference above 18 passes at once. At exactly 18, the month (made
     * 0-based) and then the day decide, so birth month 03 day 15 fails on the 10th of that month
     * and passes on the 15th. A null number returns false.
     */
    private boolean isAdult(String idNumber) throws NumberFormatException{
        boolean adult = false;
        if(idNumber != null) {
            Calendar now = Calendar.getInstance();
            String yearStr = idNumber.substring(6, 10);
            String monthStr = idNumber.substring(10, 12);
            String dayStr = idNumber.substring(12,14);

            int year = Integer.parseInt(yearStr);
            int month = Integer.parseInt(monthStr) - 1;//系统月份从0开始
            int day = Integer.parseInt(dayStr);
            if (now.get(Calendar.YEAR) - year > 18){
                adult = true;
            } else if(now.get(Calendar.YEAR) - year == 18){
                if(now.get(Calendar.MONTH) > month){
                    adult = true;
                } else if(now.get(Calendar.MONTH) == month){
                    if(now.get(Calendar.DAY_OF_MONTH) >= day){
                        adult = true;
                    }
                }
            }
        }

        return adult;
    }

    /**
     * 显示电子协议书
     */
    private void showProtocols(){
        //过滤掉不需要显示的协议
        List<ProtocolInfo> filteredInfos = new ArrayList<>();
        // Builds the displayed subset by protocol name, and the dialog receives both the subset
        // and the full list.
        for(ProtocolInfo info : protocolList){
            if(!info.getProtocolName().contains("")){
                filteredInfos.add(info);
            }
        }
        KaihuUtils.showProtocolDialog(mContext, filteredInfos, protocolList, null);

        protocolRequested = false;
    }

    /**
     * Opens a date picker prefilled from the item's current text. Text that is split by "/" or "."
     * into integer parts is used, and if any part fails to parse, today's date is used instead.
     * Taps within 500 ms of the last opening are ignored.
     */
    private void showDatePicker(final ListItemView view){
        long curTime = System.currentTimeMillis();
        if(curTime - lastDatePickTime < 500){
            return;
        }

        lastDatePickTime = curTime;

        String currentStr = view.getMiddleText();
        String[] strs;
        final String separator;
        if(currentStr.contains("/")){
            strs = currentStr.split("/");
            separator = "";
        } else{
            strs = currentStr.split("\\.");
            separator = "";
        }
        int[] nums = new int[3];
        boolean isOk = true;
        for(int i = 0; i < strs.length; i++){
            try {
                nums[i] = Integer.parseInt(strs[i]);
            } catch (NumberFormatException e){
                e.printStackTrace();
                isOk = false;
            }
        }

        //动态设置时间
        int year, month, day;
        if(isOk){
            year = nums[0];
            // The text stores a 1-based month, while DatePickerDialog expects 0-based, so 03
            // becomes 2.
            month = nums[1]-1;
            day = nums[2];
        }else {
            final Calendar c = Calendar.getInstance();
            year =  c.get(Calendar.YEAR); //获取当前年份
            month = c.get(Calendar.MONTH);//获取当前月份
            day = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, R.style.KaihuCommonDialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Converts the picker's 0-based month back and pads it to two digits, so 2
                        // becomes "03". The day is written without padding.
                        month++;
                        String monthStr = (month <= 9) ? "0" + month : month + "";
                        view.setMiddleText(year + separator + monthStr + separator + day);
                    }
                },
                year, month, day);
        datePickerDialog.show();
    }

    /**
     * 需要回填的字段，顺序与fillInfo中使用的索引一致
     * */
    private void initFieldKeys(){
        // Recreated on every call. The order is what fillInfo's indexes depend on.
        fieldKeys = new ArrayList<>();

        fieldKeys.add("id_info_name");
        fieldKeys.add("id_info_people");
        fieldKeys.add("id_info_addr");
        fieldKeys.add("id_info_no");
        fieldKeys.add("id_info_org");
        fieldKeys.add("id_info_begin");
        fieldKeys.add("id_info_end");
        fieldKeys.add("vocation");
        fieldKeys.add("education");
        fieldKeys.add("contact_address");
        fieldKeys.add("cust_vocation");
        fieldKeys.add("sign_fundprotocol");
    }

    /**
     * Enables both next buttons only when every required text is filled, each visible optional
     * detail field is non-empty, the dictionary-field conditions hold and the paper agreement is
     * checked. The fund agreement is not required.
     */
    private void updateNextEnabled() {
        boolean isEnabled = !TextUtils.isEmpty(name.getMiddleText())
                && !TextUtils.isEmpty(nationItem.getMiddleText())
                && !TextUtils.isEmpty(address.getMiddleText())
                && (postalAddressDetail.getVisibility() == View.GONE ||
                !TextUtils.isEmpty(postalAddressDetail.getMiddleText()))
                && !TextUtils.isEmpty(idNumber.getMiddleText())
                && !TextUtils.isEmpty(department.getMiddleText())
                && !profession.getMiddleText().contains("")
                && (otherProfessionDetail.getVisibility() == View.GONE ||
                !TextUtils.isEmpty(otherProfessionDetail.getMiddleText()))
                && !education.getMiddleText().contains("")
                && agreePaperBox.isChecked();

        mNextButton.setEnabled(isEnabled);
        if(bottomNextButton != null){
            bottomNextButton.setEnabled(isEnabled);
        }
    }
}
