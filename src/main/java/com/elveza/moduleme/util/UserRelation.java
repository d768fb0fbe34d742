/*
 * Returns a relation label for a user, compared with the signed-in user from UserManager. The self
 * label is used when the ids match. Otherwise a blocked user is a stranger, and fan plus follow
 * means friend, with fan only or follow only labelled separately. A null user yields "".
 */
package com.elveza.moduleme.util;

import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;

public class UserRelation {
    public static String getRelationLabel(User user) {
        String label = "";

        if (user != null) {
            User currentUser = UserManager.getUser2();

            if (currentUser.getId().equals(user.getId())) {
                label = "自己";
            } else {
                // Blocking is checked before fan and follow, so a blocked mutual follower is still
                // labelled "陌生人".
                if (user.isBlack()) {
                    label = "陌生人";
                } else if (user.isFan() && user.isFollow()) {
                    label = "好友";
                } else if (user.isFan()) {
                    label = "粉丝";
                } else if (user.isFollow()) {
                    label = "关注";
                } else {
                    label = "陌生人";
                }
            }
        }

        return label;
    }
}
