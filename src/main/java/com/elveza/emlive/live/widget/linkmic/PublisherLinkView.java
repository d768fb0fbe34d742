/*
 * Host-side holder for incoming link-mic requests, with two fixed slots that are each a
 * BasePublisherLinkView. addLinkRequest puts a request in the first slot that is not busy.
 * Agreeing to one request clears the other slot through onLinkMicAgreeClick. Video, loading-cover
 * and statistics calls pick a slot either by matching its user id or by its accepted flag. The
 * request listener given to setLinkMicReqListener is shared by both slots.
 */
package com.elveza.emlive.live.widget.linkmic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.statistics.EventTracker;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class PublisherLinkView extends LinearLayout implements BasePublisherLinkView.OnAcceptListener {

    public final static String TAG = PublisherLinkView.class.getSimpleName();

    private BasePublisherLinkView mPubLinkViewOne;
    private BasePublisherLinkView mPubLinkViewTwo;

    public PublisherLinkView(Context context) {
        super(context);
        init();
    }

    public PublisherLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PublisherLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Both slots report to the same listener, so the listener has to tell them apart by user id.
     */
    public void setLinkMicReqListener(BasePublisherLinkView.OnRequestActionListener listener) {
        mPubLinkViewOne.setOnRequestActionListener(listener);
        mPubLinkViewTwo.setOnRequestActionListener(listener);
    }

    public void addLinkRequest(String userId, String userName) {
        String portrait = ImageUrlUtil.getPortraitUrl(userId, "180");
        // 保护逻辑：检查是否已经展示过该用户的请求
        if (userId.equals(mPubLinkViewOne.getUserId()) || userId.equals(mPubLinkViewTwo.getUserId())) {
            return;
        }

        // 如果两个位置都有请求，此条请求抛弃
        if (!mPubLinkViewOne.isPlaying()) {
            LogUtil.i(TAG, "one is play");
            mPubLinkViewOne.setVisibility(VISIBLE);
            mPubLinkViewOne.showLinkMicReq(userId, userName, portrait);
        } else if (!mPubLinkViewTwo.isPlaying()) {
            // Reached only when slot one is busy. If slot two is busy too, neither branch runs and
            // the request is not shown.
            LogUtil.i(TAG, "two is play");
            mPubLinkViewTwo.setVisibility(VISIBLE);
            mPubLinkViewTwo.showLinkMicReq(userId, userName, portrait);
        }
    }

    /**
     * Returns slot one's video view when slot one is accepted, and slot two's in every other case.
     * startLoading and stopLinkMicLoading choose the slot the same way.
     */
    public TXCloudVideoView getVideoView() {
        if (mPubLinkViewOne.isAccepted()) {
            return mPubLinkViewOne.getVideoView();
        } else {
            return mPubLinkViewTwo.getVideoView();
        }
    }

    /**
     * An empty id returns at once. Any id that does not match slot one is handed to slot two's
     * removeRequest.
     */
    public void dismiss(@NonNull String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        if (uuid.equals(mPubLinkViewOne.getUserId())) {
            mPubLinkViewOne.removeRequest();
        } else {
            mPubLinkViewTwo.removeRequest();
        }
    }

    @Override
    public void onLinkMicAgreeClick(String uuid) {
        // 同意某个请求时，移除另一个位置上的请求
        if (uuid.equals(mPubLinkViewOne.getUserId())) {
            // An empty id means slot two holds no request, so there is nothing to remove.
            if (!TextUtils.isEmpty(mPubLinkViewTwo.getUserId())) {
                mPubLinkViewTwo.removeRequest();
            }
        } else {
            // For example, agreeing to slot two's user drops a request still pending in slot one.
            if (!TextUtils.isEmpty(mPubLinkViewOne.getUserId())) {
                mPubLinkViewOne.removeRequest();
            }
        }
    }

    /**
     * Both slots report acceptance back to this view, which is what lets onLinkMicAgreeClick clear
     * the other slot.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.publisher_link_view, this);
        mPubLinkViewOne = (BasePublisherLinkView) findViewById(R.id.base_link_1);
        mPubLinkViewTwo = (BasePublisherLinkView) findViewById(R.id.base_link_2);

        mPubLinkViewOne.setOnAcceptListener(this);
        mPubLinkViewTwo.setOnAcceptListener(this);
    }

    public void startLoading() {
        if (mPubLinkViewOne.isAccepted()) {
            mPubLinkViewOne.showCover();
        } else {
            mPubLinkViewTwo.showCover();
        }
    }

    public void stopLinkMicLoading() {
        if (mPubLinkViewOne.isAccepted()) {
            mPubLinkViewOne.removeCover();
        } else {
            mPubLinkViewTwo.removeCover();
        }
    }

    /**
     * True while either slot is busy with a request.
     */
    public boolean containsRequest() {
        return mPubLinkViewOne.isPlaying() || mPubLinkViewTwo.isPlaying();
    }

    /**
     * Each busy slot is dismissed on its own, so afterwards neither slot is busy.
     */
    public void removeAllRequest() {
        if (mPubLinkViewOne.isPlaying()) {
            mPubLinkViewOne.dismiss();
            LogUtil.i(TAG, "remove request one");
        }

        if (mPubLinkViewTwo.isPlaying()) {
            mPubLinkViewTwo.dismiss();
            LogUtil.i(TAG, "remove request two");
        }
    }

    /**
     * Null slots are skipped.
     */
    public void onDestroy() {
        destroyLinkView(mPubLinkViewOne);
        destroyLinkView(mPubLinkViewTwo);
    }

    private void destroyLinkView(BasePublisherLinkView linkView) {
        if (linkView != null) {
            linkView.onDestroy();
        }
    }

    /**
     * Records a reject event keyed by slot. An empty id, or one matching neither slot, records
     * nothing.
     */
    public void rejectBtnStatistics(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            if (uuid.equals(mPubLinkViewOne.getUserId())) {
                EventTracker.getInstance().trackEvent("zbzbj.jjlm1");
            } else if (uuid.equals(mPubLinkViewTwo.getUserId())) {
                EventTracker.getInstance().trackEvent("zbzbj.jjlm2");
            }
        }
    }

    /**
     * Uses the same slot matching as rejectBtnStatistics, for the agree button.
     */
    public void agreeBtnStatistics(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            if (uuid.equals(mPubLinkViewOne.getUserId())) {
                EventTracker.getInstance().trackEvent("zbzbj.jslm1");
            } else if (uuid.equals(mPubLinkViewTwo.getUserId())) {
                EventTracker.getInstance().trackEvent("zbzbj.jslm2");
            }
        }
    }
}
