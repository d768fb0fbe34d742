/*
 * Turns a raw push string into fields that the other methods read, so parse must run before them.
 * It fills the fields for the plain or the group layout and records in isOk whether any text came
 * out, which parseOk reports. changeMsg may then replace that text, and getShowDetail puts the
 * group name before it for group messages.
 */
package com.elveza.calrarex.push.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elveza.calrarex.push.interfaces.IPushMessage;

/**
 * Base of the live app's push messages. A message reads "TYPE--channelId--text--url--senderId", as
 * DMMessage.convertToNotificationMsg writes it, with the weex path of an H5 message after them. A group
 * message reads "text@#@#9|||groupId|||groupName|||groupMasterUid|||senderId" (GroupMessage's).
 */
public abstract class LivePushMessage implements IPushMessage {

    private static final String TAG = "LivePushMessage";
    private static final String DIVIDER = "--";
    private static final String GROUP_MARK = "@#@#9|||";
    private static final String GROUP_DIVIDER = "\\|\\|\\|";

    protected String type;
    protected String msg;
    protected int channelId = -1;
    protected String target_id;
    protected String url;
    protected String weexPath;
    protected int mGroupId = -1;
    protected String mGroupName;
    protected String mGroupMasterId;
    protected boolean isOk;

    @Override
    public IPushMessage parse(String pushContent, boolean isGroupMessage) {
        // Cleared first so that empty or failing input reports false through parseOk.
        isOk = false;
        if (TextUtils.isEmpty(pushContent)) {
            return this;
        }
        try {
            if (isGroupMessage) {
                // Without the mark, indexOf gives -1 and substring throws; the catch below then
                // leaves isOk false.
                int mark = pushContent.indexOf(GROUP_MARK);
                msg = pushContent.substring(0, mark);
                // split takes a regex, hence the escaped pipes from divide(true):
                // "hi@#@#9|||12|||Fans|||7|||9" gives msg "hi", group 12, name "Fans", master "7"
                // and target "9".
                String[] parts = pushContent.substring(mark + GROUP_MARK.length()).split(divide(true));
                mGroupId = Integer.parseInt(parts[0].trim());
                mGroupName = parts.length > 1 ? parts[1] : null;
                mGroupMasterId = parts.length > 2 ? parts[2] : null;
                target_id = parts.length > 3 ? parts[3] : null;
            } else {
                String[] parts = pushContent.split(divide(false));
                type = parts[0];
                msg = parts.length > 2 ? parts[2] : null;
                url = parts.length > 3 ? parts[3] : null;
                target_id = parts.length > 4 ? parts[4] : null;
                // channelId is taken only when the second part is an integer, so "LIVE--abc--hi"
                // keeps -1 and still yields the text "hi".
                if (parts.length > 1 && parts[1].trim().matches("-?\\d+")) {
                    channelId = Integer.parseInt(parts[1].trim());
                }
                weexPath = parts.length > 5 ? parts[5] : null;
            }
            // Success needs only non-empty text; a missing url, target or channel still counts as
            // parsed.
            isOk = !TextUtils.isEmpty(msg);
        } catch (RuntimeException e) {
            Log.e(TAG, "parse error: " + pushContent);
        }
        return this;
    }

    @Override
    public boolean parseOk() {
        return isOk;
    }

    @Override
    public String divide(boolean isGroupMessage) {
        return isGroupMessage ? GROUP_DIVIDER : DIVIDER;
    }

    /**
     * The notification's own text replaces the parsed one when it has any.
     */
    @Override
    public void changeMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            this.msg = msg;
        }
    }

    @Override
    public void logEvent(Context context) {
        Log.i(TAG, "push opened, type:" + type + " group:" + mGroupId);
    }

    /**
     * A group message shows as "group name: text".
     */
    @Override
    public String getShowDetail(boolean isGroupMessage) {
        if (isGroupMessage && !TextUtils.isEmpty(mGroupName)) {
            return mGroupName + ": " + msg;
        }
        return msg;
    }

    @Override
    public String getPushTitle(Context context) {
        // The title is always the app's label, whatever the message holds.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    public String getWeexPath() {
        return weexPath;
    }

    public String getTarget_id() {
        return target_id;
    }
}
