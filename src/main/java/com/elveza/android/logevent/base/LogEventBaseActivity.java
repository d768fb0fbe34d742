/*
 * Abstract activity base that feeds its resume and pause to a PageTracker, which records how long
 * the page is visible, and uploads a session event when the tracker signals a session end. The
 * tracker is built with a callback that calls uploadSessionInfo. That method builds the bean
 * through createSessionInfo, which by default wraps the subclass's getUserInfo, and sends it keyed
 * by the bean's user CID.
 */
package com.elveza.android.logevent.base;

import android.support.v4.app.FragmentActivity;

import com.elveza.android.logevent.PageTracker;
import com.elveza.android.logevent.SessionLogSender;
import com.elveza.android.logevent.bean.AppLogSessionInfo;
import com.elveza.android.logevent.bean.EMLogeventUserInfo;

/**
 * Activity基类<br />
 * 主要功能：<br />
 * 1、实现页面访问时长等事件的统计<br />
 * 2、实现session事件的上传<br />
 * <p />
 * 使用方法：<br />
 * 1、使用本类替代Activity，并实现{@link #getUserInfo()}<br />
 */
public abstract class LogEventBaseActivity extends FragmentActivity {
    /**
     * Created during field initialisation with this activity and a callback, so any session end
     * the tracker reports is routed into uploadSessionInfo.
     */
    protected PageTracker logHelper = new PageTracker(this, new PageTracker.PageCallback() {
        @Override
        public void onSessionEnd() {
            uploadSessionInfo();
        }
    });

    @Override
    protected void onResume() {
        // The page is reported shown before super.onResume runs.
        logHelper.reportPageShown();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page is reported hidden only after super.onPause has run.
        logHelper.reportPageHidden();
    }

    /**
     * 创建session事件Bean<br />
     * 如果需要自定义session事件的上传数据，可重写此方法。
     *  返回值为null时不会触发session事件的上传。
     *
     * @return session事件Bean
     */
    protected AppLogSessionInfo createSessionInfo() {
        return new AppLogSessionInfo(getUserInfo());
    }

    private void uploadSessionInfo() {
        // An override that returns null skips the upload entirely. When getUserInfo returned null,
        // the bean's UserCID is null and is passed to the sender as the key.
        AppLogSessionInfo commonInfo = createSessionInfo();
        if (commonInfo != null) {
            SessionLogSender.sendSessionEvent(commonInfo.getUserCID(), commonInfo);
        }
    }

    /**
     * Supplies the user data for session events; a null return leaves the session bean's user
     * fields unset.
     */
    protected abstract EMLogeventUserInfo getUserInfo();
}
