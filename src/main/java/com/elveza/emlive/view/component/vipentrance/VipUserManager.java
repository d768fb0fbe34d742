/*
 * Queues VIP entrance records and plays them one at a time through a single LiveVipUserView. add,
 * setPlayReady and onEvent (fired when an entrance finishes) each try to start the next record. A
 * record starts only when the manager is ready and the view is idle. Once the index reaches the
 * end of the list, the list is cleared and the index reset. setChildVipListener builds the view,
 * so it must run before add or setPlayReady.
 */
package com.elveza.emlive.view.component.vipentrance;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elveza.android.im.bean.proto.NewProtoEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VipUserManager {

    private Context mContext;
    private int index = 0;
    private List<NewProtoEntity.LvbIM_UserInfo> mVipUserList = new ArrayList<>();
    private RelativeLayout mParaLinearLayout;
    private RelativeLayout mRelative;
    private Activity mParaActivity;
    private LiveVipUserView mVipUser;
    private boolean mIsReady = false;
    private LiveVipUserView.VipClickListener vipClickListener;

    public VipUserManager(Activity paraActivity, RelativeLayout paraLinearLayout) {
        mParaActivity = paraActivity;
        mParaLinearLayout = paraLinearLayout;
        mContext = paraActivity.getApplicationContext();
    }

    public void add(NewProtoEntity.LvbIM_UserInfo paraVipUserEntrance) {
        mVipUserList.add(paraVipUserEntrance);
        playEntrance();
    }

    public void setPlayReady() {
        mIsReady = true;
        playEntrance();
    }

    private void playEntrance() {
        // Example: with [A, B] and index 1 while A plays, B waits here. A's end event calls back,
        // B plays and index becomes 2. The next end event finds index equal to the list size and
        // clears the list.
        if (index < this.mVipUserList.size()) {
            playVipUser();
        } else {
            stopToDo();
        }
    }

    private void stopToDo() {
        index = 0;
        if (mVipUserList != null)
            mVipUserList.clear();
    }


    private void playVipUser() {
        // While an entrance is running, or before setPlayReady, the record stays queued and a
        // later call picks it up.
        if (!mVipUser.isPlaying() && index < this.mVipUserList.size() && mIsReady) {
            this.mRelative.setVisibility(View.VISIBLE);
            NewProtoEntity.LvbIM_UserInfo vipUser = this.mVipUserList.get(index++);
            mVipUser.playVipEntrance(vipUser);
        }
    }

    private void addView() {
        RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelative = new RelativeLayout(mContext);

        rLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mParaLinearLayout.addView(mRelative, rLayoutParams);
        mVipUser = new LiveVipUserView(mParaActivity, mRelative);
        // INVISIBLE keeps the container measured, so LiveVipUserView.show can read its measured
        // width.
        mRelative.setVisibility(View.INVISIBLE);
        mVipUser.setVipClickListener(vipClickListener);
    }

    public void onEvent(VipEntranceEvent event) {
        playEntrance();
    }

    public void registerVipManager() {
        // onEvent receives VipEntranceEvent only while this object is registered.
        EventBus.getDefault().register(this);
    }

    public void unRegisterVipManager() {
        EventBus.getDefault().unregister(this);
        // Also clears the queue, so records still waiting are not played.
        stopToDo();
    }

    public void setChildVipListener(LiveVipUserView.VipClickListener vipListener){
        // The listener is stored before addView so the new view receives it.
        this.vipClickListener = vipListener;
        addView();
    }
}
