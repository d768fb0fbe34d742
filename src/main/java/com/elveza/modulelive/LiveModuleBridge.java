/*
 * Implements LiveService by mapping each query and action onto this module's fragments, activities
 * and static fields. The queries either read static flags on LivePlayFragment or test the runtime
 * type of the activity, context or fragment passed in. The actions resume or pause a
 * HomeLiveFragment's lists, set a gift level, open a charge dialog, or write a record into a
 * static field on LiveActivity or VodPlayerActivity. openRecord may also start a pre-play through
 * PrePlayManager.
 */
package com.elveza.modulelive;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.service.LiveService;
import com.elveza.modulebase.widget.live.ChargePayListener;
import com.elveza.modulelive.charge.view.fragment.ChargePayDialogFragment;
import com.elveza.modulelive.live.view.activity.LiveActivity;
import com.elveza.modulelive.live.view.activity.LiveFinishActivity;
import com.elveza.modulelive.live.view.activity.VodPlayerActivity;
import com.elveza.modulelive.live.view.fragment.HomeLiveFragment;
import com.elveza.modulelive.live.view.fragment.LivePlayFragment;
import com.elveza.modulelive.live.widget.gift.GiftSendManager;
import com.elveza.modulelive.playmanager.preplay.PrePlayManager;

public class LiveModuleBridge implements LiveService {

    @Override
    public boolean isLiveRunning() {
        // Reads the same static flag as isLiveStarted, so these two methods always return the same
        // value.
        return LivePlayFragment.isLandscapeUi;
    }

    @Override
    public boolean isLiveVisible() {
        return LivePlayFragment.isManager;
    }

    @Override
    public boolean isLiveStarted() {
        return LivePlayFragment.isLandscapeUi;
    }

    @Override
    public boolean isLiveActivity(BaseActivity activity) {
        // True only for a VodPlayerActivity; a null activity yields false.
        return activity != null && activity instanceof VodPlayerActivity;
    }

    /**
     * Only a HomeLiveFragment is acted on, and showing it resumes its list fragments; any other
     * fragment or null is ignored.
     */
    @Override
    public void showLiveFragment(Fragment fragment) {
        if (fragment != null && fragment instanceof HomeLiveFragment) {
            ((HomeLiveFragment) fragment).resumeListFragments();
        }
    }

    /**
     * Mirrors showLiveFragment: hiding a HomeLiveFragment pauses its list fragments.
     */
    @Override
    public void hideLiveFragment(Fragment fragment) {
        if (fragment != null && fragment instanceof HomeLiveFragment) {
            ((HomeLiveFragment) fragment).pauseListFragments();
        }
    }

    @Override
    public boolean isLiveShown(Fragment fragment) {
        // Decided by type alone: any non-null HomeLiveFragment counts as shown.
        return fragment != null && fragment instanceof HomeLiveFragment;
    }

    @Override
    public void setLiveStatus(int status) {
        // The status value is passed straight to GiftSendManager as its multi-level setting.
        GiftSendManager.setMultiLevel(status);
    }

    @Override
    public int getLiveCount() {
        // Fixed results: getLiveCount is always 0, getLiveState always 1 and getLiveType always 2,
        // whatever the current state.
        return 0;
    }

    @Override
    public boolean isLiveEnabled(Context context) {
        // Both context checks are pure type tests: LiveActivity here, LiveFinishActivity in
        // isLiveOpen.
        return context instanceof LiveActivity;
    }

    @Override
    public boolean isLiveOpen(Context context) {
        return context instanceof LiveFinishActivity;
    }

    @Override
    public int getLiveState() {
        return 1;
    }

    @Override
    public int getLiveType() {
        return 2;
    }

    @Override
    public void payForRecord(RecordEntity record, boolean focusOnAuthor, @Nullable ChargePayListener listener,
            FragmentManager fragmentManager, String tag) {
        // The listener may be null; the dialog is shown on the caller's fragment manager under the
        // caller's tag.
        ChargePayDialogFragment dialog = ChargePayDialogFragment.newInstance(record, focusOnAuthor, listener);
        dialog.show(fragmentManager, tag);
    }

    @Override
    public boolean isLiveFragment(Fragment fragment, int tabIndex) {
        // The instanceof test short-circuits, so the cast and tab lookup run only for a
        // HomeLiveFragment, and the result is true only when its current tab equals tabIndex.
        return (fragment instanceof HomeLiveFragment)
                && ((HomeLiveFragment) fragment).getCurrentTabIndex() == tabIndex;
    }

    @Override
    public void openChannel(Channel channel) {
        // The channel must actually be a RecordEntity, or the cast throws ClassCastException
        // before anything is stored.
        LiveActivity.pendingRecord = (RecordEntity) channel;
    }

    @Override
    public void openRecord(RecordEntity record) {
        // The record must be non-null; only view type 0 is pre-played, using the first record
        // file, with 3 passed as the second argument for HLS files and 2 otherwise.
        if (record.getViewType() == 0) {
            PrePlayManager
                    .prePlay(record.getVideoRecordFilesByIndex(0), record.isRecordFileHLS()
                            ? 3
                            : 2);
        }
        // Stored whether or not a pre-play was started or succeeded.
        VodPlayerActivity.currentRecord = record;
    }

    @Override
    public boolean isLiveReady() {
        // Time-window check: it returns true when less than 1000 ms have passed since
        // lastFinishTime, and only a false result moves that time forward. With lastFinishTime at
        // 5000, calls at 5400 and 5900 return true without updating it, a call at 6000 returns
        // false and sets it to 6000, and a call at 6500 then returns true.
        long now = System.currentTimeMillis();
        if (now - LiveFinishActivity.lastFinishTime < 1000) {
            return true;
        }
        LiveFinishActivity.lastFinishTime = now;
        return false;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void initLive(Application application, boolean toDebug) {
        // All application-level setup is delegated to ApplicationHelper.init.
        ApplicationHelper.init(application, toDebug);
    }
}
