/*
 * Lets the user photograph a supplementary document, uploads it, and then allows the step to be
 * committed. A camera writes the photo to a fixed path. onActivityResult decodes that file,
 * converts it to JPEG and uploads it on a background thread. That thread hands the raw reply to
 * handler, which parses the JSON and, on Status 0, shows the returned image and enables commit.
 * Commit calls checkEmailVerified, and a true type 10038 response opens ResultFragment. Hiding the
 * page resets the preview and disables commit again.
 */
package com.elveza.android.kaihu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.haitunutil.MultipartUploader;
import com.elveza.connect.EMRequest;
import com.elveza.kaihu.R;
import com.elveza.linkface.ui.EastmoneyCameraActivity;
import com.elveza.linkface.util.MemoryUtils;
import com.elveza.linkface.util.RecognitionImageUtils;
import com.elveza.server.kaihu.response.KaihuResponse;
import com.elveza.server.kaihu.util.KaihuHelper;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadOtherPaperFragment extends KaihuBaseFragment implements View.OnClickListener {

	// 提交按钮
	private Button commitButton;
	// 按钮
	private View takePhotoView;
	// 按钮选中状态
	private View photoStatusView;
	// 边框提示
	private View photoFrameView;

	// 预览图
	private ImageView previewImage;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_upload_other_paper;
	}

	@Override
	protected void initView() {
		setTitleBarText(getString(R.string.title_upload_other));
		setLeftAsBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		commitButton = (Button) mParentView.findViewById(R.id.button_kaihu_commit);
		takePhotoView = mParentView.findViewById(R.id.text_kaihu_take_photo);
		photoStatusView = mParentView.findViewById(R.id.iv_take_photo_status);
		photoFrameView = mParentView.findViewById(R.id.iv_kaihu_photo_frame);
		previewImage = (ImageView) mParentView.findViewById(R.id.iv_kaihu_other_paper_preview);
		TextView tipTextView = (TextView) mParentView.findViewById(R.id.text_take_photo_tip);
		String takePhotoTip1 = "需要您本人的有效驾照/户口本，拍摄一页即可；\n";
		String takePhotoTip2 = "拍摄时请确保边框完整、字体清晰、亮度均匀；";
		String takePhotoTip = takePhotoTip1 + takePhotoTip2;
		SpannableString spannableString = new SpannableString(takePhotoTip);
		ForegroundColorSpan fColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_orange));
		// Highlights indices 3 to 5 of the first line. It also highlights everything from index 29
		// to the end, which falls inside the second line because the first line, newline included,
		// is 23 characters long.
		spannableString.setSpan(fColorSpan, 3, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_orange)), 29, takePhotoTip.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipTextView.setText(spannableString);

		takePhotoView.setOnClickListener(this);
		commitButton.setOnClickListener(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// On hide, restores the placeholder image, hides the status and frame marks and disables
		// commit, so returning to the page requires a new upload.
		if (hidden) {
			photoStatusView.setVisibility(View.GONE);
			photoFrameView.setVisibility(View.GONE);
			previewImage.setImageResource(R.mipmap.bg_kaihu_upload_other);
			commitButton.setEnabled(false);
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public boolean onBackPressed() {
		// Back returns to an existing ResultFragment rather than stepping back one page.
		backToFragment(ResultFragment.class);
		return true;
	}

	@Override
	protected void complete(KaihuResponse kaihuResponse) {
		// A true payload opens ResultFragment and confirms; a false or null payload shows the
		// failure text.
		if (kaihuResponse.type == 10038) {
			printEvent(kaihuResponse);

			hideLoadingDialog();
			if (kaihuResponse.data != null) {
				boolean isSuccess = (boolean) kaihuResponse.data;
				if (isSuccess) {
					openFragment(ResultFragment.class);
					KaihuUtils.showLoadingDialog(mContext, "提交成功");
				} else {
					KaihuUtils.showLoadingDialog(mContext, "提交失败");
				}
			} else {
				KaihuUtils.showLoadingDialog(mContext, "提交失败");
			}
		}
	}

	@Override
	protected void error(KaihuResponse kaihuResponse) {
		if (kaihuResponse.type == 10038) {
			// Errors of other types are ignored here.
			checkNetError(kaihuResponse);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == takePhotoView) {
			takePhoto(RecognitionImageUtils.VALUE_IMAGE_PATH_OTHER);
		} else if (v == commitButton) {
			// The loading dialog shown here is hidden in complete for type 10038.
			showLoadingDialog();
			mKaihuApi.checkEmailVerified(mBaseUrl);
		}
	}

	private void takePhoto(String filePath) {
		try {
			// Without mounted external storage only a message is shown.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				long memory = MemoryUtils.getAvailableMemory(mContext);
				Log.d("Recognition sdk", "memory=" + memory);
				SharedPreferences shared = mContext.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
				long lowMemory = shared.getLong("lowMemory", 150 * 1000 * 1000);
				// Free memory below the stored lowMemory threshold (default 150 * 1000 * 1000 =
				// 150,000,000), or a low-memory flag, selects the in-app camera activity, which is
				// given the file path. Otherwise the system camera writes its output to that path
				// via EXTRA_OUTPUT. Both use request code 0.
				if (memory < lowMemory || MemoryUtils.isLowMemory(mContext)) {
					Intent camera = new Intent(mContext, EastmoneyCameraActivity.class);
					camera.putExtra("filepath", filePath);
					startActivityForResult(camera, 0);
				} else {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File file = new File(filePath);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					startActivityForResult(intent, 0);
				}
			} else {
				KaihuUtils.showLoadingDialog(mContext, "请检查存储设备");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode && requestCode == 0) {
			// Reads the image back from the same fixed path the camera was given, then uploads it
			// to the type=5 identification endpoint.
			Bitmap bitmap = BitmapFactory.decodeFile(RecognitionImageUtils.VALUE_IMAGE_PATH_OTHER);
			showLoadingDialog();
			uploadPaper(new EMRequest(), KaihuUtils.bitmapToJpegBytes(bitmap), mBaseUrl + "api/Regist/UploadIdentification?type=5", 10037);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * The third argument is the upload URL. The post runs on a new normal-priority thread. An
	 * IOException leaves the result empty, and the loading dialog is hidden whether or not the
	 * post succeeded.
	 */
	private void uploadPaper(EMRequest request, byte[] paperArray, String filePath, int paperType) {
		final byte[] imageBytes = paperArray;
		final String url = filePath;
		final Map<String, String> params = new HashMap<String, String>();
		final int type = paperType;

		EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
			@Override
			public void run() {
				String result = "";
				try {
					result = MultipartUploader.postMultipartWithCookie(url, params, imageBytes, KaihuHelper.getToken());
				} catch (IOException e) {
					e.printStackTrace();
				}
				hideLoadingDialog();
				Log.d(mLogTag, "返回结果:" + result);
				// The reply travels back as message 1, with the raw body, the request id and the
				// type in its bundle, so UI updates happen on the handler's thread.
				Message message = new Message();
				Bundle mBundle = new Bundle();
				mBundle.putString("content", result);
				mBundle.putInt("id", request.id);
				mBundle.putInt("type", type);
				message.setData(mBundle);
				message.what = 1;
				handler.sendMessage(message);
			}

		});
	}

	/**
	 * Created without a looper argument, so it handles messages on the thread that constructs the
	 * fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Bundle bundle = msg.getData();
				String content = bundle.getString("content");

				int id = bundle.getInt("id");
				int type = bundle.getInt("type");
				int status = -1;
				String message = "";
				String result;
				// An empty or non-JSON body throws here, leaving status -1 and taking the failure
				// branch. optInt returns 0 when Status is absent, which takes the success branch.
				try {
					JSONObject jsonObject = new JSONObject(content);
					status = jsonObject.optInt("Status");
					message = jsonObject.optString("Message");

					String otherInfo = "" + jsonObject.opt("OtherInfo");
					result = jsonObject.optString("Result");
				} catch (JSONException e) {
					e.printStackTrace();
					result = "";
				}

				// On success, Result is loaded into the preview as the image source and commit
				// becomes available.
				if (status == 0) {

					KaihuUtils.showLoadingDialog(mContext, "图片上传成功,msg:" + message);
					ImageLoader.load(result, previewImage);
					photoStatusView.setVisibility(View.VISIBLE);
					photoFrameView.setVisibility(View.VISIBLE);
					commitButton.setEnabled(true);
				} else {

					KaihuUtils.showLoadingDialog(mContext, "图片上传失败,msg:" + message);
					hideLoadingDialog();

				}

			}
			super.handleMessage(msg);
		}
	};

}
