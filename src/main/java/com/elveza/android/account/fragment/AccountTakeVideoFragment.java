/*
 * Lets the user retake a video through the camera helper. When a reply tagged 30002 arrives, it
 * either jumps the flow to step 2 (EnterNewPWFragment) or shows the reply's message.
 */
package com.elveza.android.account.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.elveza.android.account.event.AccountEvent;
import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.android.kaihu.fragment.KaihuBaseFragment;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.response.KaihuResponse;

import de.greenrobot.event.EventBus;

public class AccountTakeVideoFragment extends KaihuBaseFragment {

    private ImageView videoImage;
    private Button retakeButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_take_video;
    }

    @Override
    protected void initView() {
        videoImage = (ImageView) mParentView.findViewById(R.id.iv_account_retake_video);
        retakeButton = (Button) mParentView.findViewById(R.id.btn_account_retake_video);
        videoImage.setOnClickListener(retakeListener);
        retakeButton.setOnClickListener(retakeListener);
    }

    @Override
    protected void complete(KaihuResponse data) {
        // Only replies tagged 30002 are handled; any other type is ignored.
        if (data.type == 30002) {
            printEvent(data);
            if (null != data.data) {
                // data.data must hold a Boolean here. True posts a disabled event, so the activity
                // calls goTo(2) instead of next.
                if ((Boolean) data.data) {
                    EventBus.getDefault().post(new AccountEvent().setEnabled(false).setStep(2));
                } else {
                    // Concatenating with an empty string shows the text null when msg is null,
                    // instead of throwing.
                    KaihuUtils.showLoadingDialog(mContext, "" + data.msg);
                }
            } else {
                KaihuUtils.showLoadingDialog(mContext, "" + data.msg);
            }
        }
    }

    @Override
    protected void error(KaihuResponse data) {
        if (data.type == 30002) {
            printEvent(data);
            // Network failures with the same tag go to the base class's error check.
            checkNetError(data);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private View.OnClickListener retakeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The image and the button both start the same capture, with upload type 3 in the URL.
            KaihuUtils.openCameraPlaceholder(mContext, AccountTakeVideoFragment.this, mBaseUrl + "api/BZHall/ResetPwdUploadIdentification?type=3", "", 0);
        }
    };
}
