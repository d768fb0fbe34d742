/*
 * Drives the bank-card binding step for third-party depository, either as a first bind or as a
 * rebind chosen by a bundle flag. initView wires the views and requests the bank list. That list's
 * response caches it and asks for previously saved card fields, whose response fills the account
 * and picks the bank by code. Typing at least 16 digits, or a finished card scan, looks the bank
 * up by card number, and applyBankSelection then sets bankCode, the tip, the protocol links and
 * the password field. The next button sends a bind request: a first bind moves on when it
 * succeeds, while a rebind starts a 60-second countdown and polls customer status every 5 seconds
 * until a final status arrives. The shared fields bankList, bankCode, isRebind and
 * ignoreTextChange tie the text watcher, click handlers and server callbacks together.
 */
package com.elveza.android.kaihu.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.contract.Marker;
import com.elveza.android.kaihu.activity.KaihuPaperActivity;
import com.elveza.android.kaihu.common.KaihuPreferences;
import com.elveza.android.kaihu.common.KaihuSession;
import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.android.kaihu.ui.BankPickerDialog;
import com.elveza.android.kaihu.ui.GeneralTextView;
import com.elveza.android.kaihu.ui.KaihuAdView;
import com.elveza.android.kaihu.ui.MyEditTextView;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ImageLoader;
import com.elveza.home.config.TradeAdConfig;
import com.elveza.home.config.TradeConfig;
import com.elveza.kaihu.R;
import com.elveza.linkface.beans.BankCardBean;
import com.elveza.linkface.beans.RecogBean;
import com.elveza.linkface.recognizer.CardRecognizer;
import com.elveza.server.kaihu.bean.Bank;
import com.elveza.server.kaihu.bean.DynamicInfo;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.response.KaihuResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Package com.elveza.android.kaihu.fragment
 * @Description 三方存管绑定银行
 */
public class ThirdPartyDepositoryFragment extends KaihuBaseFragment implements CardRecognizer.ResultListener {
    /**
     * Inclusive bounds on the digit count after spaces are stripped, checked only by isFormValid.
     */
    private final int minAccountLength = 7;
    /**
     * The account input's maximum length of 31 matches this bound once grouped: 25 digits in
     * groups of four need 6 separating spaces, and 25 + 6 = 31.
     */
    private final int maxAccountLength = 25;

    /**
     * Supported banks, taken from the bank-list response or from the cached preferences copy.
     * Several methods reload the cached copy when this is null or empty, and the adapter shares
     * this same list after it is sorted.
     */
    private ArrayList<Bank> bankList;
    /**
     * Code of the selected bank, sent with every bind request and used to build the protocol name.
     * It is set to "0" when a chosen name matches no bank, and it is overwritten by the
     * saved-fields response.
     */
    private String bankCode = "-1";
    private MyEditTextView accountView, pwdView;
    private CheckBox agreeCheckBox;
    private KaihuAdView adView;
    private TextView paperTextView1, paperTextView2, bankTipText;
    private GridView bankGridView;
    private LinearLayout keyboardLayout;
    private GeneralTextView bankNameView;
    private View paperLayout;
    private LinearLayout extraPaperContainer;
    private BankListAdapter bankAdapter;
    /**
     * 银行账号输入是否按四位分组格式化
     */
    private boolean formatEnabled = true;
    private int pageState = 0;

    /**
     * Countdown length in seconds after a rebind is submitted; countdownRemaining is reset to this
     * at the start and the end of each countdown.
     */
    private int countdownTotal = 60;
    private int countdownRemaining;
    /**
     * Created in initView, so all delayed tasks posted through it run on the thread that built the
     * view.
     */
    private Handler uiHandler;
    private boolean initialized = true;
    /**
     * indicate if trigger by rebind bank
     */
    private boolean isRebind;
    private String pendingProtocolCode;
    /**
     * Set after a successful rebind submission. While rebinding, isFormValid keeps next disabled
     * until onHiddenChanged clears this flag on the next show.
     */
    private boolean rebindSubmitted;
    /**
     * Result of the latest bank lookup loop, written by both applyBankSelection and the
     * saved-fields branch of complete.
     */
    private boolean bankFound;
    /**
     * Ticks once a second. With a total of 60, the runs show 60 down to 1 and leave
     * countdownRemaining at 0. One second later the tip is hidden, status polling is stopped and
     * ResultFragment opens.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Post-decrement, so the text shows the value before it drops; the first run repeats
            // the 60 that complete already displayed.
            bankTipText.setText(getResources().getString(R.string.kaihu_get_rebind_bank_again, countdownRemaining--));
            if (countdownRemaining > 0) {
                uiHandler.postDelayed(this, 1000);
            } else {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bankTipText.setVisibility(View.GONE);
                        countdownRemaining = countdownTotal;
                        // Status polling re-posts itself through each "ongoing" response, so it
                        // has to be removed here or it keeps firing after the page is left.
                        uiHandler.removeCallbacks(retryBankListTask);
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        openFragment(ResultFragment.class);
                    }
                }, 1000);

            }
        }
    };
    /**
     * Set just before the saved-fields response puts text into the account view, so the watcher
     * skips the bank query and the grouping for that change. afterTextChanged clears it after
     * skipping once. If no text is set, it stays true until the next edit.
     */
    private boolean ignoreTextChange;
    /**
     * Asks for customer status again. complete schedules this 5 seconds after each "ongoing"
     * status, so polling repeats until another status arrives or the callbacks are removed.
     */
    private Runnable retryBankListTask = new Runnable() {
        @Override
        public void run() {
            mKaihuApi.getCustomerStatus(mBaseUrl);
        }
    };
    /**
     * Handles three views. The bank name opens the picker, next submits the bind, and the first
     * paper text toggles the agreement box. The account view is registered too but matches no
     * branch.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {
            if (v == bankNameView) {
                bankNameView.requestFocus();
                // The picker needs a list, so it falls back to the cached copy when the server
                // list has not arrived.
                if (bankList == null || bankList.size() == 0) {
                    bankList = (ArrayList<Bank>) KaihuPreferences.getBankListContent(mContext);
                }

                BankPickerDialog.show(mContext, bankList, bankNameView.getContentValue(), new BankPickerDialog.OnBankPickedListener() {
                    @Override
                    public void onBankPicked(String bankName) {
                        bankNameView.setContentValue(bankName);
                        // Sets bankCode, the tip, the protocol links and password visibility from
                        // the picked name. Then the button state is checked again.
                        applyBankSelection(bankName);
                        updateNextButton();
                    }
                });

            } else if (v == mNextButton) {
                hideSoftInput();
                // The fields are read when the 500 ms delay ends, not at click time, so any edit
                // made in between is what gets sent.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String bankNameStr, accountNumStr, passwordStr;
                        bankNameStr = bankNameView.getContentValue();
                        // The server receives digits only; the grouping spaces are just for
                        // display.
                        accountNumStr = stripSpaces(accountView.getText());
                        // A hidden password field means the chosen bank needs none, so an empty
                        // password is sent.
                        if (pwdView.getVisibility() == View.GONE) passwordStr = "";
                        else passwordStr = pwdView.getText();
                        // Looked up by a fixed bank name. It is used only in the debug branch
                        // below, which hands pendingProtocolCode to submitBindRequest when the
                        // selected code equals this one.
                        String icbcBankCode = findBankCode("工商银行");
                        // Rebind uses the simple bind call, whose response starts the countdown. A
                        // first bind uses the full call, whose response advances the flow.
                        if (isRebind) {
                            mKaihuApi.bindBankCardSimple(mBaseUrl, bankCode, bankNameStr, accountNumStr, passwordStr);
                            showLoadingDialog();
                        } else if (KaihuSession.isDebugMode && !TextUtils.isEmpty(pendingProtocolCode)
                                && !TextUtils.isEmpty(icbcBankCode)
                                && !TextUtils.isEmpty(bankCode)
                                && bankCode.equals(icbcBankCode)) {
                            submitBindRequest(pendingProtocolCode);
                        } else {
                            mKaihuApi.bindBankCard(mBaseUrl, bankCode, bankNameStr, accountNumStr, passwordStr, getBankType(), "", "", "");
                            showLoadingDialog();
                        }
                    }
                }, 500L);
            } else if (v == paperTextView1) {
                agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
                updateNextButton();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_third_party_depository;
    }

    @Override
    protected void initView() {

        // Title, back handling and rebind mode are set before any view is wired. isRebind must be
        // known before the bank tip logic runs.
        setTitleBarText("三方存管");
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        readRebindParameter();

        uiHandler = new Handler();
        // Pairs with unregister in onHiddenChanged; onHiddenChanged registers it again each time
        // the fragment is shown.
        CardRecognizer.getInstance().register();
        paperLayout = mParentView.findViewById(R.id.layout_bank_paper);
        extraPaperContainer = (LinearLayout) mParentView.findViewById(R.id.layout_extra_bank_paper_container);
        paperTextView1 = (TextView) mParentView.findViewById(R.id.text_bank_paper1);
        paperTextView2 = (TextView) mParentView.findViewById(R.id.text_bank_paper2);
        bankTipText = (TextView) mParentView.findViewById(R.id.text_bank_tip);
        agreeCheckBox = (CheckBox) mParentView.findViewById(R.id.checkBox);
        accountView = (MyEditTextView) mParentView.findViewById(R.id.view_bank_account);
        bankNameView = (GeneralTextView) mParentView.findViewById(R.id.view_bank_name);
        pwdView = (MyEditTextView) mParentView.findViewById(R.id.view_set_pwd);
        adView = (KaihuAdView) mParentView.findViewById(R.id.view_bank_ad);
        keyboardLayout = (LinearLayout) mParentView.findViewById(R.id.layout_kaihu_bank_keyboard);
        // The password field stays hidden until the selected bank has isPwd equal to 1.
        pwdView.setVisibility(View.GONE);
        // Stays disabled until showBankProtocols finds at least one matching protocol and attaches
        // its click handler.
        paperTextView2.setEnabled(false);

        /** 银行账号输入设置 **/
        accountView.setLeftText(mContext, 80, getString(R.string.bank_account_tip))
                .setHint(getString(R.string.bank_account_hint))
                .setNumericInput()
                .setMaxLength(31)
                .setLeftTextSize(17)
                .setEditTextSize(17)
                .getmEditText().addTextChangedListener(new TextWatcher() {
            // The text as it stood after the previous pass. Comparing lengths against it tells an
            // addition from a deletion.
            private String previousText = ""; //暂存输入前的文字
            // Set after a trailing space is removed, so that the next added character gets a space
            // inserted before it.
            private boolean spaceInserted;
            // Number of grouping spaces believed to be in the text. Subtracting it from the length
            // gives the digit count.
            private int spaceCount = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String account = stripSpaces(s.toString());
                // Every change that leaves 16 or more digits sends another bank-by-card query,
                // unless the change came from the saved-fields response.
                if (account.length() >= 16 && !ignoreTextChange) {
                    mKaihuApi.queryBankByCode(mBaseUrl, account);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ignoreTextChange) {
                    ignoreTextChange = false;
                    return;
                }
                if (!formatEnabled) return;

                // Holds the text length, not a real cursor; the grouping logic assumes edits
                // happen at the end.
                int cursorPos = s.length();
                if (cursorPos == 0) {
                    spaceCount = 0;
                    previousText = "";
                    return;
                }
                int previousTextLength = previousText == null ? 0 : previousText.length();
                int digitNum = 0;
                // For "1234" with spaceCount 0, digitNum is 4, which is a multiple of 4, so a
                // space is appended and spaceCount becomes 1. If a space was removed just before,
                // the new character instead has a space inserted in front of it: "12345" becomes
                // "1234 5".
                if (cursorPos >= previousTextLength && cursorPos > 0) { //添加了字符
                    if (spaceInserted) {
                        spaceInserted = false;
                        int pos = cursorPos - 1;
                        s.insert(pos, " ");
                        spaceCount++;
                    } else {
                        digitNum = cursorPos - spaceCount;
                        if (digitNum % 4 == 0) {
                            s.append(" ");
                            spaceCount++;
                        }
                    }
                } else if (cursorPos < previousTextLength && cursorPos > 0) { //删除了字符
                    if (previousText != null && previousText.endsWith(" ")) {
                        spaceInserted = true;
                        spaceCount--;
                    } else {
                        digitNum = cursorPos - spaceCount;
                        if (digitNum % 4 == 0) {
                            int start = previousTextLength - 2;
                            int end = previousTextLength - 1;
                            s.delete(start, end);
                            spaceInserted = true;
                            spaceCount--;
                        } else spaceInserted = false;
                    }
                }
                // Saved only after this pass's insertions or deletions, so the next comparison
                // sees the formatted text.
                previousText = s.toString();
                updateNextButton();
            }
        });

        /** 银行卡密码输入设置 **/
        pwdView.setMaxLength(6)
                .setPasswordVisible(true)
                .setLeftTextSize(17)
                .setLeftText(mContext, 80, getString(R.string.bank_pwd_tip))
                .setHint(getString(R.string.bank_pwd_hint))
                .setEditTextSize(17)
                .getmEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any password edit may complete or break the 6-digit rule in isFormValid.
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        /** 银行名称设置 **/
        bankNameView.setContentHint(getString(R.string.bank_name_hint));
        // Not focusable, so a tap reaches the click listener and opens the picker instead of
        // editing.
        bankNameView.setFocusable(false);


        /** 仔细阅读全文设置 **/
        agreeCheckBox.setChecked(true);

        accountView.setOnClickListener(clickListener);
        bankNameView.setOnClickListener(clickListener);
        mNextButton.setOnClickListener(clickListener);
        paperTextView1.setOnClickListener(clickListener);
        agreeCheckBox = (CheckBox) mParentView.findViewById(R.id.checkBox);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateNextButton();
            }
        });
        bankGridView = (GridView) mParentView.findViewById(R.id.list_bank);
        // A transparent selector keeps grid cells from showing a highlight when pressed.
        bankGridView.setSelector(new ColorDrawable(0));
        // Sends the cached version with the bank-list query. The response arrives in complete,
        // where it refreshes the list and triggers the saved-fields request.
        mKaihuApi.queryBank(mBaseUrl, KaihuPreferences.getBankListVersion(mContext), false);

        // Fills the banner from the top ad slot of the trade ad config.
        TradeAdConfig.AdSlot data = TradeAdConfig.getInstance().getTopAdSlot();
        adView.setData(data);

    }

    /**
     * Active only in debug mode with an observer set. It reports the session's last URL through
     * onUnsubscribe, and it runs after the saved-fields response has been applied.
     */
    private void submitAccount() {
        if (!KaihuSession.isDebugMode) {
            return;
        }
        if (mObserver != null) {
            mObserver.onUnsubscribe(KaihuSession.getInstance().getLastUrl(), new Marker() {
            });
        }
    }


    /**
     * Forwards a non-empty string to the observer's onUpdate. Only the debug branch of the next
     * button calls this.
     */
    private void submitBindRequest(String imageBase64) {
        if (mObserver != null && !TextUtils.isEmpty(imageBase64)) {
            mObserver.onUpdate(imageBase64, new Marker(){});
        }
    }

    /**
     * Sends "3" when the session source is "3"; any other source, null included, gives "1".
     */
    private String getBankType(){
        return "3".equals(KaihuSession.getInstance().getSource()) ? "3" : "1";
    }

    /**
     * Always returns true, so the host treats back as handled. In rebind mode it returns to
     * ResultFragment and removes the countdown and polling tasks, so neither fires after leaving.
     */
    @Override
    public boolean onBackPressed() {
        if (!isRebind) {
            back();
        } else {
            backToFragment(ResultFragment.class);
            uiHandler.removeCallbacks(countdownTask);
            uiHandler.removeCallbacks(retryBankListTask);
            bankTipText.setVisibility(View.GONE);
        }

        return true;
    }

    /**
     * Absent parameters mean a first bind. This runs in initView and again on every show, so a new
     * bundle can switch the mode between visits.
     */
    private void readRebindParameter(){
        Bundle parameter = (Bundle) getParameter("kaihu_para_key");
        if (parameter != null) {
            isRebind = parameter.getBoolean("rebind_bank");
        } else {
            isRebind = false;
        }

        Log.d(mLogTag, "是否是重绑：" + isRebind);
    }

    /**
     * When shown, a first bind asks for saved fields again, while a rebind starts from an empty
     * form. The rebind guard, the recognizer and grouping are all reset. When hidden, a rebind
     * form is cleared and the recognizer is released.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            readRebindParameter();
            if (!isRebind) requestBankFields();
            else resetForm();

            rebindSubmitted = false;
            CardRecognizer.getInstance().register();
            formatEnabled = true;

        } else {
            if(isRebind) resetForm();
            CardRecognizer.getInstance().unregister();
            pageState = 0;
        }
    }

    /**
     * Its response fills the account, bank code and bank name through the saved-fields branch of
     * complete.
     */
    private void requestBankFields(){
        List<String> fields = new ArrayList<>();
        fields.add("bank_card_no");
        fields.add("bank_code");
        fields.add("bank_name");
        mKaihuApi.queryListByType(mBaseUrl, fields, 0x04);
    }

    /**
     * A finished result is cast to a bank card result and its number is grouped. It is set on the
     * UI thread after ignoreTextChange is cleared, so the watcher queries the bank for it. An
     * unfinished result shows a retry message through the loading dialog helper.
     */
    @Override
    public void onResult(RecogBean bankCardBean) {
        if (bankCardBean != null) {
            if (bankCardBean.isFinished()) {
                final String number = ((BankCardBean) bankCardBean).getCardInfo().getValue();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(ignoreTextChange) ignoreTextChange = false;
                        accountView.setText(KaihuUtils.formatWithSpaces(number));
                    }
                });
            } else {
                KaihuUtils.showLoadingDialog(AppContext.getAppContext(), "扫描失败，请手动选择相册或者重试");
            }
        }
    }

    /**
     * Dispatches server responses by type. Each branch casts response.data to the type it expects,
     * and most of them skip work when data is null.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void complete(KaihuResponse response) {
        // Its data is the bank name found for the typed card number. Selecting it through
        // applyBankSelection updates bankCode, the tip, the protocols and the password field.
        if (response.type == 10017) {
            printEvent(response);
            if (response.data != null) {
                String bankNameStr = (String) response.data;
                if (bankNameStr != null) {
                    applyBankSelection(bankNameStr);
                    bankNameView.setContentValue(bankNameStr);
                }
                updateNextButton();
            }
        }else if (response.type == 13002) {
            // Fresh data is cached together with the version from ext's "ver" entry. Null data
            // means reuse the cached list. A non-empty list then triggers the saved-fields
            // request, and the list is sorted in place before the grid adapter is rebuilt.
            if (response.data != null) {
                bankList = (ArrayList<Bank>) response.data;
                Map ext = (Map) response.ext;
                KaihuPreferences.setBankListContent(mContext, bankList);
                KaihuPreferences.setBankListVersion(mContext, (String) ext.get("ver"));
            } else {
                bankList = (ArrayList<Bank>) KaihuPreferences.getBankListContent(mContext);
            }
            if (!bankList.isEmpty()) {
                requestBankFields();
            }

            Collections.sort(bankList);
            bankAdapter = new BankListAdapter(mContext, bankList);
            bankGridView.setAdapter(bankAdapter);
        } else if (response.type == 10028) {
            printEvent(response);
            hideLoadingDialog();
            if (response.data != null) {
                boolean result = (Boolean) response.data;
                if (result) {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    next();
                    KaihuSession.getInstance().clearCallback();
                } else {
                    KaihuUtils.showLoadingDialog(mContext, "上传失败,请稍后再试");
                }
            } else {
                KaihuUtils.showLoadingDialog(mContext, "上传失败,请稍后再试");
            }
        } else if (response.type == 10029) {
            printEvent(response);
            hideLoadingDialog();
            if (response.data != null) {
                if ((Boolean) response.data) {
                    countdownRemaining = countdownTotal;
                    mNextButton.setEnabled(false);
                    bankTipText.setVisibility(View.VISIBLE);
                    bankTipText.setText(getString(R.string.kaihu_get_rebind_bank_again, countdownRemaining));
                    uiHandler.post(countdownTask);
                    mKaihuApi.getCustomerStatus(mBaseUrl);
                    rebindSubmitted = true;
                } else {
                    KaihuUtils.showLoadingDialog(mContext, "上传失败,请稍后再试");
                }
            } else {
                KaihuUtils.showLoadingDialog(mContext, "上传失败,请稍后再试");
            }
        } else if (response.type == 11002) {
            printEvent(response);
            ignoreTextChange = true;
            if (response.data != null) {
                Map<String, String> result = (Map<String, String>) response.data;
                String accountNumber = result.get("bank_card_no");
                accountNumber = KaihuUtils.formatWithSpaces(accountNumber) ;
                if (!TextUtils.isEmpty(accountNumber)) accountView.setText(accountNumber);

                bankCode = result.get("bank_code");
                if (bankList != null && !bankList.isEmpty()) {
                    bankFound = false;
                    for (Bank bank : bankList) {
                        String code = bank.getBankCode();
                        if (code == null || !code.equals(bankCode)) continue;
                        bankNameView.setContentValue(bank.getBankName());
                        bankFound = true;
                        if (!isRebind) {
                            if (!TextUtils.isEmpty(bank.getBref())) {
                                bankTipText.setVisibility(View.VISIBLE);
                                bankTipText.setText(bank.getBref());
                            } else bankTipText.setVisibility(View.GONE);
                        }
                        paperLayout.setVisibility(View.VISIBLE);
                        showBankProtocols(bank.getBankName());
                        if (bank.getIsPwd() == 1) pwdView.setVisibility(View.VISIBLE);
                        else pwdView.setVisibility(View.GONE);
                        break;
                    }

                    // No bank has the saved code, so the bank-dependent views are cleared and the
                    // bank is looked up again by the card number.
                    if (!bankFound) {
                        clearBankFields();
                        mKaihuApi.queryBankByCode(mBaseUrl, stripSpaces(accountNumber));
                    }
                } else {
                    // With no list loaded, only the cached copy is read; no bank is selected from
                    // this response.
                    bankList = (ArrayList<Bank>) KaihuPreferences.getBankListContent(mContext);
                }
                updateNextButton();
                submitAccount();
            }
        } else if (response.type == 10031) {
            printEvent(response);
            if (response.data != null) {
                int status = (Integer) response.data;
                if (status == 2) { // Ongoing...
                    uiHandler.postDelayed(retryBankListTask, 5000);
                } else if (status == 1) { // Success
                    uiHandler.removeCallbacks(countdownTask);
                    bankTipText.setVisibility(View.GONE);
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    DynamicInfo info = KaihuSession.getInstance().getDynamicInfo();
                    // A missing dynamic info sends an empty code. The activity is finished only if
                    // it still exists and is not already finishing.
                    KaihuUtils.openTradeWithCode(mContext, info == null ? "" : info.getVaildAppDynamicCode());
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                }else { // Failed
                    uiHandler.removeCallbacks(countdownTask);
                    bankTipText.setVisibility(View.GONE);
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    openFragment(ResultFragment.class);
                }
            }
        }
    }

    /**
     * The base handling runs first. A failed status poll always stops the countdown. It shows the
     * rebind failure and opens ResultFragment only when checkNetError(response, false) returns
     * true.
     */
    @Override
    protected void error(KaihuResponse response) {
        super.error(response);
        if (response.type == 10031) {
            printEvent(response);
            uiHandler.removeCallbacks(countdownTask);
            bankTipText.setVisibility(View.GONE);
            if(checkNetError(response, false)) {
                KaihuUtils.showLoadingDialog(mContext, "重新绑定三方存款失败！");
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                openFragment(ResultFragment.class);
            }
        } else if (response.type == 10029) {
            printEvent(response);
            checkNetError(response);
        } else if (response.type == 10017) {
            printEvent(response);
            if (!checkNetError(response, false)) {
            }
        } else if (response.type == 10028) {
            printEvent(response);
            checkNetError(response);
        } else if (response.type == 11002) {
            printEvent(response);
            checkNetError(response);
        }
    }

    /**
     * Scans the whole list without stopping, so with duplicate names the last match decides the
     * settings. bankCode is set before showBankProtocols, which reads it.
     */
    @SuppressWarnings("unchecked")
    private void applyBankSelection(String bankName) {
        if (bankList == null || bankList.isEmpty()) {
            bankList = (ArrayList<Bank>) KaihuPreferences.getBankListContent(mContext);
        }
        bankFound = false;
        for (Bank bank : bankList) {
            if (bank.getBankName().equals(bankName)) {
                bankCode = bank.getBankCode();
                bankFound = true;
                if (!isRebind) {
                    if (!TextUtils.isEmpty(bank.getBref())) {
                        bankTipText.setVisibility(View.VISIBLE);
                        bankTipText.setText(bank.getBref());
                    } else bankTipText.setVisibility(View.GONE);
                }
                paperLayout.setVisibility(View.VISIBLE);
                showBankProtocols(bank.getBankName());
                if (bank.getIsPwd() == 1) {
                    pwdView.setVisibility(View.VISIBLE);
                } else pwdView.setVisibility(View.GONE);
            }
        }

        // No match on an empty list offers a reload dialog with the service number highlighted and
        // tappable. No match on a loaded list offers to clear the account and bank name. Both
        // cases set bankCode to "0".
        if (!bankFound) {
            if (bankList.isEmpty()) {
                String bankListError = "支持存管的银行列表加载失败，可尝试重新加载，如有疑问，请联系客服" + TradeConfig.getInstance().telNum;
                SpannableString tipsSpan = KaihuUtils.highlightDigitsWithListener(mContext,
                        bankListError, R.color.color_blue_kaihu, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                KaihuUtils.dialPhone(mContext, TradeConfig.getInstance().telNum);
                            }
                        });
                KaihuUtils.showTwoButtonDialog(mContext, "", "", tipsSpan, "重新加载", false, new KaihuUtils.ButtonCallback() {
                    @Override
                    public void onButtonClick(Dialog dialog, View view) {
                        mKaihuApi.queryBank(mBaseUrl, KaihuPreferences.getBankListVersion(mContext), false);
                        dialog.dismiss();
                    }
                });
            } else {
                KaihuUtils.showTwoButtonDialog(mContext, "", "该银行不支持三方存款业务", null, "重新填写", false, new KaihuUtils.ButtonCallback() {
                    @Override
                    public void onButtonClick(Dialog dialog, View view) {
                        accountView.setText("");
                        bankNameView.setContentValue("");
                        dialog.dismiss();
                        updateNextButton();
                    }
                });
            }
            bankCode = "0";
        }
    }

    /**
     * Returns the code of the first exact name match, or null when no bank has that name. It fills
     * bankList from the cache if needed.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    private String findBankCode(String bankName) {
        if (bankList == null || bankList.isEmpty()) {
            bankList = (ArrayList<Bank>) KaihuPreferences.getBankListContent(mContext);
        }
        for (Bank bank : bankList) {
            if(bank.getBankName().equals(bankName)) {
                return bank.getBankCode();
            }
        }
         return null;
    }

    /**
     * Hides only what depends on the chosen bank, and clears the password; the account and bank
     * name are left as they are.
     */
    private void clearBankFields(){
        bankTipText.setVisibility(View.GONE);
        pwdView.setText("");
        pwdView.setVisibility(View.GONE);
        paperLayout.setVisibility(View.GONE);
    }

    /**
     * Also empties the account and bank name, then re-checks the button, which ends up disabled.
     */
    private void resetForm() {
        clearBankFields();
        accountView.setText("");
        bankNameView.setContentValue("");
        updateNextButton();
    }

    /**
     * 协议相关处理开始
     */
    @SuppressWarnings("unchecked")
    private void showBankProtocols(String bankName) {

        extraPaperContainer.removeAllViews();
        List<ProtocolInfo> protocols = KaihuPreferences.getProtocolContent(mContext);
        String protocolName = "SFCGXY_" + bankCode;

        final List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < protocols.size(); i++) {
            if(protocolName.equals(protocols.get(i).getProtocolName()))
                positions.add(i);
        }

        if(positions.size() == 0) {
            paperLayout.setVisibility(View.GONE);
        } else {
            paperTextView2.setText(getString(R.string.bank_paper2, bankName));
            paperTextView2.setEnabled(true);
            paperTextView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProtocol(positions.get(0));
                }
            });

            if (positions.size() >= 2) {
                for (int i = 1; i < positions.size(); i++){
                    final int position = positions.get(i);
                    TextView textView = new TextView(mContext);
                    // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size is 14sp.
                    textView.setTextSize(2, 14);
                    textView.setTextColor(getResources().getColor(R.color.color_blue_kaihu));
                    textView.setText(getString(R.string.bank_paper3, bankName));
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openProtocol(position);
                        }
                    });
                    extraPaperContainer.addView(textView);
                }
            }
            paperLayout.invalidate();
        }
    }


    /**
     * Passes the index into the cached protocol list and a fixed title to the paper screen.
     */
    private void openProtocol(int number) {
        Intent intent = new Intent(getActivity(), KaihuPaperActivity.class);
        intent.putExtra("protocol_position", number);
        intent.putExtra("protocol_name", "三方存管协议");
        startActivity(intent);
    }

    /**
     * Removes every whitespace character, not just the grouping spaces. The pattern is compiled
     * again on each call.
     */
    private String stripSpaces(String string) {
        Matcher matcher = Pattern.compile("\\s*").matcher(string);
        return matcher.replaceAll("");
    }

    private void updateNextButton() {
        mNextButton.setEnabled(isFormValid());
    }

    /**
     * Example: "6222 0212 3456 7" strips to 13 digits, which is within 7 to 25. A bank must be
     * named, the password must be hidden or exactly 6 characters, and the agreement must be
     * checked. In rebind mode no rebind may already have been submitted.
     */
    private boolean isFormValid() {
        String account = stripSpaces(accountView.getText());
        String bank = bankNameView.getContentValue();
        String pwd = pwdView.getText();

        return !TextUtils.isEmpty(account) &&
                account.length() >= minAccountLength &&
                account.length() <= maxAccountLength &&
                !TextUtils.isEmpty(bank) &&
                (pwdView.getVisibility() == View.GONE || !TextUtils.isEmpty(pwd) && pwd.length() == 6) &&
                agreeCheckBox.isChecked() &&
                (!isRebind || !rebindSubmitted);
    }

    /**
     * Results come back through onResult, because this fragment is passed as the listener.
     */
    private void startCardScan() {
        CardRecognizer.getInstance().startBankCardScan(mContext, ThirdPartyDepositoryFragment.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Request code 0 is the camera permission for scanning. An empty result array counts
            // as denied.
            case 0: { // 银行卡扫描的相机权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCardScan();
                } else {
                    KaihuUtils.showLoadingDialog(mContext, "Camera 权限被拒绝, 不能启动银行卡扫描.");
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Feeds the bank grid. getItem and getItemId return fixed values, so callers must read banks
     * by position from the list itself.
     */
    private static class BankListAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<Bank> banks;

        public BankListAdapter(Context context, ArrayList<Bank> banks) {
            this.context = context;
            this.banks = banks;
        }


        @Override
        public int getCount() {
            return banks.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dialog_tips_bank_list, null);
                mViewHolder = new ViewHolder();
                mViewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                mViewHolder.bankName = (TextView) convertView.findViewById(R.id.bank_name);
                mViewHolder.extraIcon = (ImageView) convertView.findViewById(R.id.extra_icon);
                mViewHolder.recommendIcon = (ImageView) convertView.findViewById(R.id.recommend_icon);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            // bank_gd is the placeholder while the image loads or if it cannot load.
            ImageLoader.load(banks.get(position).getImgUrl(), mViewHolder.icon, R.drawable.bank_gd);
            mViewHolder.bankName.setText(banks.get(position).getBankName());

            int extraIconRes = getConditionIcon(banks.get(position).getCONDITIONFLAG());
            // Visibility is set in both branches because recycled cells keep the previous bank's
            // state.
            if(extraIconRes != -1) {
                mViewHolder.extraIcon.setVisibility(View.VISIBLE);
                mViewHolder.extraIcon.setImageResource(extraIconRes);
            }
            else mViewHolder.extraIcon.setVisibility(View.GONE);

            if (banks.get(position).isRecommended()) {
                mViewHolder.recommendIcon.setVisibility(View.VISIBLE);
                mViewHolder.recommendIcon.setImageResource(R.mipmap.ic_kaihu_bank_recommend);
            } else {
                mViewHolder.recommendIcon.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Flags 1 to 3 each map to their own icon resource; 0 and any other value give -1, which
         * hides the icon.
         */
        private int getConditionIcon(int conditionFlag) {
            switch (conditionFlag) {
                case 0:
                    return -1;

                case 1:
                    return R.mipmap.ic_kaihu_bank_need_transmit;

                case 2:
                    return R.mipmap.ic_kaihu_bank_need_pwd;

                case 3:
                    return R.mipmap.ic_kaihu_bank_need_activate;

                default:
                    return -1;
            }
        }

        /**
         * Holds the cell's views in the row tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            ImageView icon;
            TextView bankName;
            ImageView extraIcon;
            ImageView recommendIcon;
        }
    }

}
