/*
 * Recording screen that requires camera access and hosts a SmallVideoRecordFragment, later
 * replaced by a SmallVideoPreviewFragment. onCreate reads the record type, label, photo path and
 * needResult flag from the intent, and reuses a fragment tagged record if one exists. Back asks
 * for confirmation once a piece has progress or the preview is added. Label and stock picks
 * returned through onActivityResult are colored white and handed to the preview if it is added,
 * otherwise to the record fragment.
 */
package com.elveza.modulevod.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.WindowManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.R;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.social.panel.SocialPanelUtil;
import com.elveza.modulebase.util.permission.PermissionChecker;
import com.elveza.modulevod.view.fragment.SmallVideoPreviewFragment;
import com.elveza.modulevod.view.fragment.SmallVideoRecordFragment;

public class SmallVideoRecordActivity extends BaseActivity {
    private int recordType;
    private String labelName;
    private String photoPath;
    /**
     * Set from extra_need_result; it stays false by default and when there is no intent.
     */
    public boolean needResult = false;
    private SmallVideoRecordFragment recordFragment;
    private SmallVideoPreviewFragment previewFragment;
    private MaterialDialog confirmDialog;
    /**
     * Chooses what the shared dialog's positive button does: true finishes the activity, false
     * runs the normal back handling.
     */
    private boolean confirmExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        disableSlideBack();
        super.onCreate(savedInstanceState);
        // Without camera access the activity finishes and shows a toast; no layout, extras or
        // fragment are set up.
        if (!PermissionChecker.isCameraEnabled()) {
            finish();
            ToastUtil.show(R.string.camera_disable_toast);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(com.elveza.modulevod.R.layout.activity_small_video_record);
            // Type 0 is used when there is no intent or no type extra.
            recordType = 0;
            Intent intent = getIntent();
            if (intent != null) {
                recordType = intent.getIntExtra("type", 0);
                labelName = intent.getStringExtra("label_name");
                photoPath = intent.getStringExtra("extra_phote_path");
                needResult = intent.getBooleanExtra("extra_need_result", false);
            }
            // After recreation the fragment manager already holds the tagged fragment, so it is
            // reused instead of a second one being added.
            recordFragment = (SmallVideoRecordFragment) getSupportFragmentManager().findFragmentByTag("record");
            if (recordFragment == null) {
                recordFragment = SmallVideoRecordFragment.newInstance(recordType, labelName, photoPath);
                getSupportFragmentManager().beginTransaction().add(com.elveza.modulevod.R.id.content_layout, recordFragment, "record").commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void setupStatusBar() {
    }

    @Override
    public void onBackPressed() {
        // Confirmation is needed when the record fragment is added with progress above 0 on its
        // last piece, or when the preview fragment is added. Otherwise back goes straight to the
        // default handling.
        if (((recordFragment != null && recordFragment.isAdded() && recordFragment.getLastPieceProgress() > 0) || (previewFragment != null && previewFragment.isAdded()))) {
            // Types 0 and 1 use the quit message; any other type uses the cancel message.
            if (recordType == 0 || recordType == 1) {
                showConfirmDialog(true, com.elveza.modulevod.R.string.record_quit_dialog_title);
            } else {
                showConfirmDialog(true, com.elveza.modulevod.R.string.cancel_record_heart_video);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The dialog is built once, with the title from the first call, and later calls reuse it with
     * that title. The positive callback reads confirmExit when clicked, so it follows the exit
     * flag of the latest call.
     */
    public void showConfirmDialog(final boolean exit, @StringRes int msgResId) {
        confirmExit = exit;
        if (confirmDialog == null) {
            confirmDialog = new MaterialDialog.Builder(this).positiveText(com.elveza.modulevod.R.string.sure).title(msgResId)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (confirmExit) {
                                finish();
                            } else {
                                // The qualified super call skips this class's onBackPressed, so
                                // the dialog does not open again.
                                SmallVideoRecordActivity.super.onBackPressed();
                            }
                        }
                    })
                    .negativeText(com.elveza.modulevod.R.string.disagree)
                    .cancelable(true)
                    .build();
        }
        confirmDialog.show();
    }

    @Override
    public void finish() {
        // The dialog is dismissed before finishing so it is not left showing over a closing
        // activity.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        super.finish();

        // The closing animation is set after super.finish on every finish, including the one for
        // missing camera access.
        overridePendingTransition(com.elveza.modulevod.R.anim.camera_close_enter, com.elveza.modulevod.R.anim.camera_close_exit);
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 38://添加标签
                // Only the label result code from SocialPanelUtil is accepted, and an empty label
                // name changes nothing.
                if (resultCode == SocialPanelUtil.getLabelResultCode()) {
                    String labelName = data.getStringExtra("type_label_name");
                    if (!TextUtils.isEmpty(labelName)) {
                        if (previewFragment != null && previewFragment.isAdded()) {
                            previewFragment.setLabelText(colorLabel(labelName));
                        } else {
                            recordFragment.setLabelText(colorLabel(labelName));
                        }
                    }
                }
                break;
            case 46://添加个股
                // Stock picks are accepted only with result code 101, and an empty name is
                // ignored.
                if (resultCode == 101) {
                    String stockName = data.getStringExtra("type_stock_name");
                    if (!TextUtils.isEmpty(stockName)) {
                        if (previewFragment != null && previewFragment.isAdded()) {
                            previewFragment.setStockText(colorLabel(stockName));
                        } else {
                            recordFragment.setStockText(colorLabel(stockName));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public void showPreviewFragment(String filePath, String coverPath) {
        // A preview already in the fragment manager is kept, and the new paths are not applied to
        // it.
        previewFragment = (SmallVideoPreviewFragment) getSupportFragmentManager().findFragmentByTag("preview");
        if (previewFragment == null) {
            previewFragment = SmallVideoPreviewFragment.newInstance(filePath,coverPath,recordType);
            // The preview replaces the record fragment and is added to the back stack, so popping
            // the stack restores the record fragment.
            getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(com.elveza.modulevod.R.id.content_layout, previewFragment, "preview").commitAllowingStateLoss();
        }
    }

    public SpannableString colorLabel(String label) {
        SpannableString spanString = new SpannableString(label);
        // One span covers the whole text; for example, a 4-character label gets a single white
        // span over 0 to 4.
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, com.elveza.modulevod.R.color.white)),
                0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }
}
