/*
 * Collects a short self-introduction from the user and hands it to a presenter, then moves on to
 * the main page. The activity builds the presenter in onCreate and releases it in onDestroy. A
 * counter below the text field shows 50 minus the current text length. Submitting cleans up the
 * text, passes it to the presenter, and leaves at once. Skipping leaves without sending anything.
 */
package com.elveza.emlive.home.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.home.d.a.UserIntroPresenterImpl;
import com.elveza.emlive.home.d.UserIntroPresenter;
import com.elveza.emlive.home.view.CompleteInfoView;
import com.elveza.emlive.sdk.account.model.GetProvinceResponse;
import com.elveza.live.ui.TitleBar;

import java.util.List;

/**
 * Acts as both the click handler for the submit button and the view that the presenter reports
 * back to.
 */
public class CompleteUserIntroActivity extends BaseActivity implements View.OnClickListener,
        CompleteInfoView {
    /**
     * Data
     */
    private String introText;

    /**
     * View
     */
    private EditText introEditText;
    private TextView leftCountView;
    private LoadingButton submitButton;

    /**
     * Presenter
     */
    private UserIntroPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_user_intro);
        // The presenter receives this activity as its view, so its callbacks land on the methods
        // at the end of the class.
        presenter = new UserIntroPresenterImpl(this);
    }

    /**
     * Back does nothing here, so the only ways out are the skip action and the submit button.
     */
    @Override
    public void onBackPressed() {
        // NOOP
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter that was created in onCreate.
        presenter.destroy();
    }

    @Override
    public void initListener() {
        setTitleRes(R.string.complete_title);
        // Hides the left title-bar slot but keeps its space in the layout.
        setLeftVisible(View.INVISIBLE);
        // Skip opens the main page and finishes without calling the presenter.
        addTitleAction(new TitleBar.TextAction(getResources().getString(R.string.complete_skip)) {
            @Override
            public void performAction(View v) {
                Navigator.openMainPage(CompleteUserIntroActivity.this);
                CompleteUserIntroActivity.this.finish();
            }
        });
    }

    @Override
    public void initView() {
        introEditText = ((EditText) findViewById(R.id.intro));
        leftCountView = ((TextView) findViewById(R.id.tv_intro_left));

        submitButton = (LoadingButton) findViewById(R.id.lb_complete_two);
        submitButton.setOnClickListener(this);
        submitButton.setButtonText(getResources().getString(R.string.submit));

        // Sets the starting counter value, which is 50 for an empty field.
        leftCountView.setText(String.format(getResources().getString(R.string
                .profile_intro_left_hint), 50
                - introEditText.getText().toString().length()));

        introEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count is read back from the EditText, so a 12-character text shows 38.
                String text = introEditText.getText().toString();
                leftCountView.setText(String.format(getResources().getString(R.string
                                .profile_intro_left_hint),
                        50 - text.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lb_complete_two:
                int count = 0;
                // Newlines become spaces before leading spaces are dropped, so "\n  hi" becomes "
                // hi" and then "hi". Trailing spaces are kept.
                introText = introEditText.getText().toString().replace('\n', ' ');
                while (count < introText.length() && introText.charAt(count) == ' ') {
                    //过滤头部空格
                    count++;
                }
                introText = introText.substring(count);
                presenter.updateIntro(introText);
                // Navigation happens right after the update call. The success and failure
                // callbacks below are empty, so neither one affects this flow.
                Navigator.openMainPage(this);
                finish();
                break;
        }
    }

    /**
     * These view callbacks are implemented with no effect on this screen.
     */
    @Override
    public void handleLogoutMessage(String msg) {
    }

    @Override
    public void showProvinces(List<GetProvinceResponse.Data.Province> provinces) {
    }

    @Override
    public void onCompleteSuccess() {
    }

    @Override
    public void onCompleteFailed() {
    }
}
