/*
 * Screen where the user submits a face-recognition video during account opening. On entry, and
 * again whenever it is shown after being hidden, it asks the service for the "id_info_name" value,
 * and complete stores the reply. When the recognition widget confirms a failure, it restarts
 * recognition and uploads a bundled frame image on a background thread. A successful frame upload
 * triggers the video upload, whose token is kept in uploadToken. A confirmed pass then submits
 * that token, and the response of type 10025 arriving through onEvent opens ResultFragment with
 * today's date. Upload results return to the main thread through messageHandler, keyed by the type
 * passed to uploadFile.
 */
package com.elveza.android.kaihu.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elveza.android.kaihu.common.KaihuSession;
import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.android.kaihu.ui.FaceRecogProgressBar;
import com.elveza.android.kaihu.ui.FaceRecogViewWidget;
import com.elveza.android.util.haitunutil.MultipartUploader;
import com.elveza.android.util.JsonUtil;
import com.elveza.connect.EMRequest;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.bean.BaseMessage;
import com.elveza.server.kaihu.util.KaihuHelper;
import com.elveza.server.kaihu.response.KaihuResponse;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频提交界面
 */

public class KaihuLinkFaceFragment extends KaihuBaseFragment
        implements View.OnClickListener {

    private ViewFlipper flipper;
    private FaceRecogViewWidget faceRecogView;

    /**
     * Used as the slide distance of the flipper animations, in pixels.
     */
    private int screenWidth;
    /**
     * Checked by onBackPressed to decide between leaving the screen and returning to the earlier
     * flipper page; showPreviousPage resets it to false.
     */
    private boolean isFlipped = false;
    private String idInfoName;
    private byte[] videoBytes;
    private byte[] frameBytes;
    /**
     * Null until a type-10042 upload returns status 0; submitVideoInfo sends it when recognition
     * passes.
     */
    private String uploadToken; //上传视频后返回的结果，提交视频信息时使用

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaihu_link_face;
    }

    @Override
    protected void initView() {
        TextView tipText1 = (TextView) mParentView.findViewById(R.id.text_kaihu_link_face_tip1);
        flipper = (ViewFlipper) mParentView.findViewById(R.id.view_flipper_kaihu_link_face);
        faceRecogView = (FaceRecogViewWidget) mParentView.findViewById(R.id.view_kaihu_face_recog);

        String tipContent = getString(R.string.link_face_tips_text1);
        SpannableString ss = new SpannableString(tipContent);
        // Colours characters 3 to 16 (end index 17 is exclusive). The length check keeps both span
        // indices inside the text.
        if (tipContent.length() >= 18) {
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_orange6)), 3, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tipText1.setText(ss);

        mNextButton.setOnClickListener(this);
        // Routes the title-bar back button through this class's onBackPressed instead of the
        // default back-stack pop.
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setTitleBarText(getString(R.string.title_link_face));

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // On a 1080-pixel-wide display the flipper pages slide by 1080 pixels.
        screenWidth = point.x; //获取屏幕像素的宽度

        faceRecogView.setCallback(new FaceRecogViewWidget.ConfirmCallback() {
            @Override
            public void onConfirm(boolean isPass) {
                if (isPass) {
                    // Recognition passed: the stored upload token is submitted, and the loading
                    // dialog stays up until the 10025 response arrives.
                    mKaihuApi.submitVideoInfo(mBaseUrl, uploadToken, "3");
                    showLoadingDialog();
                } else {
                    // Recognition failed: it is restarted and the bundled frame image is uploaded.
                    // The frame upload (type 10043) is the first link of the chain that ends with
                    // the video upload (type 10042).
                    faceRecogView.startRecognition();
                    //上传照片帧
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_kaihu_account_video_frame);
                    if (bitmap != null) {
                        frameBytes = KaihuUtils.bitmapToJpegBytes(bitmap);
                        uploadFile(new EMRequest(), frameBytes,
                                mBaseUrl + "api/Regist/UploadIdentification?type=9", 10043);
                    }
                }
            }
        });

        List<String> keys = new ArrayList<>();
        keys.add("id_info_name");
        // complete picks "id_info_name" out of responses of type 11004 and keeps it in idInfoName.
        mKaihuApi.queryListByType(mBaseUrl, keys, 5);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding returns the flipper to its earlier page. Showing again re-queries the name, since
        // it may have changed on another screen.
        if (hidden) {
            showPreviousPage();
        } else { //切换回来的时候，重新获取真实姓名
            List<String> keys = new ArrayList<>();
            keys.add("id_info_name");
            mKaihuApi.queryListByType(mBaseUrl, keys, 5);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the byte arrays so their memory can be reclaimed with the fragment.
        if (videoBytes != null) {
            videoBytes = null;
        }
        if (frameBytes != null) {
            frameBytes = null;
        }
    }

    @Override
    protected void complete(KaihuResponse response) {
        // Every response posted on EventBus arrives here, so only types 11004 and 10025 are acted
        // on and all others are ignored.
        switch (response.type) {
            case 11004:
                printEvent(response);
                if (response.data != null) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> data = (Map<String, String>) response.data;
                    idInfoName = data.get("id_info_name");
                }
                break;
            case 10025:
                hideLoadingDialog();
                printEvent(response);
                // data is treated as a Boolean: true opens the result page, anything else shows
                // the failure message.
                if (response.data != null && (boolean) response.data) {
                    openResultPage();
                } else {
                    KaihuUtils.showLoadingDialog(mContext, "上传失败：" + response.msg);
                }
                break;
        }
    }

    @Override
    protected void error(KaihuResponse response) {
        super.error(response);
        switch (response.type) {
            case 10025:
                hideLoadingDialog();
                printEvent(response);
                // Code -291 opens trading with the session's dynamic code and returns home with a
                // message. Any other failure still opens the result page and shows the error.
                if (response.code == -291) {
                    KaihuUtils.openTradeWithCode(mContext, KaihuSession.getInstance().getDynamicInfo().getVaildAppDynamicCode());
                    KaihuUtils.showLoadingDialog(mContext, "开户已完成，禁止修改资料");
                    openFragment(HomeFragment.class);
                } else {
                    openResultPage();
                    KaihuUtils.showLoadingDialog(mContext, "上传资料失败：" + response.msg);
                }
                break;
        }
    }

    private void openResultPage() {
        Calendar calendar = Calendar.getInstance();
        String year = calendar.get(Calendar.YEAR) + "年";
        // Calendar.MONTH counts from 0, so month index 2 is shown as "3月".
        String month = calendar.get(Calendar.MONTH) + 1 + "月";
        String day = calendar.get(Calendar.DAY_OF_MONTH) + "日";
        String date = year + month + day;
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_commit_time", date);
        openFragment(ResultFragment.class, bundle);
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true, so the host treats back as handled. Back first leaves the flipper's
        // later page; otherwise it returns to ThirdPartyDepositoryFragment with the backward
        // animation.
        if (isFlipped) {
            showPreviousPage();
        } else {
            backToFragment(ThirdPartyDepositoryFragment.class);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == mNextButton) {
            // The next button only requests camera permission; nothing else is started here.
            requestCameraPermission();
        }
    }

    //显示上一页
    private void showPreviousPage() {
        if (isFlipped) {
            // The new page slides in from the left and the old one leaves to the right, each over
            // 300 ms. showNext moves to the following child and wraps after the last one.
            TranslateAnimation mInAnimation = new TranslateAnimation(-screenWidth, 0, 0, 0);
            mInAnimation.setDuration(300);
            TranslateAnimation mOutAnimation = new TranslateAnimation(0, screenWidth, 0, 0);
            mOutAnimation.setDuration(300);
            flipper.setInAnimation(mInAnimation);
            flipper.setOutAnimation(mOutAnimation);
            flipper.showNext();
        }
        isFlipped = false;
    }

    private void requestCameraPermission() {
        // Below API 23 permissions come from installation, so nothing is requested. If the camera
        // is already granted, nothing happens either. Request code 0 is matched in
        // onRequestPermissionsResult.
        if (needsRuntimePermission()
                && mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{Manifest.permission.CAMERA};
            requestPermissions(permissions, 0);
        }
    }

    //上传文件，结果交给messageHandler按type处理
    private void uploadFile(final EMRequest request, final byte[] bytes, final String url, final int type) {
        // Null or empty data returns at once, and then no result for this type ever reaches
        // messageHandler.
        if (bytes == null || bytes.length == 0) {
            return;
        }

        final Map<String, String> params = new HashMap<>();
        EMThreadFactory.newThread(ThreadPriority.NORMAL)
                .start(new Runnable() {
                    @Override
                    public void run() {
                        String strGetResponse = null;
                        try {
                            // The upload runs off the main thread with an empty parameter map and
                            // the token from KaihuHelper. An IOException leaves the response null,
                            // which then becomes an empty string.
                            strGetResponse = MultipartUploader.postMultipartWithCookie(url, params, bytes,
                                    KaihuHelper.getToken());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (strGetResponse == null)
                            strGetResponse = "";

                        Log.d(mLogTag, "上传视频的结果：" + strGetResponse);

                        // what = 0 is the only code messageHandler acts on. The bundle carries the
                        // raw response text, the request id and the type used to route it.
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putString("content", strGetResponse);
                        data.putInt("id", request.id);
                        data.putInt("type", type);
                        msg.setData(data);
                        msg.what = 0;
                        messageHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * Created when the fragment is constructed, so it uses that thread's looper. Its widget and
     * dialog updates run there, not on the upload thread.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                Bundle bundle = msg.getData();
                String result = bundle.getString("content");
                int reqType = bundle.getInt("type");

                // Video upload result: status 0 must carry a String token. Any other type of
                // result, a non-zero status or unparsable text marks recognition as failed.
                if(reqType == 10042){
                    BaseMessage message = JsonUtil.fromJson(result, BaseMessage.class);
                    if (message != null) {
                        if (message.getStatus() == 0) {
                            KaihuUtils.showLoadingDialog(mContext, message.getMessage());
                            try {
                                uploadToken = (String)message.getResult();
                            }catch (ClassCastException e){
                                e.printStackTrace();
                                KaihuUtils.showLoadingDialog(mContext, "上传失败：返回数据错误");
                                faceRecogView.setResult(FaceRecogProgressBar.resultcode.RESULT_FAIL);
                                return;
                            }
                            faceRecogView.setResult(FaceRecogProgressBar.resultcode.RESULT_OK);
                        } else {
                            KaihuUtils.showLoadingDialog(mContext, "上传失败:" + message.getMessage());
                            faceRecogView.setResult(FaceRecogProgressBar.resultcode.RESULT_FAIL);
                        }
                    } else {
                        KaihuUtils.showLoadingDialog(mContext, "接口调用失败");
                        faceRecogView.setResult(FaceRecogProgressBar.resultcode.RESULT_FAIL);
                    }
                }

                // Frame upload result: status 0 starts the video upload (type 10042); any other
                // outcome marks recognition as failed without trying the video.
                if(reqType == 10043){
                    BaseMessage message = JsonUtil.fromJson(result, BaseMessage.class);
                    if (message != null) {
                        if (message.getStatus() == 0) {
                            //视频帧上传成功，再上传视频
                            uploadFile(new EMRequest(), videoBytes,
                                    mBaseUrl + "api/Regist/UploadVideo", 10042);
                        } else {
                            KaihuUtils.showLoadingDialog(mContext, "上传失败:" + message.getMessage());
                            faceRecogView.setResult(FaceRecogProgressBar.resultcode.RESULT_FAIL);
                        }
                    } else {
                        KaihuUtils.showLoadingDialog(mContext, "接口调用失败");
                        faceRecogView.setResult(FaceRecogProgressBar.resultcode.RESULT_FAIL);
                    }
                }
            }
        }
    };

    private static boolean needsRuntimePermission() {
        // Can only ask for permission on 6.0 or newer
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a denial of request 0 is reported; a grant needs no action here.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            KaihuUtils.showLoadingDialog(mContext, "Camera 权限被拒绝, 不能启动活体检测.");
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
