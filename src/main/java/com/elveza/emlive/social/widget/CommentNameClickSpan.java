/*
 * A ClickableSpan for a commenter's name inside text: tapping it opens that user's home page
 * through AppNavigator. It also keeps the span from drawing an underline.
 */
package com.elveza.emlive.social.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.modulebase.navigation.AppNavigator;

public class CommentNameClickSpan extends ClickableSpan {
    private Context mContext;
    private String mUserName;
    private String mUserId;

    public CommentNameClickSpan(Context context, String userId, String userName) {
        mContext = context;
        mUserId = userId;
        mUserName = userName;
    }

    @Override
    public void onClick(View view) {
        LogUtil.i("thh", "onclick");
        // An empty or null user id makes the click do nothing beyond the log line.
        if (!TextUtils.isEmpty(mUserId)) {
            AppNavigator.openHostHome(mContext, mUserId);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the underline is turned off, and the paint's colour is left as the TextView already
        // set it.
        ds.setUnderlineText(false);
    }
}
