/*
 * Clickable span for a user's name that opens a PersonSheetDialog about that user when tapped. The
 * constructor stores who the user is. setListeners supplies the report presenter, the two dialog
 * listeners and the at-person flag, which onClick hands to every dialog it creates. The nested
 * Builder gathers the same values, required ones in its constructor and optional ones through
 * configure, and exposes them through getters.
 */
package com.elveza.modulebase.util.span;

import android.support.v4.app.FragmentManager;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.modulebase.ConstantsHolder;
import com.elveza.modulebase.callback.RoomPresenter;
import com.elveza.modulebase.widget.PersonSheetDialog;

public class PersonSheetSpan extends ClickableSpan {

    private String userId;
    private int userLevel;
    private String nickname;
    private String headUrl;
    private int sourceType;
    private String fromPage;

    private FragmentManager fragmentManager;
    private RoomPresenter reportPresenter;
    private PersonSheetDialog.OnAtPersonClickListener atPersonListener;
    private PersonSheetDialog.OnManagerClickListener managerListener;
    private boolean atPersonForbidden;

    private PersonSheetDialog personSheet;

    /**
     * Package-private, so spans are created within this package; sourceType and fromPage are
     * passed straight into each dialog.
     */
    PersonSheetSpan(String userId, int userLevel, String nickname, String headUrl, int sourceType, String fromPage, FragmentManager fragmentManager) {
        this.userId = userId;
        this.userLevel = userLevel;
        this.nickname = nickname;
        this.headUrl = headUrl;
        this.sourceType = sourceType;
        this.fromPage = fromPage;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Until this runs, the presenter and listeners are null and the flag is false, and those
     * values reach the dialog as they are.
     */
    void setListeners(RoomPresenter presenter,
                      PersonSheetDialog.OnAtPersonClickListener atPersonListener,
                      PersonSheetDialog.OnManagerClickListener managerListener,
                      boolean atPersonForbidden) {
        this.reportPresenter = presenter;
        this.atPersonListener = atPersonListener;
        this.managerListener = managerListener;
        this.atPersonForbidden = atPersonForbidden;
    }

    @Override
    public void onClick(View widget) {
        // Nothing opens without a fragment manager, when userId is empty, or when the user is
        // blocked.
        if (fragmentManager == null || com.alibaba.android.arouter.utils.TextUtils.isEmpty(userId) || BlockListUtil.isAuthUser(userId)) {
            return;
        }

        // Dismissing the previous sheet first keeps at most one sheet from this span open across
        // repeated taps.
        if (personSheet != null) {
            personSheet.dismiss();
        }

        // For the signed-in user's own id, the current user object is passed. For anyone else, a
        // head-info object is built from headUrl, level and nickname, and an empty or null headUrl
        // ends the click without a dialog.
        if (UserManager.getUser2() != null && userId.equals(UserManager.getUser2().getId())) {
            personSheet = PersonSheetDialog.newInstance(userId, fromPage, UserManager.getUser2(), sourceType);
        } else {
            if (headUrl == null || headUrl.isEmpty()) {
                return;
            }
            personSheet = PersonSheetDialog.newInstance(userId, fromPage, new UserHeadInfo(headUrl, 0, userLevel, nickname), sourceType);
        }
        personSheet.setReportUserPresenter(reportPresenter);
        personSheet.setOnAtPersonClickListener(atPersonListener);
        personSheet.setOnManagerClickListener(managerListener);
        personSheet.isAtPersonForbid(atPersonForbidden);
        // The tag comes from a shared counter incremented on each show, so successive sheets get
        // distinct tags, such as "5" then "6".
        if (!personSheet.isAdded()) {
            personSheet.show(fragmentManager, String.valueOf(ConstantsHolder.dialogTagIndex++));
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Overriding without calling super leaves out the default link color, so the text keeps
        // its paint color and shows no underline.
        ds.setUnderlineText(false);
    }

    /**
     * Holds the span's values. sourceType stays 0, fromPage null and the listeners null until
     * configure is called, and configure overwrites all six optional values together.
     */
    public static class Builder {
        private String userId;
        private int userLevel;
        private String nickname;
        private String headUrl;
        private int sourceType;
        private String fromPage;

        private FragmentManager fragmentManager;
        private RoomPresenter reportPresenter;
        private PersonSheetDialog.OnAtPersonClickListener atPersonListener;
        private PersonSheetDialog.OnManagerClickListener managerListener;
        private boolean atPersonForbidden;

        public Builder(String userId, int userLevel, String nickname, String headUrl, FragmentManager fragmentManager) {
            this.userId = userId;
            this.userLevel = userLevel;
            this.nickname = nickname;
            this.headUrl = headUrl;
            this.fragmentManager = fragmentManager;
        }

        public String getUserId() {
            return userId;
        }

        public int getUserLevel() {
            return userLevel;
        }

        String getNickname() {
            return nickname;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public int getSourceType() {
            return sourceType;
        }

        public String getFromPage() {
            return fromPage;
        }

        FragmentManager getFragmentManager() {
            return fragmentManager;
        }

        RoomPresenter getReportPresenter() {
            return reportPresenter;
        }

        PersonSheetDialog.OnAtPersonClickListener getAtPersonListener() {
            return atPersonListener;
        }

        PersonSheetDialog.OnManagerClickListener getManagerListener() {
            return managerListener;
        }

        public boolean isAtPersonForbidden() {
            return atPersonForbidden;
        }

        public void configure(int sourceType,
                              String fromPage,
                              RoomPresenter presenter,
                              PersonSheetDialog.OnAtPersonClickListener atPersonListener,
                              PersonSheetDialog.OnManagerClickListener managerListener,
                              boolean atPersonForbidden) {
            this.sourceType = sourceType;
            this.fromPage = fromPage;
            this.reportPresenter = presenter;
            this.atPersonListener = atPersonListener;
            this.managerListener = managerListener;
            this.atPersonForbidden = atPersonForbidden;
        }
    }
}
