/*
 * Turns the current step into handler codes: next moves forward, goTo jumps, and going past the
 * last step sends code 16 once.
 */
package com.elveza.android.account.flow;

import android.os.Handler;

import com.elveza.android.account.activity.AccountFrameActivity;

public class AccountStepper {

    private int currentStep = -1;
    private int[] steps = new int[]{0, 1, 2, 3};
    private AccountFrameActivity activity;
    private Handler handler;

    public AccountStepper(AccountFrameActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void next() {
        if (currentStep == -1) {
            currentStep = steps[0];
        } else if (currentStep < steps.length - 1) {
            currentStep = steps[++currentStep];
        } else {
            // 已是最后一步，发送 16 结束流程
            if (handler != null) {
                handler.sendEmptyMessage(16);
                // With the handler cleared, every later next or goTo sends nothing.
                handler = null;
            }
            return;
        }

        if (handler != null) {
            handler.sendEmptyMessage(currentStep);
        }
    }

    public void goTo(int step) {
        if (step < 0) {
            currentStep = -1;
            this.next();
        } else if (step > 5) {
            currentStep = steps.length - 1;
            this.next();
        } else {
            if (handler != null) {
                currentStep = step;
                handler.sendEmptyMessage(step);
            }
        }

    }

}
