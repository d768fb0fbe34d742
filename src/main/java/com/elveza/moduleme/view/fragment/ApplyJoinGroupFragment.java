/*
 * A form for asking to join a group. The intro is prefilled from the user's nickname and shown
 * with a character count, next to a switch for closing distance. Listeners keep the intro and
 * closeDistance fields current, so submit() sends the latest values with groupId through
 * GroupEnterPresenter.saveSetting. The outcome arrives in showResult, showFailure or hideLoading,
 * and each of them hides the activity's progress HUD.
 */
package com.elveza.moduleme.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.switchbutton.SwitchButton;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.SettingPresenter;
import com.elveza.moduleme.presenter.impl.GroupEnterPresenter;
import com.elveza.moduleme.view.PairView;

public class ApplyJoinGroupFragment extends BaseFragment implements PairView {
    private SwitchButton distanceSwitch;//关闭距离开关
    private EditText introEdit;//申请简介
    private TextView inputNumTip;//字数统计
    /**
     * Starts non-null so updateInputCount can run before the default intro is built.
     */
    private String intro = "";
    private boolean closeDistance = false;
    private String groupId;
    public SettingPresenter presenter;

    public static ApplyJoinGroupFragment newInstance(String groupId) {

        ApplyJoinGroupFragment applyJoinGroupFragment = new ApplyJoinGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        applyJoinGroupFragment.setArguments(bundle);
        return applyJoinGroupFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read without a null check on the arguments, so the fragment has to be created through
        // newInstance.
        groupId = getArguments().getString("groupId");
        presenter = new GroupEnterPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_join_group, container, false);
        findViews(view);
        bindListeners();
        return view;
    }

    private void findViews(View view) {
        distanceSwitch = view.findViewById(R.id.close_distance_btn);
        introEdit = view.findViewById(R.id.intro_edit_text);
        inputNumTip = view.findViewById(R.id.input_num_tip);
    }

    //交互改变
    private void bindListeners() {
        //intro初始化
        updateInputCount();
        String familiarName = UserManager.getUser2().getNickname();
        String behaviour = getString(R.string.default_join_group_intro);
        // The default intro template is formatted with the current user's nickname.
        intro = String.format(behaviour, familiarName);
        updateInputCount();
        // The text is set before the watcher is attached below, and the cursor goes to the end of
        // the prefilled intro.
        introEdit.setText(intro);
        introEdit.setSelection(intro.length());

        introEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit copies the full text into intro, so submit always sends what is
                // shown.
                intro = introEdit.getText().toString();
                updateInputCount();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        distanceSwitch.setmOnUserCheckedChangeListener(new SwitchButton.OnUserCheckedChangeListener() {
            @Override
            public void onUserCheckedChanged(boolean isChecked) {
                // submit reads this value.
                closeDistance = isChecked;
            }
        });
    }

    /**
     * 更新字数统计
     */
    private void updateInputCount() {
        // The input_percent string is formatted with the intro's length; for example, a
        // 12-character intro is formatted with 12.
        String inputNum = String.format(getString(R.string.input_percent), intro.length());

        inputNumTip.setText(inputNum);
    }

    @Override
    public void showResult(String url, String str) {
        ((BaseActivity) getActivity()).hideProgressHud();
        // On success the activity is finished first. Then the url argument is shown as a toast if
        // it is non-empty, and the str argument otherwise.
        getActivity().finish();
        if (!TextUtils.isEmpty(url)) {
            ToastUtil.show(url);
        } else {
            ToastUtil.show(str);
        }
    }

    @Override
    public void showFailure(String s, String def) {
        ((BaseActivity) getActivity()).hideProgressHud();
        // A non-empty message from the presenter wins; def is the fallback. The screen stays open
        // so the user can try again.
        if (!TextUtils.isEmpty(s)) {
            ToastUtil.show(s);
        } else {
            ToastUtil.show(def);
        }
    }

    @Override
    public void hideLoading() {
        ((BaseActivity) getActivity()).hideProgressHud();
        ToastUtil.showError();
    }

    public void submit() {
        // Shows no HUD itself and sends the current field values; the outcome comes back through
        // the PairView callbacks.
        presenter.saveSetting(groupId, intro, closeDistance);
    }
}
