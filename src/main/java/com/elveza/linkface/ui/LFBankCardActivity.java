/*
 * Runs the library's bank-card scanner with its own overlay, reports the outcome through EventBus
 * as a BC_SCAN event, and then closes. A detected card pauses scanning, compresses the card or
 * full image if the intent flags ask for it, and posts success. Leaving without a card or a saved
 * image posts failure from onDestroy, unless the back key was pressed.
 */
package com.elveza.linkface.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.elveza.linkface.event.IdCardEvent;
import com.elveza.linkface.util.BitmapUtils;
import com.elveza.linkface.util.CameraUtils;
import com.elveza.linkface.util.LFConstants;
import com.elveza.linkface.view.CardOverlayView;
import com.sensetime.bankcard.BankCard;
import com.sensetime.bankcard.BankCardActivity;
import com.sensetime.card.Card;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class LFBankCardActivity extends BankCardActivity {

    private boolean backPressed;
    private byte[] imageBytes;
    private String imagePath;
    private BankCard  bankCard;

    @Override
    protected View createOverlayView() {
        return new CardOverlayView(this);
    }

    @Override
    public void onCardDetected(Card card, Bitmap FullImage, Bitmap cardImg, Bitmap faceImg) {
        pauseScanning();
        bankCard = (BankCard) card;
        // Both flags may be set. The full-image check runs second, so its bytes replace the
        // rectified ones; with neither flag set, imageBytes stays null.
        if (getIntent() != null &&getIntent().getBooleanExtra("com.sensetime.card.rectifiedImage", false)) {
            imageBytes = compressImage(cardImg, true);
            }
        if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.image", false)) {
            imageBytes = compressImage(FullImage, false);
            }
        // bankCard is set before finishing, so the later onDestroy sees a card and posts nothing
        // more.
        postResultAndFinish(true);
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts a failure event when no card was detected and no image was saved, unless the user
        // backed out. After a back press, no event is posted at all.
        if (TextUtils.isEmpty(imagePath) && bankCard == null) {
            if(!backPressed){
                postResultAndFinish(false);
            }
        }
    }

    private void postResultAndFinish(boolean isSuccess) {
        IdCardEvent bcEvent = new IdCardEvent(bankCard, imageBytes, null, imagePath, LFConstants.RECOG_TYPE.BC_SCAN);
        bcEvent.setSuccess(isSuccess);
        EventBus.getDefault().post(bcEvent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super already starts finishing, but onDestroy runs later and still sees the flag.
        super.onBackPressed();
        backPressed = true;
    }

    /**
     * Returns JPEG bytes at quality 80; when gray is false the bitmap first goes through
     * scaleBitmap with 1280 and 800. It also saves the unscaled bitmap under
     * CameraUtils.imagePrefix and records that path, which makes onDestroy skip the failure event.
     * Only a scaled copy is recycled, so the caller's bitmap stays usable.
     */
    private byte[] compressImage(Bitmap bitmap, boolean gray) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap image = bitmap;
        if (!gray) {
            image = LFIDCardActivity.scaleBitmap(bitmap, 1280, 800);
        }

        image.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] byteArray = baos.toByteArray();

        BitmapUtils.saveBitmap(bitmap, CameraUtils.imagePrefix);
        imagePath = CameraUtils.imagePrefix;

        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //释放资源
        if (image != null && image != bitmap && !image.isRecycled()) {
            image.recycle();
            Log.d("MyIDCardActivity", "调用回收");
        }
        return byteArray;
    }
}
