/*
 * A host-side container that holds two BasePublisherLinkView slots and routes link-mic requests
 * between them. A new request goes to the first slot that is not playing. A request from a user
 * already in a slot is dropped, as is one that arrives while both slots are busy. Accepting in one
 * slot slides out the request shown in the other. The video-view and cover methods act on slot one
 * when it is accepted and on slot two otherwise. Both slots share one OnRequestActionListener, and
 * the statistics methods tag button events by the slot that holds the user.
 */
package com.elveza.modulelive.live.widget.linkmic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulelive.R;

public class PublisherLinkView extends LinearLayout implements BasePublisherLinkView.OnAcceptListener {


    public static final String TAG = PublisherLinkView.class.getSimpleName();
    /**
     * Both slots are found by id in init, so the inflated layout must contain both.
     */
    private BasePublisherLinkView mPubLinkViewOne;
    private BasePublisherLinkView mPubLinkViewTwo;
    public PublisherLinkView(Context context) {
        super(context);
    }

    public PublisherLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PublisherLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True while either slot shows a request or an accepted link, since isPlaying stays true after
     * acceptance until removal.
     */
    public boolean inLinkMac(){
        return mPubLinkViewOne.isPlaying() || mPubLinkViewTwo.isPlaying();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    public void setLinkMicReqListener(BasePublisherLinkView.OnRequestActionListener listener){
        mPubLinkViewOne.setOnRequestActionListener(listener);
        mPubLinkViewTwo.setOnRequestActionListener(listener);
    }

    /**
     * A request that arrives while both slots are playing matches neither branch and is dropped.
     */
    public void addLinkRequest(String userId,String nickname){

        String avatarSmall = ImageUrlUtil.resize(userId, "180");
        // Slot user ids stay set until a slot's slide-out ends, so a repeat request from a user
        // who is being removed is dropped too.
        if(userId.equals(mPubLinkViewOne.getUserId()) || userId.equals(mPubLinkViewTwo.getUserId())){
            return;
        }
        if (!mPubLinkViewOne.isPlaying()) {
            LogUtil.i(TAG,"one is play");
            mPubLinkViewOne.setVisibility(VISIBLE);
            mPubLinkViewOne.showLinkMicReq(userId, nickname, avatarSmall);
        } else if (!mPubLinkViewTwo.isPlaying()) {
            LogUtil.i(TAG,"two is play");
            mPubLinkViewTwo.setVisibility(VISIBLE);
            mPubLinkViewTwo.showLinkMicReq(userId, nickname, avatarSmall);
        }
    }

    /**
     * Chooses slot one if it has been accepted and slot two otherwise; the chosen slot's
     * getVideoView also hides its hint.
     */
    public EMLiveVideoView2 getVideoView(){
        EMLiveVideoView2 view = mPubLinkViewOne.isAccepted() ?
                mPubLinkViewOne.getVideoView()
                : mPubLinkViewTwo.getVideoView();
        return view;
    }



    /**
     * Slides out the slot holding the user; an empty id does nothing.
     */
    public void dismiss(@NonNull String userId) {
        if (!TextUtils.isEmpty(userId)) {
            if (userId.equals(mPubLinkViewOne.getUserId())) {
                mPubLinkViewOne.removeRequest();
            } else  {
                mPubLinkViewTwo.removeRequest();
            }
        }
    }

    @Override
    public void onLinkMicAgreeClick(String userId) {
        if(userId.equals(mPubLinkViewOne.getUserId())){
            if(!TextUtils.isEmpty(mPubLinkViewTwo.getUserId())){
                mPubLinkViewTwo.removeRequest();
            }
        }else {
            if(!TextUtils.isEmpty(mPubLinkViewOne.getUserId())){
                mPubLinkViewOne.removeRequest();
            }
        }
    }

    /**
     * Registers this container as the accept listener of both slots, which is what lets a slot
     * switch to its linking layout once accepted.
     */
    private void init() {
        mPubLinkViewOne = (BasePublisherLinkView) findViewById(R.id.base_link_1);
        mPubLinkViewTwo = (BasePublisherLinkView) findViewById(R.id.base_link_2);
        mPubLinkViewOne.setOnAcceptListener(this);
        mPubLinkViewTwo.setOnAcceptListener(this);
    }

    public void startLoading(){
        if(mPubLinkViewOne.isAccepted()){
            mPubLinkViewOne.showCover();
        }else {
            mPubLinkViewTwo.showCover();
        }
    }


    public void stopLinkMicLoading(){
        if(mPubLinkViewOne.isAccepted()){
            mPubLinkViewOne.removeCover();
        }else {
            mPubLinkViewTwo.removeCover();
        }
    }

    public boolean containsRequest(){
        return mPubLinkViewOne.isPlaying() || mPubLinkViewTwo.isPlaying();
    }

    /**
     * Uses each slot's dismiss, so the listener hears a disconnect for an accepted slot and a
     * reject for a pending one.
     */
    public void removeAllRequest(){
        if(mPubLinkViewOne.isPlaying()){
            mPubLinkViewOne.dismiss();
            LogUtil.i(TAG,"remove request one");
        }

        if(mPubLinkViewTwo.isPlaying()){
            mPubLinkViewTwo.dismiss();
            LogUtil.i(TAG,"remove request two");
        }
    }

    public void onDestroy(){
        destroyLinkView(mPubLinkViewOne);
        destroyLinkView(mPubLinkViewTwo);
    }

    /**
     * Skips a slot that was never found.
     */
    private void destroyLinkView(BasePublisherLinkView mPubLinkViewOne) {
        if(mPubLinkViewOne != null){
            mPubLinkViewOne.onDestroy();
        }
    }

    /**
     * Records a button event tagged by slot, with the first key for slot one and the second for
     * slot two; a user in neither slot records nothing.
     */
    public void rejectBtnStatistics(String userId) {
        if(!TextUtils.isEmpty(userId)){
            if (userId.equals(mPubLinkViewOne.getUserId())) {
                StatisticsManager.getInstance().putButtonData("zbzbj.jjlm1");
            } else if (userId.equals(mPubLinkViewTwo.getUserId())) {
                StatisticsManager.getInstance().putButtonData("zbzbj.jjlm2");
            }
        }

    }

    public void agreeBtnStatistics(String userId) {
        if(!TextUtils.isEmpty(userId)){
            if (userId.equals(mPubLinkViewOne.getUserId())) {
                StatisticsManager.getInstance().putButtonData("zbzbj.jslm1");
            } else if (userId.equals(mPubLinkViewTwo.getUserId())) {
                StatisticsManager.getInstance().putButtonData("zbzbj.jslm2");
            }
        }

    }
}
