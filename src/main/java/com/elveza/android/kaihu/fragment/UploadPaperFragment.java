/*
 * Handles the ID-card image step: the user taps a side, chooses camera scan or gallery, and the
 * image is uploaded on a worker thread. The server reply comes back through messageHandler on the
 * handler's looper, which shows the image and submits that side's card fields. Each time the page
 * is shown it requests saved values by key, and complete restores the previews and fields from the
 * type 11003 map. Next submits all fields with type "0", and only that submission's 10008 reply
 * advances. isFront is set before an upload and read when its reply arrives, so it decides which
 * side the reply updates.
 */
package com.elveza.android.kaihu.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.kaihu.common.KaihuSession;
import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.android.kaihu.entity.IdCardInfo;
import com.elveza.android.kaihu.navigation.FragmentNavigator;
import com.elveza.android.kaihu.status.DefaultCode;
import com.elveza.android.kaihu.ui.BankPickerDialog;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.haitunutil.MultipartUploader;
import com.elveza.connect.EMRequest;
import com.elveza.kaihu.R;
import com.elveza.linkface.beans.IdCardBean;
import com.elveza.linkface.beans.LFIdCardInfo;
import com.elveza.linkface.beans.RecogBean;
import com.elveza.linkface.recognizer.CardRecognizer;
import com.elveza.linkface.util.BitmapUtils;
import com.elveza.linkface.util.LFConstants;
import com.elveza.linkface.util.RecognitionImageUtils;
import com.elveza.server.kaihu.util.KaihuHelper;
import com.elveza.server.kaihu.response.KaihuResponse;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.google.gson.GsonBuilder;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传证件页
 **/
public class UploadPaperFragment extends KaihuBaseFragment implements View.OnClickListener, CardRecognizer.ResultListener {

    /**
     * A status view is selected while its side shows an image; the two image views are also the
     * tap targets for choosing a side.
     */
    private View frontStatusView;
    private View backStatusView;
    private ImageView frontImageView;
    private ImageView backImageView;
    private TextView tipTextView;

    /**
     * Collects fields from the recognizer, from OCR replies and from the restored map, and is the
     * object uploadCardInfo submits.
     */
    private IdCardInfo cardInfo;

    /**
     * The side the current upload belongs to; the gallery option or the recognizer result sets it,
     * and messageHandler reads it when the reply arrives, so a second upload started before the
     * first reply also moves that first reply to the new side.
     */
    private boolean isFront;
    /**
     * Remembers the side chosen before a camera permission request, so onRequestPermissionsResult
     * can start the scan once permission is granted.
     */
    private boolean pendingFront;
    /**
     * True only for a type "0" submission; complete calls next() once and clears it, so the
     * per-side submissions "1" and "2" never advance the page.
     */
    private boolean nextAfterUpload;
    /**
     * Mirror whether each preview holds an image; updateNextButton enables Next only when both are
     * true.
     */
    private boolean frontUploaded;
    private boolean backUploaded;
    /**
     * Reset when the page is hidden; it counts every Next click, so after two failed validations
     * the third click (count 2) advances without submitting.
     */
    private int nextClickCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_upload_paper;
    }

    @Override
    protected void initView() {
        // Back arrow pops the navigator stack and finishes the activity only when there is nothing
        // to pop.
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onBackPressed()) {
                    finishActivity();
                }
            }
        });
        setTitleBarText(getString(R.string.title_upload_card));

        // Starts with empty fields until the type 11003 reply fills them.
        cardInfo = new IdCardInfo();
        frontStatusView = mParentView.findViewById(R.id.image_scanner_status_front);
        backStatusView = mParentView.findViewById(R.id.image_scanner_status_back);
        frontImageView = (ImageView) mParentView.findViewById(R.id.image_scanner_front);
        backImageView = (ImageView) mParentView.findViewById(R.id.image_scanner_back);
        tipTextView = (TextView) mParentView.findViewById(R.id.text_scanner_tip);

        // The orange spans cover fixed character ranges [3,6) and [24,38), so the string resource
        // must be at least 38 characters long or setSpan throws IndexOutOfBoundsException.
        SpannableString string = new SpannableString(getString(R.string.id_card_request_content));
        ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.color_orange));
        string.setSpan(span1, 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.color_orange));
        string.setSpan(span2, 24, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipTextView.setText(string);


        mNextButton.setOnClickListener(this);
        frontImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);

        // keys must be built before the query reads it; the reply reaches complete as a map under
        // the same key names.
        initKeys();
        mKaihuApi.queryListByType(mBaseUrl, keys, 1);

        // Lets onResult receive scan results; undone in onHiddenChanged(true) and onDestroy.
        CardRecognizer.getInstance().register();
    }

    @Override
    public void onHiddenChanged(boolean s) {
        super.onHiddenChanged(s);
        // On becoming visible again the fragment re-registers and queries the saved values again.
        if (!s) {
            CardRecognizer.getInstance().register();
            initKeys();
            mKaihuApi.queryListByType(mBaseUrl, keys, 1);
        } else {
            // On hide, both previews reset, which clears the uploaded flags and disables Next;
            // cardInfo keeps its fields.
            CardRecognizer.getInstance().unregister();
            setBackImage(null);
            setFrontImage(null);
            nextClickCount = 0;
        }
    }

    @Override
    public boolean onBackPressed() {
        // True only when the navigator had a fragment to go back to.
        return FragmentNavigator.getInstance().backFragment() != null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CardRecognizer.getInstance().unregister();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new DefaultCode(0));
    }

    @Override
    protected void complete(KaihuResponse resp) {

        // 10008 is the submitIdentity reply, whose data is a Boolean; this is the point where the
        // loading dialog is hidden after the image-plus-submit chain.
        if (resp.type == 10008) {
            printEvent(resp);
            hideLoadingDialog();
            if (resp.data != null) {
                boolean success = (boolean) resp.data;
                if (success) {
                    // A per-side submission that succeeds leaves the page where it is; only the
                    // Next submission moves on.
                    if (nextAfterUpload) {
                        next();
                        nextAfterUpload = false;
                    } else if (isFront) {
                    }
                } else {
                    // showLoadingDialog is used here to show a failure message.
                    KaihuUtils.showLoadingDialog(mContext, "上传身份证信息失败");
                }

            } else {
                KaihuUtils.showLoadingDialog(mContext, "上传身份证信息失败");
            }
        } else if (resp.type == 11003) {
            printEvent(resp);
            if (resp.data != null) {
                Map<String, String> map = (Map<String, String>) resp.data;
                fillCardInfo(map);
            }
        }
    }

    private void fillCardInfo(Map<String, String> map) {
        // A missing key yields null, which the setters treat as empty, so that side's preview
        // resets.
        setFrontImage(map.get("identification_front"));
        setBackImage(map.get("identification_back"));
        cardInfo.setName(map.get("id_info_name"));
        cardInfo.setId_number(map.get("id_info_no"));
        cardInfo.setAddress(map.get("id_info_addr"));
        cardInfo.setPeople(map.get("id_info_people"));
        cardInfo.setIssue_authority(map.get("id_info_org"));
        cardInfo.setValidstartdate(map.get("id_info_begin"));
        cardInfo.setValidenddate(map.get("id_info_end"));
    }

    @Override
    protected void error(KaihuResponse resp) {
        if (resp.type == 10008) {
            printEvent(resp);
            // Submission errors pass false to checkNetError, while query errors use the
            // one-argument form.
            checkNetError(resp, false);
        } else if (resp.type == 11003) {
            printEvent(resp);
            checkNetError(resp);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == frontImageView) {
            showImageSourceDialog(true);
        } else if (view == backImageView) {
            showImageSourceDialog(false);
        } else if (view == mNextButton) {
            // When the card is complete, it submits with type "0" and waits for 10008; otherwise
            // validateCardInfo has already shown a dialog and cleared the incomplete side.
            if (validateCardInfo()) {
                uploadCardInfo("0", cardInfo);
                showLoadingDialog();
            } else {
                if (nextClickCount >= 2) {
                    next();
                }
            }
            // Incremented after every Next click, successful ones included.
            nextClickCount++;
        }
    }

    private void showImageSourceDialog(final boolean front) {
        // Bottom sheet offering scan, gallery or cancel; front is captured for the listeners.
        BankPickerDialog.showLayout(mContext, R.layout.dialog_kaihu_upload_paper_bottom, true,
                new BankPickerDialog.DialogViewCallback() {
                    @Override
                    public void onViewCreated(View dialogView, final BankPickerDialog dialog) {
                        if (dialogView != null) {
                            TextView tip = (TextView) dialogView.findViewById(R.id.text_kaihu_upload_paper_dialog_tip);
                            TextView scanner = (TextView) dialogView.findViewById(R.id.text_kaihu_upload_paper_dialog_scanner);
                            TextView gallery = (TextView) dialogView.findViewById(R.id.text_kaihu_upload_paper_dialog_gallery);
                            TextView cancel = (TextView) dialogView.findViewById(R.id.text_kaihu_upload_paper_dialog_cancel);
                            // Listeners are wired only while the activity exists and is not
                            // finishing.
                            if ((getActivity() != null) && !getActivity().isFinishing()) {
                                tip.setText(getString(front ? R.string.id_card_upload_dialog_text1_front : R.string.id_card_upload_dialog_text1_back));
                                scanner.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The scan logic runs 200 ms later, after the
                                        // dialog.dismiss() call below has run.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                boolean error = false;
                                                // From API 23 on, a missing CAMERA grant triggers a
                                                // request with code 0 instead of the scan;
                                                // pendingFront is set before that asynchronous
                                                // result arrives.
                                                if (needsCameraPermission()) {
                                                    if (mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                                        error = true;
                                                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
                                                    }
                                                }
                                                if (!error) {
                                                    startRecognition(front);
                                                }
                                                pendingFront = front;
                                            }
                                        }, 200);
                                        dialog.dismiss();
                                    }
                                });
                                gallery.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The side is recorded now because onActivityResult has no
                                        // other way to know which side was requested.
                                        isFront = front;
                                        cardInfo.setFront(front);
                                        pickFromGallery();
                                        dialog.dismiss();
                                    }
                                });
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    }
                });
    }

    private void startRecognition(boolean front) {
        // Front asks the recognizer for BOTH, back for REAR; results arrive in onResult through
        // this listener.
        CardRecognizer.getInstance().startIdCardScan(mContext,
                front ? LFConstants.RECOG_MODE.BOTH : LFConstants.RECOG_MODE.REAR, this);
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 1 is the one onActivityResult matches.
        startActivityForResult(intent, 1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with code 1 is handled, so a cancelled pick does nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                Uri uri = data.getData();
                // A MediaStore file path is decoded directly. Without one, the uri is decoded
                // within 768x1024 and saved under imagePrefix, and then the compressed file from
                // saveRecognitionImage is decoded instead.
                String path = getPathFromUri(mContext, uri);
                Bitmap bitmap;
                if (!TextUtils.isEmpty(path)) {
                    bitmap = BitmapFactory.decodeFile(path);
                } else {
                    String uriPath;
                    bitmap = BitmapUtils.decodeUri(mContext, uri, 768, 1024);
                    if (bitmap != null) {
                        BitmapUtils.saveBitmap(bitmap, RecognitionImageUtils.imagePrefix);
                        uriPath = RecognitionImageUtils.imagePrefix;
                    } else {
                        uriPath = path;
                    }
                    String compressImagePath = RecognitionImageUtils.saveRecognitionImage(true, uriPath,
                            RecognitionImageUtils.imagePrefix);
                    bitmap = BitmapFactory.decodeFile(compressImagePath);
                }
                // Type "1" means front and "2" back; response type 10022 makes messageHandler
                // parse the OCR JSON.
                String type = isFront ? "1" : "2";
                uploadImage(new EMRequest(), KaihuUtils.bitmapToJpegBytes(bitmap), mBaseUrl + "api/Regist/UploadIdentificationOCR?type=" + type, 10022);
                showLoadingDialog();
            }
        }
    }

    /**
     * Returns "" when the query throws RuntimeException, returns no cursor or no rows, or lacks
     * the DATA column; the cursor is closed before each return after a successful query.
     */
    private String getPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        try {
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
        } catch (RuntimeException e) {
            return "";
        }
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(proj[0]);
                String path = index >= 0 ? cursor.getString(index) : "";
                cursor.close();
                return path;
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return "";
    }

    private boolean validateCardInfo() {
        boolean isCardInfoComplete = false;
        // The front needs name, address, id number and people; the back needs both validity dates
        // and the issue authority. The front is checked first, so if both sides are incomplete
        // only the front is reported and cleared.
        if (TextUtils.isEmpty(cardInfo.getName()) || TextUtils.isEmpty(cardInfo.getAddress())
                || TextUtils.isEmpty(cardInfo.getId_number()) || TextUtils.isEmpty(cardInfo.getPeople())) {
            KaihuUtils.showConfirmDialog(mContext, "身份证正面信息不完整", (KaihuUtils.ButtonCallback) null);
            // Clearing the preview disables Next until that side is uploaded again.
            setFrontImage(null);
        } else if (TextUtils.isEmpty(cardInfo.getValidenddate()) || TextUtils.isEmpty(cardInfo.getValidstartdate())
                || TextUtils.isEmpty(cardInfo.getIssue_authority())) {
            KaihuUtils.showConfirmDialog(mContext, "身份证反面信息不完整", (KaihuUtils.ButtonCallback) null);
            setBackImage(null);
        } else {
            isCardInfoComplete = true;
        }
        return isCardInfoComplete;
    }

    private void setFrontImage(String path) {
        // An empty or null path restores the placeholder and clears the flag. A real path is
        // loaded, and for the front side only it is also stored through
        // KaihuSession.setStatusText.
        if (TextUtils.isEmpty(path)) {
            frontImageView.setImageResource(R.mipmap.bg_kaihu_id_card_preview_front);
            frontStatusView.setSelected(false);
            frontUploaded = false;
        } else {
            ImageLoader.load(path, frontImageView);
            frontStatusView.setSelected(true);
            frontUploaded = true;
            KaihuSession.getInstance().setStatusText(path);
        }
        // Every preview change recomputes whether Next is enabled.
        updateNextButton();
    }

    private void setBackImage(String path) {
        if (TextUtils.isEmpty(path)) {
            backImageView.setImageResource(R.mipmap.bg_kaihu_id_card_preview_back);
            backStatusView.setSelected(false);
            backUploaded = false;
        } else {
            ImageLoader.load(path, backImageView);
            backStatusView.setSelected(true);
            backUploaded = true;
        }
        updateNextButton();
    }

    private void updateNextButton() {
        mNextButton.setEnabled(frontUploaded && backUploaded);
    }

    private void uploadCardInfo(String type, IdCardInfo card) {
        // Type "0" marks the Next submission; "1" and "2" follow each side's image upload. The
        // last argument is always false here.
        nextAfterUpload = "0".equals(type);
        mKaihuApi.submitIdentity(mBaseUrl, type, card.getName(), card.getId_number(),
                card.getIssue_authority(), card.getAddress(), card.getPeople(),
                card.getValidstartdate(), card.getValidenddate(), false);
    }

    private ArrayList<String> keys;

    /**
     * Rebuilt on each show; these names are both the query keys and the map keys read in
     * fillCardInfo.
     */
    private void initKeys() {
        keys = new ArrayList<>();
        keys.add("identification_front");
        keys.add("identification_back");
        keys.add("id_info_addr");
        keys.add("id_info_end");
        keys.add("id_info_begin");
        keys.add("id_info_org");
        keys.add("id_info_no");
        keys.add("id_info_name");
        keys.add("id_info_people");
    }

    /**
     * Bound to the looper of the thread that builds the fragment; uploadImage sends replies here
     * from its worker thread, so views are touched only here.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Parses Status, message and Result. If content is not JSON (for example "" after an
            // IOException), status stays -1 and the failure branch runs.
            if (msg.what == 0) { // 上传图片的结果
                String content = msg.getData().getString("content");
                int type = msg.getData().getInt("type");
                int status = -1;
                String result = "";
                String message = "";
                try {
                    JSONObject object = new JSONObject(content);
                    status = object.optInt("Status");
                    message = object.optString("message");
                    result = object.optString("Result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status == 0) {
                    // 上传成功
                    String url = "";
                    // For 10021, Result is the image URL. For 10022, Result is IdCardInfo JSON:
                    // imguri becomes the URL and its fields are merged into cardInfo for side
                    // isFront.
                    if (type == 10021) {
                        // 扫描上传成功
                        url = result;
                    } else if (type == 10022) {
                        // 上传OCR
                        IdCardInfo idCardInfo = new GsonBuilder().create().fromJson(result, IdCardInfo.class);
                        url = idCardInfo.getImguri();
                        idCardInfo.setFront(isFront);
                        cardInfo.fillInfo(idCardInfo);
                    }
                    // Shows the image on the side named by isFront when the reply arrives, then
                    // submits that side's fields; the 10008 reply hides the loading dialog.
                    if (isFront) {
                        setFrontImage(url);
                        uploadCardInfo("1", cardInfo);
                    } else {
                        setBackImage(url);
                        uploadCardInfo("2", cardInfo);
                    }
                } else {
                    // Content "401" gets a login-expired message. The failure branch hides the
                    // loading dialog itself, because no submission follows.
                    if ("401".equals(content)) {
                        KaihuUtils.showLoadingDialog(mContext, "图片上传失败,页面登录过期，请返回首页重新验证手机号后继续开户");
                    } else {
                        KaihuUtils.showLoadingDialog(mContext, "图片上传失败" + message);
                    }
                    hideLoadingDialog();
                }
            }
            super.handleMessage(msg);
        }
    };

    private void uploadImage(final EMRequest request, final byte[] data, final String url, final int type) {
        // With null data nothing is started and no message is sent.
        if (data != null) {
            final Map<String, String> params = new HashMap<>();
            EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
                @Override
                public void run() {
                    String content = null;
                    try {
                        // Multipart POST carrying the token; an IOException leaves content null,
                        // which becomes "" and so takes the handler's failure branch.
                        content = MultipartUploader.postMultipartWithCookie(url,
                                params, data,
                                KaihuHelper.getToken());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (content == null) {
                        content = "";
                    }
                    Log.d(mLogTag, "上传图片的结果：" + content);
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("content", content);
                    b.putInt("id", request.id);
                    b.putInt("type", type);
                    msg.setData(b);
                    msg.what = 0;
                    // Hands content and response type to messageHandler with what = 0.
                    messageHandler.sendMessage(msg);
                }
            });
        }
    }

    @Override
    public void onResult(final RecogBean data) {
        // A null result is ignored; an unfinished one shows a failure prompt through the
        // application context.
        if (data != null) {
            if (data.isFinished()) {
                IdCardBean idCardBean = (IdCardBean) data;
                LFConstants.RECOG_CHANNEL channel = idCardBean.getChannel();
                LFIdCardInfo idcardInfo = idCardBean.getIdCardInfo();
                byte[] image = data.getImage();
                // The side reported by the recognizer overrides the one chosen in the dialog.
                isFront = idcardInfo.isFront();
                String type = isFront ? "1" : "2";
                cardInfo.fillInfo(idcardInfo);
                // Scan results go to UploadRecognizedPhoto as 10021, whose Result is a URL;
                // gallery and camera results go to the OCR endpoint as 10022. Other channels merge
                // the fields but upload nothing.
                if (channel == LFConstants.RECOG_CHANNEL.SCAN_CHANNEL) {
                    uploadImage(new EMRequest(), image, mBaseUrl + "api/Regist/UploadRecognizedPhoto?type=" + type, 10021);
                    showLoadingDialog();
                } else if (channel == LFConstants.RECOG_CHANNEL.GALLERY_CHANNEL || channel == LFConstants.RECOG_CHANNEL.CAMERA_CHANNEL) {
                    uploadImage(new EMRequest(), image, mBaseUrl + "api/Regist/UploadIdentificationOCR?type=" + type, 10022);
                    showLoadingDialog();
                }
            } else {
                //扫描失败
                KaihuUtils.showLoadingDialog(AppContext.getAppContext(), "扫描失败，请手动选择相册或者重试");
            }
        }
    }

    private static boolean needsCameraPermission() {
        // Runtime permission checks apply from API 23 (M) on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 0 matches the camera request made in the scan option; a grant starts the scan for
        // pendingFront.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecognition(pendingFront);
            } else {
                KaihuUtils.showLoadingDialog(mContext, "Camera 权限被拒绝, 不能启动身份证扫描.");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
