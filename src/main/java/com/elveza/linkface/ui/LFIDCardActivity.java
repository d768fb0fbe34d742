/*
 * Drives an ID card capture screen on top of the recognition SDK's scanning activity. The user can
 * scan a card live, take a photo, or pick one from the gallery, and the outcome is posted as an
 * IdCardEvent on the default EventBus. onCreate reads the scan mode and builds the overlay.
 * onCardDetected, or the camera and gallery callbacks, then fill idCard, imageBytes and
 * mHeadImagePath. The overlay's confirm posts the result and either moves on to the back side in
 * BOTH mode or finishes, while onDestroy posts a failure event when no image bytes exist and back
 * was not pressed.
 */
package com.elveza.linkface.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.elveza.linkface.event.IdCardEvent;
import com.elveza.linkface.util.BitmapUtils;
import com.elveza.linkface.util.CameraUtils;
import com.elveza.linkface.util.LFConstants.RECOG_CHANNEL;
import com.elveza.linkface.util.LFConstants.RECOG_MODE;
import com.elveza.linkface.util.LFConstants.RECOG_TYPE;
import com.elveza.linkface.view.LFIdScanView;
import com.elveza.linkface.view.LFIdScanView.OnScanActionListener;
import com.sensetime.card.Card;
import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCard.Side;
import com.sensetime.idcard.IDCardActivity;
import com.sensetime.idcard.IDCardRecognizer.Mode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Description: 身份证扫描识别界面
 */
public class LFIDCardActivity extends IDCardActivity {
    /**
     * The tag is taken from the SDK base class name, not from this class.
     */
    private static final String TAG = IDCardActivity.class.getSimpleName();
    private IDCard idCard;       //识别出来的卡片
    /**
     * True while the front side is being handled; it picks which intent extras control
     * compression, which recognizer mode a rescan uses, and whether confirm moves on to the back
     * side.
     */
    private boolean frontSide;          //识别得到的是正面还是反面标志
    /**
     * Null means no image was ever compressed, which onDestroy treats as a failed recognition.
     */
    private byte[] imageBytes;              //存储经过压缩处理后的身份证图片
    /**
     * Despite the note beside it, true only until createOverlayView first returns scanView; later
     * calls get an empty View.
     */
    private boolean mOverlayCreated;    //为true时覆盖层尚未创建
    /**
     * Set by back navigation so that onDestroy skips the failure event.
     */
    private boolean pressBack;           //是否点击了返回按钮
    /**
     * Copied into the posted event; it starts as scan, becomes camera in onTakePhoto and gallery
     * in onGalleryResult.
     */
    private RECOG_CHANNEL channel;      //拍摄通道 扫描 相机 相册
    private RECOG_MODE recogMode;     //扫描模式，正扫或反扫
    private LFIdScanView scanView;
    /**
     * Set to CameraUtils.imagePrefix each time compressBitmap saves the original image there.
     */
    private String mHeadImagePath;

    /**
     * 必须要实现的回调函数，从这个自定义的Activity开始创建的时候
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing intent falls back to FRONT, but an intent without the extra leaves recogMode
        // null.
        if (intent != null) {
            // 获取启动本页面的intent传递过来的数据（正扫或反扫模式）
            recogMode = (RECOG_MODE) intent.getSerializableExtra("bundle_key_scan_mode");
        } else {
            recogMode = RECOG_MODE.FRONT;
        }
        // Any mode other than REAR, including null, starts on the front side; for REAR frontSide
        // keeps its default false.
        if (recogMode != RECOG_MODE.REAR) {
            frontSide = true;   //识别的是身份证正面
        }
        // 身份证识别数据对象
        idCard = new IDCard();
        // 实例化封装的自定义的扫描视图
        scanView = new LFIdScanView(this);
        // 设置扫描视图按钮点击监听
        scanView.setOnItemClickListener(scanListener);
        // 首次创建覆盖层时使用扫描视图
        mOverlayCreated = true;
        // 是否点击了后退按钮
        pressBack = false;
        // 初始状态是扫描功能
        channel = RECOG_CHANNEL.SCAN_CHANNEL;
    }

    /**
     * 点击了后退按钮
     */
    @Override
    public void onBackPressed() {
        // 标记后退按钮被点击
        pressBack = true;
        // 关闭当前Activity
        finish();
    }

    @Override
    protected void onDestroy() {
        Log.d("LFIDCardActivity", "<<<<<<<<<<<<<<<<<<<<onDestroy");
        super.onDestroy();
        // The scan view is stopped and released before any failure event is posted.
        if(scanView != null){
            scanView.stopScan();
            scanView.release();
        }
        if (imageBytes == null && !pressBack) { //如果没有任何图片说明识别失败
            // Leaving through back sets pressBack, so nothing is posted; a confirmed run that
            // produced bytes already posted success from onConfirm.
            postRecognitionResult(false);
        }
    }

    /**
     * Wraps the current idCard, imageBytes, channel and saved image path in an ID-scan event; in
     * BOTH mode it runs once per side.
     */
    private void postRecognitionResult(boolean bSuccess) {
        IdCardEvent iEvent = new IdCardEvent(idCard, imageBytes, channel,mHeadImagePath,RECOG_TYPE.ID_SCAN);
        // idCard is null only after onCameraResult cleared it, so a photo result carries the side
        // through setConsumed(frontSide) instead of parsed card fields.
        if (idCard == null) {
            iEvent.setConsumed(frontSide);
        }
        iEvent.setSuccess(bSuccess);
        de.greenrobot.event.EventBus.getDefault().post(iEvent);

    }

    /**
     * The scan mode is applied on every call, but scanView is returned only the first time; each
     * later call gets a new empty View, so the same view is never handed out twice.
     */
    @Override
    protected View createOverlayView() {
        //编辑显示到底是扫描正面还是反面的识别
        scanView.setScanMode(recogMode);
        View view;
        if (mOverlayCreated) {
            view = scanView;
            mOverlayCreated = false;
        } else {
            view = new View(this);
        }
        return view;
    }

    /**
     * SDK callback for a recognized card: updates the preview on the UI thread, pauses scanning
     * until rescan or confirm resumes it, then stores the card and compressed image for the
     * detected side.
     */
    @Override
    public void onCardDetected(Card card, Bitmap image, Bitmap rectifiedImage,
                               Bitmap backImage) {
        /**
         * 返回的参数：
         * @param card            识别结果数据对象.
         * @param image           图片旋转后的全屏图片
         * @param rectifiedImage  身份证图片（已转正）
         */
        Log.d("LFIDCardActivity", "<<<<<<<<<<<<<<<<<<<<onCardDetected");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (scanView != null) {
                    scanView.showResult(RECOG_CHANNEL.SCAN_CHANNEL);
                    scanView.setPreViewBitmap(image);
                }
            }
        });
        pauseScanning();

        IDCard scannedCard = (IDCard) card;

        Side side = scannedCard.getSide();
        // A front result replaces idCard, while a back result only adds authority and validity to
        // the existing card, so in BOTH mode the back merges into the front scan's card.
        if (side == IDCard.Side.FRONT) {  //匹配的正面
            idCard = scannedCard;    //认定只有一个身份证识别数据对象
            frontSide = true;
            // When both extras are true, the rectified image compressed next overwrites the
            // full-image bytes.
            if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.imageFront", false)) {
                imageBytes = compressBitmap(image, false);
            }

            if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.rectifiedImageFront", false)) {
                imageBytes = compressBitmap(rectifiedImage, false);
            }
        } else if (side == IDCard.Side.BACK) {
            frontSide = false;
            if (getIntent() != null
                    && getIntent().getBooleanExtra("com.sensetime.card.image",
                    false)) {
                imageBytes = compressBitmap(image, false);
            }

            if (getIntent() != null
                    && getIntent()
                    .getBooleanExtra("com.sensetime.card.rectifiedImage", false)) {
                imageBytes = compressBitmap(rectifiedImage, false);
            }
            // The back fields go into the current idCard: the front scan's card, the empty one
            // from onCreate, or null after a photo.
            setBackIDCardInfo(idCard, scannedCard.getStrAuthority(),
                    scannedCard.getStrValidity());
        }
    }

    /**
     * @param image
     * @param isImageShot false 时先将图片缩放到1280x800再压缩
     * @return 压缩后的图片字节流
     */
    private byte[] compressBitmap(Bitmap image, boolean isImageShot) {
        // The JPEG at quality 80 is made from the scaled copy, while the unscaled input is what
        // gets saved to disk.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        Bitmap bm = image;
        if (!isImageShot) {
            // Stretched to exactly 1280x800 whatever the aspect ratio; for example, a 1920x1080
            // frame gets factors 0.667 and 0.741.
            bm = scaleBitmap(image, 1280, 800);
        }
        bm.compress(CompressFormat.JPEG, 80, output);
        byte[] bytes=output.toByteArray();

        //保存到sd卡
        BitmapUtils.saveBitmap(image, CameraUtils.imagePrefix);
        // The original image is written to the single imagePrefix file, replacing any earlier
        // capture, and that path is kept for the event.
        mHeadImagePath = CameraUtils.imagePrefix;
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only the scaled copy is recycled; the input belongs to the caller, and in onCardDetected
        // it is also the preview bitmap.
        if (bm != image) {
            if(bm != null){
                if(!bm.isRecycled()){
                    bm.recycle();
                    Log.d("MyIDCardActivity", "\u8c03\u7528\u56de\u6536");
                }
            }
        }
        return bytes;
    }

    /**
     * 相机和相册的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4099 and 4098 are the request codes CameraUtils.launchCamera uses for the system capture
        // intent and the in-app camera activity; 4100 returns a picked image Uri in data.
        switch (requestCode) {
            case 4100:
                String picturePath = "";
                if (data != null && resultCode == Activity.RESULT_OK) {
                    try {
                        Uri selectedImage = data.getData();
                        String column = MediaStore.Images.Media.DATA;
                        String[] projection = { column };
                        // The Uri is resolved to a file path through the MediaStore DATA column;
                        // picturePath stays empty if the cursor is null or has no rows.
                        Cursor cursor = managedQuery(selectedImage, projection, null, null, null);
                        if (cursor != null) {
                            picturePath = "";
                            int column_index = cursor.getColumnIndexOrThrow(column);
                            if(cursor.getCount() > 0 && cursor.moveToFirst()){
                                picturePath = cursor.getString(column_index);
                            }
                        }
                        if(TextUtils.isEmpty(picturePath)){//文件系统中没有路径的图片也需要保存一次到自有目录
                            Bitmap bitmap = BitmapUtils.decodeUri(getApplicationContext(), selectedImage, 768, 1024);
                            if(bitmap != null){
                                BitmapUtils.saveBitmap(bitmap, CameraUtils.imagePrefix);
                                picturePath = CameraUtils.imagePrefix;
                            }
                        }
                        // The chosen file is decoded again, rotated by its EXIF tag and written to
                        // imagePrefix; a null or empty return counts as failure.
                        String tempPath = CameraUtils.saveCapturedImageTo(true, picturePath, CameraUtils.imagePrefix);
                        onGalleryResult(TextUtils.isEmpty(tempPath) ? false:true, tempPath);
                    } catch(Exception e) {
                        Log.e(TAG,"save from gallery exception >>"+e.toString());
                        // Any exception or out-of-memory error during the copy is reported as a
                        // failed gallery result.
                        onGalleryResult(false, null);
                    } catch (OutOfMemoryError e) {
                        Log.e(TAG,"save from gallery exception OutOfMemoryError>>"+e.toString());
                        onGalleryResult(false, null);
                    }
                } else {
                    onGalleryResult(false, null);
                }
                break;
            case 4099:
                // Both camera request codes lead to the same handler, with success meaning
                // RESULT_OK.
                onCameraResult(resultCode == Activity.RESULT_OK);
                break;
            case 4098:
                boolean success = (resultCode == Activity.RESULT_OK) ? true:false;
                onCameraResult(success);
                break;

            default:
                break;
        }
    }

    /**
     * On success the photo replaces any recognized card data: idCard becomes null, and the file at
     * imagePrefix is rotated by EXIF, rewritten in place, then compressed. A failed result does
     * nothing.
     */
    public void onCameraResult(boolean bSuccess) {
        if(bSuccess) {
            idCard = null;
            CameraUtils.saveCapturedImage(true, CameraUtils.imagePrefix);
            Bitmap backImage_ = BitmapFactory.decodeFile(CameraUtils.imagePrefix);
            // If the rewritten file cannot be decoded, this returns silently, leaving imageBytes
            // unchanged and showing no preview.
            if (backImage_ == null) {
                return;
            }
            // The same intent extras as in onCardDetected decide whether to compress, but the one
            // photo serves for both the full and the rectified variant.
            if (frontSide) {
                if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.imageFront", false)) {
                    imageBytes = compressBitmap(backImage_, false);
                }
                if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.rectifiedImageFront", false)) {
                    imageBytes = compressBitmap(backImage_, false);
                }
            } else {
                if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.image", false)) {
                    imageBytes = compressBitmap(backImage_, false);
                }

                if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.rectifiedImage", false)) {
                    imageBytes = compressBitmap(backImage_, false);
                }
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scanView.showResult(RECOG_CHANNEL.SCAN_CHANNEL);
                    // The preview is decoded again from the file that compressBitmap has just
                    // saved.
                    Bitmap b = BitmapFactory.decodeFile(CameraUtils.imagePrefix);
                    scanView.setPreViewBitmap(b);
                }
            });
        }
    }

    /**
     * The channel becomes gallery even on failure; on success only the preview is shown, and
     * imageBytes and idCard keep whatever they held, so confirm posts them as they are.
     */
    public void onGalleryResult(boolean bSuccess, String imagePath) {
        channel = RECOG_CHANNEL.GALLERY_CHANNEL;
        if(bSuccess) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scanView.showResult(RECOG_CHANNEL.GALLERY_CHANNEL);
                    Bitmap b = BitmapFactory.decodeFile(CameraUtils.imagePrefix);
                    scanView.setPreViewBitmap(b);
                }
            });
        }
    }

    /**
     * 定义视图覆盖层的监听操作
     */
    private OnScanActionListener scanListener = new OnScanActionListener() {
        @Override
        public void onConfirm() {
            postRecognitionResult(true);
            if(frontSide && recogMode == RECOG_MODE.BOTH) {
                setRecognizeMode(Mode.BACK);
                resumeScanning();
                scanView.setPreViewBitmap(null);
                scanView.setScanMode(RECOG_MODE.REAR);
                scanView.startScan();
                // frontSide flips last, so the next detection or photo counts as the back side.
                frontSide = false;
            } else{
                if(scanView != null){
                    scanView.setPreViewBitmap(null);
                }
                finish();
            }
        }

        @Override
        public void onTakePhoto() {
            pauseScanning();
            if(scanView != null){
                scanView.stopScan();
                scanView.release();
            }
            channel = RECOG_CHANNEL.CAMERA_CHANNEL;
            CameraUtils.launchCamera(LFIDCardActivity.this, CameraUtils.imagePrefix);
        }

        @Override
        public void onRescan() {
            setRecognizeMode(frontSide ? Mode.FRONT:Mode.BACK);
            resumeScanning();
            scanView.setPreViewBitmap(null);
            scanView.setScanMode(frontSide ? RECOG_MODE.FRONT:RECOG_MODE.REAR);
            scanView.startScan();
            channel = RECOG_CHANNEL.SCAN_CHANNEL;
        }

        @Override
        public void onBack() {
            // Goes through onBackPressed so that pressBack is set and onDestroy posts no failure.
            onBackPressed();
        }
    };

    /**
     * 将图片缩放到指定宽高
     * @param bitmap    原始的Bitmap
     * @param newWidth  指定的宽度
     * @param newHeight 指定的高度
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // The x and y factors are independent, so the output is exactly newWidth by newHeight and
        // the aspect ratio is not kept; filtering is enabled.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
