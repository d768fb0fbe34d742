/*
 * Runs the video-recording step. It queries the user's display name, launches the recording
 * activity held by the session with upload URLs and a hint containing that name, and submits the
 * returned video URL. userName links the name query to the launch, so the hint uses whatever value
 * has arrived when the user taps. A successful submission advances through submitRecordTime, which
 * passes today's date to the next page. Most submission errors advance the same way.
 */
package com.elveza.android.kaihu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.kaihu.common.KaihuSession;
import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.api.VideoConfig;
import com.elveza.server.kaihu.response.KaihuResponse;
import com.elveza.server.kaihu.util.KaihuHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class TakeVideoFragment extends KaihuBaseFragment implements View.OnClickListener {

    /**
     * Set from the type 11004 response and placed into the recording hint; null until that
     * response arrives.
     */
    private String userName;

    private TextView startVideoText;
    private TextView startVideoButton;

    @Override
    protected int getLayoutId() {
	return R.layout.fragment_take_video;
    }

    @Override
    protected void initView() {
	setLeftAsBack(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		onBackPressed();
	    }
	});
	setTitleBarText(getString(R.string.title_take_video));
	startVideoText = (TextView) mParentView.findViewById(R.id.text_start_video);
	startVideoButton = (TextView) mParentView.findViewById(R.id.button_start_video);

	startVideoText.setOnClickListener(this);
	startVideoButton.setOnClickListener(this);

	ArrayList<String> list = new ArrayList<String>();
	// 获取视频显示用户名
	list.add("id_info_name");
	// Requests the id_info_name field with query type 5; complete reads it back under type 11004.
	mKaihuApi.queryListByType(mBaseUrl, list, 5);
    }

    @Override
    public boolean onBackPressed() {
	back();
	return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
	super.onHiddenChanged(hidden);
	// Re-queries the name each time the page becomes visible again.
	if (!hidden) {
	    ArrayList<String> list = new ArrayList<String>();
	    // 获取视频显示用户名
	    list.add("id_info_name");
	    mKaihuApi.queryListByType(mBaseUrl, list, 5);
	}
    }

    @Override
    protected void complete(KaihuResponse kaihuResponse) {
	if (kaihuResponse.type == 11004) {
	    printEvent(kaihuResponse);
	    if (kaihuResponse.data != null) {
		Map<String, String> data = (Map<String, String>) kaihuResponse.data;
		userName = data.get("id_info_name");
	    }
	} else if (kaihuResponse.type == 10025) {
	    printEvent(kaihuResponse);
	    hideLoadingDialog();
	    if (kaihuResponse.data != null) {
		boolean isSuccess = (boolean) kaihuResponse.data;
		if (isSuccess) {// 刷新交互页面
		    submitRecordTime();
		} else {
		    KaihuUtils.showLoadingDialog(mContext, "上传失败：" + kaihuResponse.msg);
		}
	    } else {
		KaihuUtils.showLoadingDialog(mContext, "上传失败：" + kaihuResponse.msg);
	    }
	}
    }

    @Override
    protected void error(KaihuResponse kaihuResponse) {
	if (kaihuResponse.type == 10025) {
	    printEvent(kaihuResponse);
	    // Code -291 opens the trade flow with the session's dynamic code and reports that account
	    // opening is complete. Any other error still advances through submitRecordTime before
	    // showing the failure text.
	    if (kaihuResponse.code == -291) {
		KaihuUtils.openTradeWithCode(mContext, KaihuSession.getInstance().getDynamicInfo().getVaildAppDynamicCode());
		KaihuUtils.showLoadingDialog(mContext, "开户已完成，禁止修改资料");
	    } else {
		// 开户结果页面提交
		submitRecordTime();
		KaihuUtils.showLoadingDialog(mContext, "上传资料失败：" + kaihuResponse.msg);
	    }
	} else if (kaihuResponse.type == 11004) {
	    printEvent(kaihuResponse);
	    checkNetError(kaihuResponse);
	}
    }

    @Override
    public void onClick(View v) {
	if (v == startVideoButton || v == startVideoText) {
	    startVideoRecording();
	}
    }

    /**
     * Formats the current date as year年month月day日 without zero padding. Calendar.MONTH is
     * zero-based, so index 0 becomes month 1.
     */
    private void submitRecordTime() {
	Calendar calendar = Calendar.getInstance();
	int year = calendar.get(Calendar.YEAR);
	int month = calendar.get(Calendar.MONTH) + 1;
	int day = calendar.get(Calendar.DAY_OF_MONTH);
	String recordTime = year + "年" + month + "月" + day + "日";
	Bundle bundle = new Bundle();
	bundle.putString("bundle_key_commit_time", recordTime);
	next(bundle);
    }

    private void startVideoRecording() {
	Intent intent = KaihuSession.getInstance().getLaunchIntent();
	// Returns silently when the session holds no launch intent or the intent names no component.
	if (intent == null || intent.getComponent() == null) {
	    return;
	}
	intent.putExtra("img_up_url", mBaseUrl + "api/Regist/UploadIdentification?type=3");
	intent.putExtra("video_up_url", mBaseUrl + "api/Regist/UploadVideo");
	intent.putExtra("hint", getString(R.string.video_hint, userName));
	intent.putExtra("video_min_time", VideoConfig.retryCount);
	intent.putExtra("video_max_time", VideoConfig.timeoutSeconds);
	intent.putExtra("user_hashcode", KaihuHelper.getToken());
	// Request code 0 is the one onActivityResult checks for.
	startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Only a RESULT_OK return for request 0 is handled.
	if ((resultCode == Activity.RESULT_OK) && (requestCode == 0)) {
	    String url = data.getStringExtra("video_url");
	    Log.d(mLogTag, "视频地址：" + url);
	    // An empty or missing video_url skips the submission, so no loading dialog is shown.
	    if (!TextUtils.isEmpty(url)) {
		// 视频录制结束成功回调，需要上传视频和结果信息（视频录制结果页面的结果信息）
		mKaihuApi.submitVideoInfo(mBaseUrl, url, "4");
		// The dialog stays up until complete handles the type 10025 response.
		showLoadingDialog();
	    }
	}
	super.onActivityResult(requestCode, resultCode, data);
    }

}
