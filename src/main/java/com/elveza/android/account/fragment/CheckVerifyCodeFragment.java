/*
 * Shows step 1 of the flow. Its next button posts a plain AccountEvent, which the activity turns
 * into stepper.next, moving on to EnterNewPWFragment.
 */
package com.elveza.android.account.fragment;

import android.view.View;
import android.widget.Button;

import com.elveza.android.account.event.AccountEvent;
import com.elveza.android.kaihu.fragment.KaihuBaseFragment;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.response.KaihuResponse;

import de.greenrobot.event.EventBus;

public class CheckVerifyCodeFragment extends KaihuBaseFragment implements View.OnClickListener {

    private Button nextStepButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_check_verifycode;
    }

    @Override
    protected void initView() {
        setTitleBarText("重置密码");
        setLeftAsBack(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Back here finishes the whole host activity directly, instead of calling
                // onBackPressed as the other steps do.
                CheckVerifyCodeFragment.this.getActivity().finish();
            }
        });
        nextStepButton = (Button) mParentView.findViewById(R.id.next_step);
        nextStepButton.setOnClickListener(this);
    }

    @Override
    protected void complete(KaihuResponse data) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_step) {
            // The event stays enabled by default, so the activity advances one step; type is set
            // to 0, but onEvent does not read it.
            AccountEvent event = new AccountEvent();
            event.type = 0;
            EventBus.getDefault().post(event);
        }
    }
}
