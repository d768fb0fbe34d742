/*
 * Collects photos of the front and back of a card and uploads each one, enabling the next button
 * only once both sides are accepted. Tapping a side stores that side in isFront and opens a dialog
 * offering gallery or camera. The chosen image comes back through onActivityResult as
 * pendingBitmap, and uploadPhoto sends it. The reply arrives on a Handler; on success the bitmap
 * is handed back through pendingBitmap to applyFrontResult or applyBackResult, which show it and
 * clear the field. The next button posts a jump to step 5, the video step.
 */
package com.elveza.android.account.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.account.event.AccountEvent;
import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.android.kaihu.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.ui.BankPickerDialog;
import com.elveza.kaihu.R;
import com.elveza.linkface.util.RecognitionImageUtils;
import com.elveza.server.kaihu.response.KaihuResponse;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountUploadCardFragment extends KaihuBaseFragment implements View.OnClickListener {

    private View frontLayout;
    private View backLayout;
    private ImageView frontImage;
    private ImageView backImage;
    private ImageView frontStatus;
    private ImageView backStatus;

    /**
     * Set when a picker opens and captured by the upload, to choose which side its reply fills.
     */
    private boolean isFront;
    /**
     * Per-side acceptance flags; updateNextButton enables the next button only when both are true.
     */
    private boolean frontUploaded;
    private boolean backUploaded;
    /**
     * Holds the newest decoded image until uploadPhoto takes it, and briefly holds the uploaded
     * image while its result is applied. A non-null value is recycled before a new pick replaces
     * it.
     */
    private Bitmap pendingBitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_upload_card;
    }

    @Override
    protected void initView() {
        frontLayout = mParentView.findViewById(R.id.layout_account_upload_card_front);
        backLayout = mParentView.findViewById(R.id.layout_account_upload_card_back);
        frontImage = (ImageView) mParentView.findViewById(R.id.image_account_upload_front);
        backImage = (ImageView) mParentView.findViewById(R.id.image_account_upload_back);
        frontStatus = (ImageView) mParentView.findViewById(R.id.image_account_upload_status_front);
        backStatus = (ImageView) mParentView.findViewById(R.id.image_account_upload_status_back);
        frontLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void complete(KaihuResponse data) {

    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            isFront = false;
            showPicker();
        } else if (v == frontLayout) {
            isFront = true;
            showPicker();
        } else if (v == mNextButton) {
            // A disabled event with step 5 makes the activity call goTo(5), which shows
            // AccountTakeVideoFragment.
            EventBus.getDefault().post(new AccountEvent().setEnabled(false).setStep(5));
        }
    }

    private void showPicker() {
        // Each of the dialog's three actions dismisses it. Gallery and camera use request codes 1
        // and 0, which onActivityResult uses to choose how to decode the image.
        BankPickerDialog.showLayout(mContext, R.layout.dialog_account_upload_card, true, new BankPickerDialog.DialogViewCallback() {
            @Override
            public void onViewCreated(View contentView, final BankPickerDialog dialog) {
                TextView tvGallery = (TextView) contentView.findViewById(R.id.text_account_dialog_gallery);
                TextView tvCamera = (TextView) contentView.findViewById(R.id.text_account_dialog_camera);
                TextView tvCancel = (TextView) contentView.findViewById(R.id.text_account_dialog_cancel);
                tvGallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        // Started from the fragment, so the result returns to this fragment's
                        // onActivityResult with request code 1.
                        startActivityForResult(intent, 1);
                        dialog.dismiss();
                    }
                });
                tvCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The camera gets RecognitionImageUtils.imagePrefix, the same path that
                        // request code 0 later decodes.
                        KaihuUtils.openCamera(mContext, AccountUploadCardFragment.this, RecognitionImageUtils.imagePrefix, 0);
                        dialog.dismiss();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored, and both sides keep their state.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 0:
                        if (null != pendingBitmap) {
                            // Recycling frees the previous image's pixels before the reference is
                            // overwritten.
                            pendingBitmap.recycle();
                        }
                        // Decodes the file the camera wrote; if decodeFile returns null, no upload
                        // starts.
                        pendingBitmap = BitmapFactory.decodeFile(RecognitionImageUtils.imagePrefix);
                        break;
                    case 1:
                        if (null != pendingBitmap) {
                            pendingBitmap.recycle();
                        }
                        Uri uri = data.getData();
                        try {
                            // A read failure leaves pendingBitmap null, so no upload starts.
                            pendingBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pendingBitmap = null;
                        }
                        break;
                    default:
                        break;
                }

                if (null != pendingBitmap) {
                    uploadPhoto();
                }
                break;
            default:
                break;
        }
    }

    private void uploadPhoto() {
        // The image and the side are captured now, because isFront and pendingBitmap can change
        // before the reply arrives.
        final Bitmap bitmap = pendingBitmap;
        final boolean front = isFront;
        // The bitmap now belongs to this upload, so a later pick does not recycle it.
        pendingBitmap = null;
        // Type 1 in the URL marks the front and type 2 the back; 30001 tags the reply so the
        // handler can recognise it.
        KaihuUtils.uploadImage(bitmap, mBaseUrl + "api/Regist/UploadRecognizedPhoto?type=" + (front ? "1" : "2"),
                30001, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Only message code 100 whose bundle has type 30001 is processed. A null
                        // bundle returns before super.handleMessage is called.
                        switch (msg.what) {
                            case 100:
                                Bundle bundle = msg.getData();
                                if (null != bundle) {
                                    int type = bundle.getInt("type");
                                    if (type == 30001) {
                                        String content = bundle.getString("content");
                                        // The defaults stand if parsing fails: status -1 leads to
                                        // the failure message with an empty detail. optInt returns
                                        // 0 when Status is absent, which takes the success path.
                                        int status = -1;
                                        String message = "";
                                        String result = "";
                                        try {
                                            JSONObject jsonObject = new JSONObject(content);
                                            status = jsonObject.optInt("Status");
                                            message = jsonObject.optString("Message");
                                            jsonObject.opt("OtherInfo");
                                            result = jsonObject.optString("Result");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        if (status == 0) {
                                            KaihuUtils.showLoadingDialog(mContext, "上传成功");
                                            // Puts the uploaded image back so the apply method can
                                            // display it; that method then clears the field again.
                                            pendingBitmap = bitmap;
                                            if (front) {
                                                applyFrontResult(result);
                                            } else {
                                                applyBackResult(result);
                                            }
                                        } else {
                                            KaihuUtils.showLoadingDialog(mContext, "上传失败 " + message);
                                        }
                                    }
                                } else {
                                    return;
                                }
                                break;
                        }
                        super.handleMessage(msg);
                    }
                });
    }

    private void applyFrontResult(String result) {
        // A non-empty Result marks the side accepted and shows the image. An empty one clears the
        // image and the flag, so the next button can turn off again.
        if (!TextUtils.isEmpty(result)) {
            frontImage.setImageBitmap(pendingBitmap);
            frontUploaded = true;
            frontStatus.setSelected(true);
        } else {
            frontImage.setImageBitmap(null);
            frontUploaded = false;
            frontStatus.setSelected(false);
        }

        updateNextButton();
        // Cleared after display, so the next pick does not recycle the image on screen.
        pendingBitmap = null;
    }

    private void applyBackResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            backImage.setImageBitmap(pendingBitmap);
            backUploaded = true;
            backStatus.setSelected(true);
        } else {
            backImage.setImageBitmap(null);
            backUploaded = false;
            backStatus.setSelected(false);
        }

        updateNextButton();
        pendingBitmap = null;
    }

    private void updateNextButton() {
        // For example, with the front accepted and the back not yet accepted this gives false;
        // once both replies carry a Result it becomes true.
        mNextButton.setEnabled(frontUploaded && backUploaded);
    }
}
