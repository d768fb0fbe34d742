/*
 * Places the vote prompt in a wrap-content RelativeLayout centered horizontally inside the given
 * parent. It then forwards show, listener and teardown calls to the VoteEntity built on that
 * container.
 */
package com.elveza.emlive.view.component.vote;

import android.app.Activity;
import android.widget.RelativeLayout;

import cn.jiajixin.nuwa.Hack;

public class VoteManager {
    private Activity mParaActivity;
    private RelativeLayout mParaRelative;
    private RelativeLayout mRelative;
    private VoteEntity mVoteEntity;

    public VoteManager(Activity mActivity,RelativeLayout mRelativeLayout){
        mParaActivity = mActivity;
        mParaRelative = mRelativeLayout;
        addView();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void addView(){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelative = new RelativeLayout(mParaActivity);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mParaRelative.addView(mRelative,layoutParams);
        // The entity adds its inflated view to this new container and keeps it hidden until show.
        mVoteEntity = new VoteEntity(mParaActivity, mRelative);
    }

    /**
     * timeDelay becomes the fill length, in timer ticks.
     */
    public void show(final int timeDelay){
        mVoteEntity.show(timeDelay);

    }
    public void setVoteListener(ShineButton.OnVoteClick click) {
        mVoteEntity.setVoteListener(click);
    }

    public void onDestory(){
        mVoteEntity.onDestroy();
    }
}
