/*
 * A viewer-side link-mic panel that acts as its own PreviewFunctionClickListener and passes each
 * button press on to a PlayerLinkListener. Its public state methods show or hide the panel, apply
 * the matching base-class layout, and record the matching LinkStatistics state: idle, waiting or
 * linking. showApplyLink also posts a LinkMicEvent with 0 on the default EventBus.
 */
package com.elveza.modulelive.live.widget.linkmic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.modulebase.link.LinkStatistics;
import com.elveza.modulelive.event.LinkMicEvent;

import org.greenrobot.eventbus.EventBus;

public class PlayerLinkView extends BaseLinkMicPreview implements BaseLinkMicPreview.PreviewFunctionClickListener {

    public static final String TAG = PlayerLinkListener.class.getSimpleName();

    /**
     * The three button callbacks call it without a null check, so it must be set before the panel
     * is shown.
     */
    private PlayerLinkListener mListener;
    public PlayerLinkView(Context context) {
        super(context);
    }

    public PlayerLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the base class has found the child views, which the listener wiring depends
        // on.
        init();
    }

    private void init() {
        setPreviewFunctionClickListener(this);
        LinkStatistics.setState(LinkStatistics.STATE_IDLE);
    }

    @Override
    protected void onRemoveEnd() {
        super.onRemoveEnd();
        setVisibility(View.GONE);
    }
    /**
     * Removal runs only if no removal has started since the last waiting view. This keeps a repeat
     * call from restarting the slide-out or repeating onLinkMicViewRemove.
     */
    public void clearViewBeforeCountDown(){
        if(!getDismissState()){
            removeRequest();
            if(mListener != null){
                mListener.onLinkMicViewRemove();
            }
        }
    }

    /**
     * Same guarded removal as clearViewBeforeCountDown, but the idle event and idle state are sent
     * whether or not the panel was already dismissed.
     */
    public void showApplyLink() {
        if(!getDismissState()){
            removeRequest();
            if(mListener != null){
                mListener.onLinkMicViewRemove();
            }
        }
        EventBus.getDefault().post(new LinkMicEvent(0));
        LinkStatistics.setState(LinkStatistics.STATE_IDLE);
    }

    public void showWaitingAnswered() {
        setVisibility(VISIBLE);
        showWaitingAnsweredView();
        LinkStatistics.setState(LinkStatistics.STATE_WAITING);
    }

    public void startLinking() {
        setVisibility(VISIBLE);
        showLinking();
        LinkStatistics.setState(LinkStatistics.STATE_LINKING);
    }

    public void onDestroy(){
        LinkStatistics.setState(LinkStatistics.STATE_IDLE);
    }

    /**
     * getVideoView also hides the base hint; it is called once for the check and again for the
     * result.
     */
    public EMLiveVideoView2 getLinkMicVideoView() {
        if(getVideoView() == null){
            LogUtil.e(TAG,"videoView == null");
        }
        return getVideoView();

    }

    public void stopLoading(){
        removeCover();
    }


    @Override
    public void onSwitchCameraClick() {
        mListener.onLinkMicClickSwitchCamera();
    }

    @Override
    public void onGuestCancelRequest() {
        LogUtil.i("link" , " onGuestCancelRequest");
        mListener.onLinkMicClickCancelRequest();
    }

    @Override
    public void onDisconnectLink() {
        LogUtil.i("link" , " onDisconnectLink");
        mListener.onLinkMicClickDisconnect();
    }

    public interface PlayerLinkListener{
        void onLinkMicClickApply();
        void onLinkMicClickCancelRequest();
        void onLinkMicClickSwitchCamera();
        void onLinkMicClickDisconnect();
        void onLinkMicViewRemove();
    }

    public void setPlayerLinkListener(PlayerLinkListener listener){
        this.mListener = listener;
    }

    /**
     * Hides the panel at once without animation and marks it dismissed, so later
     * clearViewBeforeCountDown or showApplyLink calls skip the slide-out and onLinkMicViewRemove.
     */
    public void reset() {
        setVisibility(GONE);
        setDismissState(true);
    }
}
