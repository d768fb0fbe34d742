/*
 * Opens a PersonSheetDialog for one person when the attached view is clicked. The constructor
 * fixes who the person is and where dialogs are shown. setListeners and setBackgroundDim store
 * options that are copied onto each new dialog at click time, so they must be set before the click
 * to take effect. Every click dismisses any sheet already open and builds a fresh one, either from
 * the signed-in user's own data or from the stored avatar fields.
 */
package com.elveza.modulebase.view;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.modulebase.ConstantsHolder;
import com.elveza.modulebase.callback.RoomPresenter;
import com.elveza.modulebase.util.span.BlockListUtil;
import com.elveza.modulebase.widget.PersonSheetDialog;

public class PersonSheetOpener implements View.OnClickListener {

    private String personId;
    private String headUrl;
    private String headName;
    private int headFlag;
    private int sheetMode;
    private String personName;
    private FragmentManager fragmentManager;
    /**
     * Holds the most recent sheet, so the next click can dismiss it before replacing it.
     */
    private PersonSheetDialog sheetDialog;
    private PersonSheetDialog.OnAtPersonClickListener atPersonListener;
    private PersonSheetDialog.OnManagerClickListener managerListener;
    private RoomPresenter reportPresenter;
    private boolean atPersonForbidden;
    private boolean needBackgroundDim;


    /**
     * The head fields are used only when personId is not the signed-in user.
     */
    public PersonSheetOpener(String personId, int headFlag, String headName, String headUrl,
                             int sheetMode, String personName, FragmentManager fragmentManager) {
        this.personId = personId;
        this.headFlag = headFlag;
        this.headName = headName;
        this.headUrl = headUrl;
        this.sheetMode = sheetMode;
        this.personName = personName;
        this.fragmentManager = fragmentManager;
    }

    /**
     * These are stored, not applied. onClick passes them to every dialog it creates.
     */
    public void setListeners(RoomPresenter reportPresenter, PersonSheetDialog.OnAtPersonClickListener onAtPersonClickListener,
                             PersonSheetDialog.OnManagerClickListener onManagerClickListener, boolean atPersonForbid) {
        this.reportPresenter = reportPresenter;
        atPersonListener = onAtPersonClickListener;
        managerListener = onManagerClickListener;
        atPersonForbidden = atPersonForbid;
    }

    public void setBackgroundDim(boolean need) {
        needBackgroundDim = need;
    }

    @Override
    public void onClick(View view) {
        // Without a FragmentManager there is nowhere to show the dialog, so the click is ignored.
        if (fragmentManager == null) {
            return;
        }

        // Empty ids and ids that BlockListUtil.isAuthUser accepts get no sheet at all.
        if (!TextUtils.isEmpty(personId) && !BlockListUtil.isAuthUser(personId)) {
            // Dismisses the previous sheet first, so at most one sheet from this opener stays
            // open.
            if (sheetDialog != null) {
                sheetDialog.dismiss();
            }

            UserHeadInfo headInfo;
            // getUser2() is called twice. The null check guards the first call, and the second
            // call supplies the id that is compared.
            if (UserManager.getUser2() != null
                    && personId.equals(UserManager.getUser2().getId()) ) {
                sheetDialog = PersonSheetDialog.newInstance(
                        personId, personName, UserManager.getUser2(), sheetMode);

            } else if (headUrl == null || headUrl.isEmpty()) {
                // For another person with no avatar URL, no sheet is shown, even though the
                // previous one was already dismissed above.
                return;

            } else {
                // The second argument is always 0 here. Only headUrl, headFlag and headName come
                // from this opener.
                headInfo = new UserHeadInfo(headUrl, 0, headFlag, headName);
                sheetDialog = PersonSheetDialog.newInstance(personId, personName, headInfo, sheetMode);
            }

            // Options are applied to each new instance, because newInstance returns a dialog that
            // has none of them.
            sheetDialog.setReportUserPresenter(reportPresenter);
            sheetDialog.setOnAtPersonClickListener(atPersonListener);
            sheetDialog.setOnManagerClickListener(managerListener);
            sheetDialog.isAtPersonForbid(atPersonForbidden);
            sheetDialog.setNeedBackgroundDim(needBackgroundDim);

            if (!sheetDialog.isAdded()) {
                // Each show gets a new tag from the shared counter. For example, index 7 yields
                // tag "7", and the next show uses "8".
                sheetDialog.show(fragmentManager, String.valueOf(ConstantsHolder.dialogTagIndex++));
            }
        }
    }
}
