/*
 * Turns a User's profile fields into display text and a completeness score. Location text honours
 * the hide-distance flag, and the score reads the signed-in user from UserManager.
 */
package com.elveza.modulebase.util;

import android.text.TextUtils;

import com.elveza.android.util.NumberFormatUtil;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.vellebex.android.socialsdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class UserInfoUtils {

    /**
     * 获取用户位置，隐藏距离时返回 null
     */
    public static String getDisplayPosition(User user) {
        // Returns null, not an empty string, when distance is hidden, so callers need a null
        // check.
        if (user.isHideDistance()) {
            return null;
        } else {
            return user.getPosition();
        }
    }

    public static String buildLocationDistanceText(User user) {
        //距离和位置
        StringBuilder locationDistanceBuilder = new StringBuilder();

        // Hidden users show the fixed word instead of position and distance, but the distance time
        // below is still appended.
        if (user.isHideDistance()) {
            locationDistanceBuilder.append("隐身");
        } else {
            if (!TextUtils.isEmpty(user.getPosition())) {
                locationDistanceBuilder.append(user.getPosition());
            }
            // A " · " goes in only between non-empty pieces. For example, position "A", distance
            // 1.5 and time "t" give "A · ", then the formatted distance, then " · t". With no
            // position, the distance starts the text.
            if (user.getDistance() > 0) {
                if (!TextUtils.isEmpty(locationDistanceBuilder)) {
                    locationDistanceBuilder.append(" · ");
                }
                locationDistanceBuilder.append(NumberFormatUtil.formatDistance(user.getDistance().doubleValue()));
            }
        }
        if (!TextUtils.isEmpty(user.getDistanceTime())) {
            if (!TextUtils.isEmpty(locationDistanceBuilder)) {
                locationDistanceBuilder.append(" · ");
            }
            locationDistanceBuilder.append(user.getDistanceTime());
        }

        return locationDistanceBuilder.toString();
    }


    /**
     * Ten fields count 10 points each when set, so the result runs from 0 to 100 in steps of 10.
     * Gender, height and weight count only when above zero, the other fields when not empty.
     */
    public static int computeProfileScore() {
        User user = UserManager.getUser2();
        // 昵称(Y)（10分）、性别(Y)（10分）、现居地(Y)（10分）、生日(Y)（10分）、身高（10分）、体重(10分)、行业（10分）、学历（10分）、情感状态（10分）、个人介绍(10分)
        int score = 0;
        boolean hasNickname = StringUtils.isNotEmpty(user.getNickname());
        boolean hasGender = user.getGender() > 0;
        boolean hasLocation = StringUtils.isNotEmpty(user.getLocation());
        boolean hasBrithday = StringUtils.isNotEmpty(user.getBirthday());
        boolean hasHeight = user.getHeight() > 0;
        boolean hasWeight = user.getWeight() > 0;
        boolean hasIndustry = StringUtils.isNotEmpty(user.getIndustry());
        boolean hasCollegue = StringUtils.isNotEmpty(user.getCollege());
        boolean hasAffective = StringUtils.isNotEmpty(user.getAffectiveState());
        boolean hasIntroduce = StringUtils.isNotEmpty(user.getIntroduce());

        List<Boolean> infoList = new ArrayList<Boolean>();
        infoList.add(hasNickname);
        infoList.add(hasGender);
        infoList.add(hasLocation);
        infoList.add(hasBrithday);
        infoList.add(hasHeight);
        infoList.add(hasWeight);
        infoList.add(hasIndustry);
        infoList.add(hasCollegue);
        infoList.add(hasAffective);
        infoList.add(hasIntroduce);

        for (Boolean hasValue : infoList) {
            if (hasValue) {
                score += 10;
            }
        }


        return score;
    }

}
