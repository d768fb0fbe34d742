/*
 * Lets the user edit their own profile introduction and passes the saved text to an
 * IntroducePresenter. initData fills the field from the stored user profile and shows how many of
 * 50 characters remain, and the text watcher keeps that count current. The title-bar save action
 * normalizes the text before calling updateIntroduce. When the presenter reports success through
 * refresh, the activity returns RESULT_OK and closes.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.TitleBar;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.InputPresenter;
import com.elveza.moduleme.presenter.impl.IntroducePresenter;
import com.elveza.moduleme.view.RefreshView;

/**
 * 修改个人简介
 */

public class SetIntroActivity extends BaseActivity implements RefreshView {
    private EditText introEditText;
    private TextView leftCountView;
    /**
     * Holds the last normalized text sent on save; while it is null, initData falls back to the
     * introduction stored on the user.
     */
    private String introText;
    private InputPresenter presenter;

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String result = introEditText.getText().toString();
            // The remaining count is 50 minus the current length and is not clamped here, so 12
            // characters shows 38 and 53 characters would show -3.
            leftCountView.setText(String.format(getResources().getString(R.string.profile_intro_left_hint),
                    (50 - result.length())));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_intro);
        // Created here because onDestroy releases it and the save action calls it.
        presenter = new IntroducePresenter(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.profile_set_intro);
        addLeftAction(new TitleBar.TextAction(getResources().getString(R.string.profile_save)) {
            @Override
            public void onActionClick(View view) {
                // Newlines become spaces, then only leading spaces are removed and trailing ones
                // stay; for example "\n  hi\n" becomes "   hi " and is sent as "hi ".
                introText = introEditText.getText().toString().replace('\n', ' ');
                int start = 0;
                while (start < introText.length() && introText.charAt(start) == ' ') {
                    start++;
                }
                introText = introText.substring(start);
                presenter.updateIntroduce(introText);
            }
        });
    }

    @Override
    public void initViews() {
        // Both views are used by initData and the watcher, so they must be bound before either
        // runs.
        introEditText = (EditText) findViewById(R.id.intro);
        leftCountView = (TextView) findViewById(R.id.profile_intro_left);

    }

    @Override
    public void initData() {
        introEditText.setText(introText == null ? UserManager.getUser2().getIntroduce() : introText);
        leftCountView.setText(String.format(getResources().getString(R.string.profile_intro_left_hint),
                               (50 - introEditText.getText().toString().length())));
        // Places the cursor after the prefilled text.
        introEditText.setSelection(introEditText.getText().length());
        // The watcher is attached after setText, so the initial fill does not go through it; the
        // count above is set explicitly instead.
        introEditText.addTextChangedListener(textWatcher);
    }


    @Override
    public void refresh() {
        // Called by the presenter once the update succeeds; RESULT_OK reports success to the
        // activity that started this one.
        setResult(RESULT_OK);
        finish();
    }
}
