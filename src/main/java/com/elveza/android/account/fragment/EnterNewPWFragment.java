/*
 * Shows step 2, reached either by next from step 1 or by the video step's goTo(2). Its next button
 * posts a plain AccountEvent that moves the flow to ResultFragment at step 3.
 */
package com.elveza.android.account.fragment;

import android.view.View;
import android.widget.Button;

import com.elveza.android.account.event.AccountEvent;
import com.elveza.android.kaihu.fragment.KaihuBaseFragment;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.response.KaihuResponse;

import de.greenrobot.event.EventBus;

public class EnterNewPWFragment extends KaihuBaseFragment implements View.OnClickListener {

    private Button nextStepButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_enter_new_pw;
    }

    @Override
    protected void initView() {
        setTitleBarText("重置密码");
        setLeftAsBack(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Back defers to the base fragment's onBackPressed.
                EnterNewPWFragment.this.onBackPressed();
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
            // A default event is enabled, so onEvent calls next; for example, from currentStep 2
            // the stepper sends code 3.
            AccountEvent event = new AccountEvent();
            event.type = 0;
            EventBus.getDefault().post(event);
        }
    }
}
