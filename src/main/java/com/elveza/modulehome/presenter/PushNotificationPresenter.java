/*
 * Handles app-wide background events for a VersionView: the version check, a live record that can
 * be resumed, and unread counts and notifications for direct, group and notify messages.
 * checkVersion and requestChannelInfo send requests whose replies return as VersionConfig and
 * ChannelService events on the event bus, and only the version check reply is matched by request
 * id. Message events refresh the unread count through GroupSessionManager. New direct or group
 * messages may also raise a system notification, depending on whether notifications are blocked,
 * the system live setting, the group's own alert setting and the sender's relation.
 */
package com.elveza.modulehome.presenter;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.haitunutil.DeviceUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.channel.model.ChannelResponse;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.gift.DownloadProgressListener;
import com.elveza.emlive.sdk.groupmessage.GroupMessageEvent;
import com.elveza.emlive.sdk.groupmessage.GroupMessageSettings;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.emlive.sdk.groupmessage.session.GroupSessionManager;
import com.elveza.emlive.sdk.notifymessage.NotifyMessageRequest;
import com.elveza.emlive.sdk.version.VersionConfig;
import com.elveza.emlive.sdk.version.model.GetVersionCheckResponse;
import com.elveza.calrarex.push.NotificationHelper;
import com.elveza.calrarex.push.parse.MessageFactory;
import com.elveza.calrarex.push.sdk.LiveSettingCache;
import com.elveza.calrarex.push.sdk.model.LiveSettingData;
import com.elveza.modulehome.callback.LoadCallback;
import com.elveza.modulehome.view.VersionView;

import java.lang.ref.SoftReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 控制PushNotification的流程
 */

public class PushNotificationPresenter implements DownloadProgressListener, LoadCallback {
    private static final String TAG = PushNotificationPresenter.class.getSimpleName();
    private SoftReference<VersionView> viewRef;
    /**
     * The version check request; onVersionEvent compares its id only with type 1 replies.
     */
    private EMRequest request;

    public PushNotificationPresenter(VersionView view) {
        viewRef = new SoftReference<>(view);
        // Registered here and unregistered only in unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    public void checkVersion() {
        int versionCode = DeviceUtil.getVersionCode();
        // The installed version code is sent to the version API as a string.
        request = ApiLocator.getVersionApi().checkVersion(String.valueOf(versionCode));
    }

    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void requestChannelInfo(int channelId) {
        // Type 5 ChannelService events are handled in onChannelEvent.
        ApiLocator.getChannelApi().getChannelInfo(channelId);
    }

    /**
     * Download progress is not shown by this presenter; both DownloadProgressListener callbacks
     * have empty bodies.
     */
    @Override
    public void onProgress(int downloadId, int totalMiBytes, String url, int progress) {
    }

    @Override
    public void onIdsReady(int downloadId, List<Integer> ids) {
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVersionEvent(VersionConfig event) {
        // Only type 1 must match the stored request id. Types 2 and 3 reach the view whatever
        // their request id, even before checkVersion has run.
        if (event.type == 1 && request != null && event.requestId == request.id) {
            if (event.success) {
                GetVersionCheckResponse response = (GetVersionCheckResponse) event.data;
                // Only result 1 reaches the view, and only when it carries data. Other results are
                // logged with the server message.
                if (response.getResult() == 1) {
                    VersionView view = viewRef.get();
                    if (view != null) {
                        if (response.getData() != null)
                            view.showVersionCheck(response.getData());
                    }
                } else {
                    LogUtil.d(TAG, "em_init onGetVersionInfoFailed:" + response.getMessage());
                }
            } else {
                LogUtil.d(TAG, "em_init onGetVersionInfoFailed event not succeed");
            }
        } else if (event.type == 2) {
            VersionView view = viewRef.get();
            if (view != null) {
                view.onDownloadFailed();
            }
        } else if (event.type == 3) {
            VersionView view = viewRef.get();
            if (view != null) {
                view.onApkCheckFailed();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChannelEvent(ChannelService event) {
        // Only type 5, the channel info reply, is handled. Unlike the version check, it is not
        // matched against a request id.
        if (event.type == 5) {
            VersionView view = viewRef.get();
            if (view != null) {
                if (event.success) {
                    ChannelResponse res = (ChannelResponse) event.data;
                    if (res.getResult() == 1) {//恢复直播
                        RecordEntity recordEntity = res.getData();
                        // A record is shown only when its state is below 2. For example, state 1
                        // is passed to showRecord, while state 2 or a null record is only logged.
                        if (recordEntity != null && recordEntity.getState() < 2) {
                            view.showRecord(recordEntity);
                        } else {
                            LogUtil.d(TAG, "resume publish find channel null or state is not open");
                        }
                    }
                } else {
                    LogUtil.d(TAG, "onGetChannelInfoFailed event not succeed");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDirectMessageEvent(DirectMessageEvent event) {
        switch (event.type) {
            // Type 100 carries a list of direct messages that may raise notifications before the
            // unread count is refreshed; type 104 only refreshes the count.
            case 100:
                List<DMMessage> dmMessages = (List<DMMessage>) event.data;
                notifyDirectMessages(dmMessages);
                GroupSessionManager.notifyUnreadChanged();
                break;
            case 104:
                GroupSessionManager.notifyUnreadChanged();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGroupLocaleEvent(GroupMessageEvent event) {

        // Codes 1 and 2 only refresh the unread count. Code 3 carries a single group message that
        // may also raise a notification.
        switch (event.getCode()) {
            case 1:
            case 2:
                GroupSessionManager.notifyUnreadChanged();
                break;
            case 3:
                GroupMessage groupMessage = (GroupMessage) event.data;
                notifyGroupMessage(groupMessage);
                GroupSessionManager.notifyUnreadChanged();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onNotifyEvent(NotifyMessageRequest event) {
        // Notify types 0 and 1 refresh the unread count; any other type changes nothing.
        switch (event.type) {
            case 0:
            case 1:
                GroupSessionManager.notifyUnreadChanged();
                break;
            default:
                break;
        }
    }

    private void notifyGroupMessage(GroupMessage groupMessage) {
        // Nothing is shown when notifications are blocked for the app.
        if (!VersionUtil.isNotificationBlocked(AppContext.getAppContext())) {

            LiveSettingData liveSettingData = LiveSettingCache.findByType("system");
            // alertOn ends up true unless a system setting exists with a state other than 1, and a
            // missing setting counts as on. For example, state 0 gives false, while state 1 or no
            // stored setting gives true.
            boolean alertOn = false;
            // 开关状态的项目为 1
            if (liveSettingData != null && liveSettingData.getState() != 1) {
                alertOn = false;
            } else {
                alertOn = true;
            }

            pushGroupMessage(groupMessage, alertOn);
        }
    }

    private void notifyDirectMessages(List<DMMessage> dmMessages) {
        if (!VersionUtil.isNotificationBlocked(AppContext.getAppContext())) {

            // The same system-setting rule as in notifyGroupMessage decides alertOn for the whole
            // batch.
            LiveSettingData liveSettingData = LiveSettingCache.findByType("system");
            boolean alertOn = true;
            if (liveSettingData != null && liveSettingData.getState() != 1) {
                alertOn = false;
            } else {
                alertOn = true;
            }
            // Only messages with process type 0 are passed on; the rest are skipped without a
            // notification.
            for (DMMessage dmMessage : dmMessages) {
                if (dmMessage.getProcessType() == 0) {
                    pushDirectMessage(dmMessage, alertOn);
                }
            }
        }
    }

    private void pushGroupMessage(GroupMessage groupMessage, boolean alertOn) {
        // The group's own alert setting is checked first. When it is off, nothing is shown
        // whatever alertOn says.
        if (GroupMessageSettings.isMessageAlertOn(groupMessage.getGroupId())) {
            // Content types 0 to 3 and 10 can raise a notification; any other content type shows
            // nothing.
            switch (groupMessage.getContentType()) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 10:
                    if (alertOn) {
                        NotificationHelper.getInstance().showMessage(MessageFactory.getInstance().createMessage(groupMessage.convertToNotificationMsg()));
                    }
                    break;
            }
        }
    }

    private void pushDirectMessage(DMMessage dmMessage, boolean alertOn) {
        switch (dmMessage.getContentType()) {
            // Content types 100 and 101 never raise a notification.
            case 100:
            case 101:
                break;
            case 102:
            case 103:
            case 200:
            case 201:
            case 204:
            case 205:
            case 300:
            case 400:
            case 600:
            case 601:
                // 只对关系为 2 的发送者弹通知
                switch (dmMessage.getSender().getRelation()) {
                    case 2:
                        if (alertOn) {
                            NotificationHelper.getInstance().showMessage(MessageFactory.getInstance().createMessage(dmMessage.convertToNotificationMsg()));
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Types 104 and 604 notify whatever the sender's relation is, as long as alertOn is
            // true.
            case 104:
            case 604:
                if (alertOn) {
                    NotificationHelper.getInstance().showMessage(MessageFactory.getInstance().createMessage(dmMessage.convertToNotificationMsg()));
                }
                break;
            default:
                // Content types not listed above follow the same rule: they notify only when the
                // sender's relation is 2.
                switch (dmMessage.getSender().getRelation()) {
                    case 2:
                        if (alertOn) {
                            NotificationHelper.getInstance().showMessage(MessageFactory.getInstance().createMessage(dmMessage.convertToNotificationMsg()));
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }
}
