/*
 * Collects a short self-introduction with a live counter of characters left out of 50, a skip
 * action in the title bar, and a submit button. Submit normalises the text, hands it to the
 * presenter and leaves at once without waiting for a reply. The back key is swallowed, so the user
 * leaves only by skip or submit. The presenter is created in onCreate and released in onDestroy,
 * and the ProvinceView callbacks are left empty.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.GetProvinceResponse;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.TitleBar;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.impl.IntroducePresenter;
import com.elveza.moduleme.presenter.InputPresenter;
import com.elveza.moduleme.view.ProvinceView;

import java.util.List;

public class CompleteUserIntroActivity extends BaseActivity implements View.OnClickListener, ProvinceView {

    private LoadingButton submitButton;
    private InputPresenter presenter;
    private EditText introText;
    private TextView introLeftText;
    private String introContent;

    /**
     * Recomputes the counter on every change as 50 minus the current length. For example, 12
     * characters show 38. Nothing here clamps the value at zero.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String inputContent = introText.getText().toString();
            int length = 50 - inputContent.length();
            introLeftText.setText(String.format(getResources().getString(R.string.profile_intro_left_hint), length));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        disableSlideBack();
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_user_intro);
        // Created here and released unconditionally in onDestroy, so onDestroy relies on onCreate
        // having reached this line.
        presenter = new IntroducePresenter(this);
    }

    /**
     * Deliberately empty: the back key does nothing here.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        overridePendingTransition(0, 0);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.complete_title);
        setLeftVisible(View.INVISIBLE);
        // Skip goes home when logged in and to the login chooser otherwise, then closes the screen
        // without sending anything.
        addLeftAction(new TitleBar.TextAction(getResources().getString(R.string.complete_skip)) {
            @Override
            public void onActionClick(View v) {
                if (AccountManager.isLogin()) {
                    AppNavigator.openLoginOrHome(CompleteUserIntroActivity.this);
                } else {
                    AppNavigator.openLoginChooseWithKick(CompleteUserIntroActivity.this, false);
                }
                finish();
            }
        });
    }

    @Override
    public void initViews() {
        introText = (EditText) findViewById(R.id.intro);
        introLeftText = (TextView) findViewById(R.id.tv_intro_left);
        submitButton = (LoadingButton) findViewById(R.id.lb_complete_two);
        submitButton.setOnClickListener(this);
        submitButton.setButtonText(getResources().getString(R.string.submit));
        // The counter is set once before the watcher is attached, so it is correct even when the
        // field starts with text.
        int length = 50 - introText.getText().toString().length();
        introLeftText.setText(String.format(getResources().getString(R.string.profile_intro_left_hint), length));
        introText.addTextChangedListener(textWatcher);
    }

    @Override
    public void initData() {
    }

    @Override
    public void showProvinces(List<GetProvinceResponse.Data.Province> data) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lb_complete_two) { //submit
            // Newlines become spaces and then leading spaces are stripped, while trailing spaces
            // stay. For example, "\n  hi\n" becomes "   hi " and then "hi ". Text made only of
            // spaces becomes "" and is still sent.
            introContent = this.introText.getText().toString().replace('\n', ' ');
            int index = 0;
            for (; index < introContent.length(); index++) {
                if (introContent.charAt(index) != ' ') {
                    break;
                }
            }
            introContent = introContent.substring(index);
            // The update is fired and the screen leaves immediately, because hideLoading and
            // showEmpty are empty here and nothing waits for the result.
            presenter.updateIntroduce(introContent);
            AppNavigator.openLoginOrHome(this);
            finish();
        }
    }
}
