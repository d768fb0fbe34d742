/*
 * Runs a multi-step flow inside one activity. An AccountStepper posts step codes to stepHandler,
 * which swaps in the fragment for that step. The fragments report back by posting AccountEvent on
 * the default EventBus, and onEvent passes each one to the stepper. Registration and the first
 * step happen in onCreate, and onDestroy undoes the registration. Four text views in the layout
 * either dial a phone number or open a web page.
 */
package com.elveza.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.account.event.AccountEvent;
import com.elveza.android.account.flow.AccountStepper;
import com.elveza.android.account.fragment.AccountTakeVideoFragment;
import com.elveza.android.account.fragment.AccountUploadCardFragment;
import com.elveza.android.account.fragment.CheckVerifyCodeFragment;
import com.elveza.android.account.fragment.EnterAccInfoFragment;
import com.elveza.android.account.fragment.EnterNewPWFragment;
import com.elveza.android.account.fragment.ResultFragment;
import com.elveza.android.h5.service.H5Service;
import com.elveza.android.kaihu.activity.KaihuBaseActivity;
import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.android.lib.modules.ModuleManager;
import com.elveza.home.config.TradeConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.kaihu.R;

import de.greenrobot.event.EventBus;

public class AccountFrameActivity extends KaihuBaseActivity implements View.OnClickListener {

    private AccountStepper flow;

    /**
     * Created while the activity is built, so step changes run on that thread's looper. Codes 0 to
     * 5 each select a fragment, 16 finishes the activity, and any other code is ignored.
     */
    public Handler stepHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showFragment(EnterAccInfoFragment.class);
                    break;
                case 1:
                    showFragment(CheckVerifyCodeFragment.class);
                    break;
                case 2:
                    showFragment(EnterNewPWFragment.class);
                    break;
                case 3:
                    showFragment(ResultFragment.class);
                    break;
                case 4:
                    showFragment(AccountUploadCardFragment.class);
                    break;
                case 5:
                    showFragment(AccountTakeVideoFragment.class);
                    break;
                case 16:
                    AccountFrameActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_frame);

        // Only wires the four link views to onClick; nothing here measures the screen.
        initScreenSize();
        // Must run after setContentView. It registers for events and calls next, which sends code
        // 0, so EnterAccInfoFragment is shown first.
        reportLoginSession();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity and its stepper.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_kaihu_account_tel) {
            KaihuUtils.dialPhone(this, getResources().getString(R.string.trade_service_tel));
        } else if (v.getId() == R.id.tv_kaihu_account_kefu) {
            // The online-service link comes from the config lookup keyed list_hk_online, while the
            // other two links come from TradeConfig fields.
            openUrl(TradeConfigManager.getInstance().lookUpLinkUrl("list_hk_online"));
        } else if (v.getId() == R.id.tv_kaihu_account_question) {
            openUrl(TradeConfig.getInstance().questionsUrl);
        } else if (v.getId() == R.id.tv_kaihu_account_suggest) {
            openUrl(TradeConfig.getInstance().feedBackUrl);
        }
    }

    private void initScreenSize() {
        TextView tvTel = (TextView) findViewById(R.id.tv_kaihu_account_tel);
        TextView tvKefu = (TextView) findViewById(R.id.tv_kaihu_account_kefu);
        TextView tvQuestion = (TextView) findViewById(R.id.tv_kaihu_account_question);
        TextView tvSuggest = (TextView) findViewById(R.id.tv_kaihu_account_suggest);

        tvTel.setOnClickListener(this);
        tvKefu.setOnClickListener(this);
        tvQuestion.setOnClickListener(this);
        tvSuggest.setOnClickListener(this);
    }

    private void reportLoginSession() {
        // Registering before next is called means the first fragment shown can already post events
        // that reach onEvent.
        EventBus.getDefault().register(this);
        flow = new AccountStepper(this, stepHandler);
        flow.next();
    }

    private void openUrl(String url) {
        // The URL opens in the web module's activity, obtained through ModuleManager, and is
        // passed as the url extra.
        Intent intent = ModuleManager.getService(H5Service.class).getIntent(this);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * EventBus calls this for each posted AccountEvent. An enabled event advances one step and a
     * disabled one jumps to event.step; for example, setEnabled(false).setStep(5) shows
     * AccountTakeVideoFragment.
     */
    public void onEvent(AccountEvent event) {
        if (event != null) {
            if (event.isEnabled()) {
                flow.next();
            } else {
                flow.goTo(event.step);
            }
        }
    }
}
