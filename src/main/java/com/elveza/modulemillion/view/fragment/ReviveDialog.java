/*
 * Plays the extra-life sound when BaseMillionDialog calls initView and then dismisses itself
 * 3000ms later. On destroy it releases the sound player and removes the pending dismiss.
 */
package com.elveza.modulemillion.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.util.WeakHandler;
import com.elveza.modulemillion.R;
import com.elveza.modulemillion.util.SoundPlayer;

public class ReviveDialog extends BaseMillionDialog{
    private SoundPlayer soundPlayer;
    private WeakHandler delayHandler = new WeakHandler();

    public static ReviveDialog newInstance(){
        Bundle bundle = new Bundle();
        ReviveDialog fragment = new ReviveDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void findView(View rootView) {
        //不需要
    }

    @Override
    protected void initView() {
        soundPlayer = new SoundPlayer(getContext());
        soundPlayer.loadExtraLifeSound();

        scheduleDismiss();
    }

    private void scheduleDismiss(){
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // dismissAllowingStateLoss lets the dismissal run after the activity has saved its
                // state.
                ReviveDialog.this.dismissAllowingStateLoss();
            }
        }, 3000);
    }

    @Override
    protected int getResId() {
        return R.layout.dialog_relive;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(soundPlayer != null) {
            soundPlayer.release();
        }
        // Removing the pending task keeps it from dismissing a dialog that is already destroyed.
        delayHandler.removeCallbacksAndMessages(null);
    }
}
