/*
 * Shows an account-opening report in a WebView and lets the user request it by email. An HTML
 * template is read from assets on a worker thread and passed to the fragment's Handler, which
 * stores it and only then requests the report data. The type 10026 response then fills the
 * template's $placeholders$ and loads the page. The send button opens a dialog whose email field
 * shows a drop-down of address suggestions. Submitting the address starts a type 10027 request,
 * and its Boolean result is shown as a short message.
 */
package com.elveza.android.kaihu.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.bean.AccountInfoReport;
import com.elveza.server.kaihu.response.KaihuResponse;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 查看开户信息
 */
public class KaihuReporterFragment extends KaihuBaseFragment {
    private WebView webView;
    private String fundCode;

    private String html;
    /**
     * Created without an explicit Looper, so it runs on the thread that constructs the fragment.
     * Message 0 carries the template under the key "source".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    html = msg.getData().getString("source");
                    if (html == null) {
                        // A missing template becomes an empty string, so the later replaceAll
                        // calls have a non-null target.
                        html = "";
                    }
                    // 获取具体的开户数据
                    mKaihuApi.queryAccountReport(mBaseUrl);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Suggestions for the current text. They are rebuilt on every text change and indexed by list
     * position when an item is picked.
     */
    private String[] emailSuggestions;

    /**
     * True from showSuggestions until dismissSuggestions. It decides whether a keystroke refreshes
     * the existing adapter or builds a new popup.
     */
    private boolean popupShowing;
    private PopupWindow suggestionPopup;
    /**
     * Width of the email field, recorded on each global layout and used as the popup width.
     */
    private int editWidth;

    private EmailAdapter emailAdapter;
    private Dialog emailDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaihu_reporter;
    }

    @Override
    protected void initView() {
        setTitleBarText("查看信息");
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // With no bundle, the account placeholder later reads 暂无. A bundle without fund_code
        // leaves fundCode null, and that case is handled at substitution.
        Bundle bundle = (Bundle) getParameter("kaihu_para_key");
        if (bundle != null) {
            fundCode = bundle.getString("fund_code");
        } else {
            fundCode = "暂无";
        }
        webView = (WebView) mParentView.findViewById(R.id.text_kaihu_report);
        Button button = (Button) mParentView.findViewById(R.id.btn_send_kaihu_report);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmailDialog();
            }
        });
        loadReportHtml();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again, the parameters are re-read and the template is
        // reloaded from assets. Substitution therefore starts from a fresh copy rather than the
        // already-filled html.
        if (!hidden) {
            Bundle bundle = (Bundle) getParameter("kaihu_para_key");
            if (bundle != null) {
                fundCode = bundle.getString("fund_code");
            } else {
                fundCode = "暂无";
            }
            loadReportHtml();
        }
    }

    private void loadReportHtml() {
        // The asset is read off the UI thread. Its result comes back through handler, so
        // queryAccountReport is only sent after html is set.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                String content = readAsset("open_report.html");
                Log.d(mLogTag, content);
                Message message = new Message();
                message.what = 0;
                Bundle bundle = new Bundle();
                bundle.putString("source", content);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Back always returns to CompleteFragment and reports the event as handled.
        backToFragment(CompleteFragment.class);
        return true;
    }

    @Override
    protected void complete(KaihuResponse response) {
        if (response.type == 10026) {
            printEvent(response);   // 打印请求日志
            AccountInfoReport report;
            if (response.data != null) {
                report = (AccountInfoReport) response.data;
            } else {
                // With null data an empty report object is used, so the getters below still have a
                // receiver.
                report = new AccountInfoReport();
            }
            // Inserts an HTML line break after every 行 character in the bank name.
            String bank = report.getBankName().replace("行", "行<br>");
            // Each placeholder is wrapped in dollar signs and matched as a regex, which is why
            // they are escaped. The values also pass through replaceAll, so a $ or backslash
            // inside them is read as replacement syntax.
            html = html.replaceAll("\\$name\\$", report.getCustName());
            html = html.replaceAll("\\$department\\$", report.getBranchName());
            html = html.replaceAll("\\$id_num\\$", report.getIDNO());
            html = html.replaceAll("\\$phone_num\\$", report.getMobile());
            html = html.replaceAll("\\$bank\\$", bank);
            html = html.replaceAll("\\$ykt_account\\$", report.getYMTAcctId());
            html = html.replaceAll("\\$sh_gd_account\\$", report.getAccountSH());
            html = html.replaceAll("\\$sz_gd_account\\$", report.getAccountSZ());
            html = html.replaceAll("\\$date\\$", report.getOpenTime());
            html = html.replaceAll("\\$account\\$", fundCode == null ? "暂无" : fundCode);
            showReport();
        } else if (response.type == 10027) {
            printEvent(response);
            if (response.data != null) {
                // Data for type 10027 is unboxed as a Boolean. Null data counts as a failure.
                boolean success = (Boolean) response.data;
                if (success) {  // 邮件发送成功
                    KaihuUtils.showLoadingDialog(mContext, "发送成功");
                } else {
                    KaihuUtils.showLoadingDialog(mContext, "发送失败");
                }
            } else {
                KaihuUtils.showLoadingDialog(mContext, "发送失败");
            }
        }
    }

    @Override
    protected void error(KaihuResponse response) {
        // Both request types get the same logging and network-error handling.
        if (response.type == 10027) {
            printEvent(response);
            checkNetError(response);
        } else if (response.type == 10026) {
            printEvent(response);
            checkNetError(response);
        }
    }

    private void showReport() {
        webView.loadDataWithBaseURL("file:///sdcard/", html, "text/html", "utf-8", "");
    }

    public String readAsset(String fileName) {
        String result = "";
        try {
            // Returns an empty string when the asset cannot be opened or read; the exception is
            // only printed.
            InputStream in = getResources().getAssets().open(fileName);
            BufferedInputStream bufferReader = new BufferedInputStream(in);
            // 先收集全部字节再解码, 避免多字节字符被缓冲区截断
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = bufferReader.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decodes using the platform default charset.
            return out.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void showEmailDialog() {
        // A new dialog with new listeners is built on every tap of the send button.
        emailDialog = new Dialog(mContext, R.style.KaihuCommonDialog);
        emailDialog.setCanceledOnTouchOutside(false);
        emailDialog.setCancelable(true);
        emailDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog does not close the suggestion popup, which is a separate
                // window, so it is closed here too.
                dismissSuggestions();
            }
        });
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_kaihu_email, null);
        TextView tvAccept = (TextView) view.findViewById(R.id.text_dialog_accept);
        final EditText editEmail = (EditText) view.findViewById(R.id.edit_email);
        ImageView imgClose = (ImageView) view.findViewById(R.id.image_dialog_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSuggestions();
                emailDialog.dismiss();
            }
        });
        tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = editEmail.getText().toString();
                // Validation only rejects empty text or text without @. On rejection a message is
                // shown and no request is sent.
                if (TextUtils.isEmpty(email)) {
                    KaihuUtils.showLoadingDialog(mContext, "邮箱地址为空");
                } else if (!email.contains("@")) {
                    KaihuUtils.showLoadingDialog(mContext, "邮箱格式不正确");
                } else {
                    mKaihuApi.submitEmail(mBaseUrl, email);
                }
                // Runs for valid and invalid input alike, so the dialog closes even after a
                // validation message.
                dismissSuggestions();
                emailDialog.dismiss();
                hideSoftInput();
            }
        });
        ViewTreeObserver observer = editEmail.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Fires on every layout pass, so showSuggestions reads the latest measured width.
                editWidth = editEmail.getWidth();
            }
        });
        editEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, typing "abc" with a suffix S in email_list gives "abc"+S.
                // emailSuggestions is updated even when no popup is shown, so item clicks index
                // the current list.
                emailSuggestions = buildSuggestions(s.toString());
                // Once the text contains @, the suggestions are hidden and no longer offered.
                if (s.toString().contains("@")) {
                    dismissSuggestions();
                } else {
                    if (s.length() > 0) {
                        if (popupShowing) {  // 已经显示
                            // Builds a second array with the same contents as emailSuggestions for
                            // the adapter.
                            emailAdapter.setEmails(buildSuggestions(s.toString()));
                            emailAdapter.notifyDataSetChanged();
                        } else {
                            showSuggestions(editEmail, s.toString());
                        }
                    } else {
                        dismissSuggestions();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        emailDialog.setContentView(view);
        emailDialog.show();
    }

    private void showSuggestions(final EditText editEmail, String email) {
        // A new ListView, adapter and PopupWindow are made on each call. The popup is created
        // non-focusable, so the field keeps the keyboard.
        ListView listView = new ListView(mContext);
        emailAdapter = new EmailAdapter(emailSuggestions);
        listView.setAdapter(emailAdapter);
        listView.setBackgroundColor(getResources().getColor(R.color.color_white));
        suggestionPopup = new PopupWindow(listView, editWidth, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        suggestionPopup.setTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picks from emailSuggestions, which holds the same strings as the adapter for the
                // current text.
                String email = emailSuggestions[position];
                editEmail.setText(email);
                // Moves the cursor to the end of the inserted address.
                editEmail.setSelection(email.length());
                hideSoftInput();
                dismissSuggestions();
            }
        });
        suggestionPopup.showAsDropDown(editEmail);
        popupShowing = true;
    }

    private String[] buildSuggestions(String email) {
        // Builds one suggestion per entry of email_list, in array order. Empty input still gives
        // one entry per suffix.
        String[] suffixes = getResources().getStringArray(R.array.email_list);
        String[] suggestions = new String[suffixes.length];
        for (int i = 0; i < suffixes.length; i++) {
            suggestions[i] = email + suffixes[i];
        }
        return suggestions;
    }

    private void dismissSuggestions() {
        // Does nothing before the first popup exists. popupShowing changes only here and in
        // showSuggestions.
        if (suggestionPopup != null) {
            suggestionPopup.dismiss();
            popupShowing = false;
        }
    }

    /**
     * Shows an array of strings as plain TextViews. setEmails swaps the array, and the caller must
     * then call notifyDataSetChanged.
     */
    class EmailAdapter extends BaseAdapter {
        private String[] emails;

        public EmailAdapter(String[] emails) {
            this.emails = emails;
        }

        @Override
        public int getCount() {
            return emails.length;
        }

        public void setEmails(String[] emails) {
            this.emails = emails;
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
            // Creates a new TextView on every call; convertView is not reused.
            TextView textView = new TextView(mContext);
            textView.setText(emails[position]);
            textView.setTextSize(14f);
            textView.setTextColor(getResources().getColor(R.color.color_333));
            return textView;
        }
    }
}
