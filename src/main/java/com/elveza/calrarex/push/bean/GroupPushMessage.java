/*
 * Opens the group chat page for a group push, passing the group id, name and owner id from
 * inherited fields; group pushes skip the settings check and are always shown.
 */
package com.elveza.calrarex.push.bean;

import android.content.Context;
import android.content.Intent;

public class GroupPushMessage extends LivePushMessage {

    /**
     * These three keys name the extras the group page is started with.
     */
    public static final String EXTRA_GROUP_ID = "groupId";
    public static final String EXTRA_GROUP_NAME = "groupName";
    public static final String KEY_GROUP_MASTER_UID = "groupMasterUid";

    @Override
    public Intent fillIntent(Context context) {

        Intent i = new Intent();
        i.setClassName(context, "com.elveza.modulemessage.view.activity.GroupMessageActivity");
        i.putExtra(EXTRA_GROUP_ID, mGroupId);
        i.putExtra(EXTRA_GROUP_NAME, mGroupName);
        i.putExtra(KEY_GROUP_MASTER_UID, mGroupMasterId);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }

    @Override
    public boolean isSwitchOn(Context context) {
        return true;
    }
}
