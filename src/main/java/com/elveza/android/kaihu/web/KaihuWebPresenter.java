/*
 * Acts as the page's JavaScript bridge for taking and uploading photos. Each page call first
 * stores the user id, hash code, type and upload URLs in the CustomInfo singleton. It then starts
 * the camera, the gallery, a custom photo activity or the ID card scanner. Images from the photo
 * activity and the scanner reach onPhotoResult, which uploads them with the stored values and
 * reports back through page JavaScript: chosePhoto() when the upload starts, then a callback with
 * the type, the server reply and the ID card JSON. From API 23, camera actions first register a
 * handler with the hosting BaseActivity and request permission; the handler acts on message 0.
 */
package com.elveza.android.kaihu.web;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.h5.util.ImageHelper;
import com.elveza.android.h5.presenter.BasePresenter;
import com.elveza.android.h5.presenter.CommonWebPresenter;
import com.elveza.android.h5.view.WebH5View;
import com.elveza.android.kaihu.callback.PhotoResultListener;
import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.android.kaihu.entity.CustomInfo;
import com.elveza.android.kaihu.entity.IdCardInfo;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.log.AppLog;
import com.elveza.android.util.log.DebugLog;
import com.elveza.http.upload.FileUploader;
import com.elveza.linkface.beans.IdCardBean;
import com.elveza.linkface.beans.RecogBean;
import com.elveza.linkface.recognizer.CardRecognizer;
import com.elveza.linkface.beans.LFIdCardInfo;
import com.elveza.linkface.util.LFConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KaihuWebPresenter extends BasePresenter
  implements PhotoResultListener, JsBridge
{
  /**
   * Name of the page function called by default; every entry point except emH5CustomCamera resets
   * callbackName to it.
   */
  private final String defaultCallbackName = "getphoto";
  /**
   * Page function called after a successful upload. emH5CustomCamera may set it from JSON, and it
   * stays set until the next entry point changes it.
   */
  private String callbackName = "getphoto";
  /**
   * One instance for the presenter's whole life. Front and back scans fill different fields, so
   * both sides add up, and every upload callback sends the merged JSON.
   */
  private IdCardInfo idCardInfo;
  /**
   * Video content kept while the camera and audio permission request is pending, so videoHandler
   * can read it from this field instead of from the message.
   */
  String pendingVideoUrl;
  /**
   * Created on the thread that builds the presenter, so it uses that thread's looper. Message what
   * 0 falls through the switch to take a photo; any other value returns.
   */
  private Handler cameraHandler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      default:
        return;
      case 0:
      }
      ImageHelper.takePhoto(KaihuWebPresenter.this.view.getActivity(), null, false);
    }
  };
  /**
   * Same switch pattern as cameraHandler: only what 0 opens the custom photo activity.
   */
  private Handler takePhotoHandler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      default:
        return;
      case 0:
      }
      KaihuWebPresenter.this.openTakePhotoActivity();
    }
  };
  private Handler videoHandler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      default:
        return;
      case 0:
      }
      KaihuWebPresenter.this.startAnyChatVideo(KaihuWebPresenter.this.pendingVideoUrl);
    }
  };

  /**
   * Registers the card recognizer once per presenter. Any Throwable is logged and swallowed, so
   * the presenter is still built when scanning can't start. onDestroy unregisters the recognizer.
   */
  public KaihuWebPresenter(WebH5View view)
  {
    super(view, JsBridge.class);
    this.idCardInfo = new IdCardInfo();
    try
    {
      CardRecognizer.getInstance().register();
      return;
    }
    catch (Throwable e)
    {
      DebugLog.error("KaihuWebPresenter", e.getMessage());
    }
  }

  @Override
  public void onActivityResult(final int requestCode, int resultCode, final Intent data)
  {
    DebugLog.error("KaihuWebPresenter", "onActivityResult requestCode:" + requestCode + "  resultCode:" + resultCode);
    // -1 is Activity.RESULT_OK, so cancelled or failed results are dropped.
    if (resultCode != -1)
      return;

    // Only request 200, started by openTakePhotoActivity, gets past the switch; its empty case
    // falls through to the upload below.
    switch (requestCode)
    {
    default:
      return;
    case 200:
    }

    // The photo activity's path is uploaded to the non-OCR URL, because ocrUrl is false.
    onPhotoResult(data.getStringExtra("filepath"), false);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Process index 6 marks a pending video result. Resetting it to 0 before calling the page
    // makes OutVideo run once, not on every resume.
    if (CustomInfo.getInstance().getCurProcessIndex() != 6)
      return;
    CustomInfo.getInstance().setCurProcessIndex(0);
    // Each argument is escaped for its single-quoted literal. The log line below prints *** in
    // place of the password.
    String js = "OutVideo('" + escapeJs(CustomInfo.getInstance().getUid()) + "','" + escapeJs(CustomInfo.getInstance().getVideoRecordingPath()) + "','" + escapeJs(CustomInfo.getInstance().getPassword()) + "')";
    DebugLog.debug("KaihuWebPresenter", "onResume  js:OutVideo('" + CustomInfo.getInstance().getUid() + "','" + CustomInfo.getInstance().getVideoRecordingPath() + "','***')");
    this.view.loadJs(js);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Pairs with the register call in the constructor.
    CardRecognizer.getInstance().unregister();
  }

  @Override
  @JavascriptInterface
  public void openLocalIDScanner(String uid, String hashCode, int type, String serverUrlFace, String serverUrlOCR)
  {
    DebugLog.info("KaihuWebPresenter", "openLocalIDScanner " + uid + " " + hashCode + " " + type + " " + serverUrlFace + " " + serverUrlOCR);
    CustomInfo.getInstance().setUid(uid);
    CustomInfo.getInstance().setHashcode(hashCode);
    CustomInfo.getInstance().setType(String.valueOf(type));
    CustomInfo.getInstance().setmImageLoadServerUrl(serverUrlFace);
    CustomInfo.getInstance().setmImageLoadServerUrlOCR(serverUrlOCR);
    this.callbackName = "getphoto";
    // Type 1 scans the front side; any other value, such as 2, scans the rear.
    boolean frontOrBack = type == 1;
    startIdScanner(frontOrBack);
  }

  @Override
  @JavascriptInterface
  public void openLocalCamera(String uid, String hashCode, int type, String serverUrlOCR)
  {
    DebugLog.info("KaihuWebPresenter", "openLocalCamera " + uid + " " + hashCode + " " + type + " " + serverUrlOCR);
    CustomInfo.getInstance().setUid(uid);
    CustomInfo.getInstance().setHashcode(hashCode);
    CustomInfo.getInstance().setType(String.valueOf(type));
    CustomInfo.getInstance().setmImageLoadServerUrlOCR(serverUrlOCR);
    this.callbackName = "getphoto";
    CommonWebPresenter.photoPending = false;
    // From API 23 the camera needs a runtime permission. The handler is registered before the
    // request, and cameraHandler takes the photo on message 0. Older versions take the photo at
    // once.
    if (Build.VERSION.SDK_INT >= 23)
    {
      ((BaseActivity)this.view.getActivity()).setCameraHandler(this.cameraHandler);
      ((BaseActivity)this.view.getActivity()).requestCameraPermission();
      return;
    }
    ImageHelper.takePhoto(this.view.getActivity(), null, false);
  }

  @Override
  @JavascriptInterface
  public void openLocalGallery(String uid, String hashCode, int type, String serverUrlOCR)
  {
    DebugLog.info("KaihuWebPresenter", "openLocalGallery " + uid + " " + hashCode + " " + type + " " + serverUrlOCR);
    CommonWebPresenter.photoPending = false;
    CustomInfo.getInstance().setUid(uid);
    CustomInfo.getInstance().setHashcode(hashCode);
    CustomInfo.getInstance().setType(String.valueOf(type));
    CustomInfo.getInstance().setmImageLoadServerUrlOCR(serverUrlOCR);
    this.callbackName = "getphoto";
    ImageHelper.selectPhoto(this.view.getActivity());
  }

  @Override
  @JavascriptInterface
  public void openAnyChatVideo(String videoContent)
  {
    // Uses the same permission pattern, for camera plus audio, with the content parked in
    // pendingVideoUrl for videoHandler.
    if (Build.VERSION.SDK_INT >= 23)
    {
      this.pendingVideoUrl = videoContent;
      ((BaseActivity)this.view.getActivity()).setCameraAudioHandler(this.videoHandler);
      ((BaseActivity)this.view.getActivity()).requestCameraAndAudioPermission();
      return;
    }
    startAnyChatVideo(videoContent);
  }

  @Override
  @JavascriptInterface
  public void playVideo(String videoContent)
  {
  }

  @Override
  @JavascriptInterface
  public void emH5CustomCamera(String jsonString)
  {
    DebugLog.info("KaihuWebPresenter", "emH5CustomCamera   json" + jsonString);
    // If parsing fails, the trace is printed and the method still opens the camera. That camera
    // then uses the CustomInfo values and callbackName left by the previous call.
    try
    {
      JSONObject jsonObject = new JSONObject(jsonString);
      String type = jsonObject.optString("photoType");
      String uid = jsonObject.optString("userID");
      String hashCode = jsonObject.optString("hashCode");
      String uploadUrl = jsonObject.optString("uploadUrl");
      // A missing callback key falls back to getphoto. optString returns empty strings for the
      // other missing keys.
      this.callbackName = jsonObject.optString("callback", "getphoto");
      CustomInfo.getInstance().setUid(uid);
      CustomInfo.getInstance().setHashcode(hashCode);
      CustomInfo.getInstance().setType(type);
      // uploadUrl becomes the non-OCR URL, which live scans and photo-activity results upload to.
      CustomInfo.getInstance().setmImageLoadServerUrl(uploadUrl);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    if (Build.VERSION.SDK_INT >= 23)
    {
      ((BaseActivity)this.view.getActivity()).setCameraHandler(this.takePhotoHandler);
      ((BaseActivity)this.view.getActivity()).requestCameraPermission();
      return;
    }
    openTakePhotoActivity();
  }

  private void openTakePhotoActivity()
  {
    // Request code 200 below is the only code onActivityResult acts on.
    Intent toTakePhotoIntent = new Intent();
    toTakePhotoIntent.setClassName(AppContext.getAppContext(), "com.elveza.android.kaihu.activity.KaihuTakePhotoActivity");
    this.view.getActivity().startActivityForResult(toTakePhotoIntent, 200);
  }

  private void startAnyChatVideo(String anychatUrl)
  {
  }

  /**
   * Runs the recognizer in front or rear mode and routes each finished result by channel. Gallery
   * and camera images go to the OCR URL. A live scan first copies the card fields into idCardInfo
   * and then goes to the regular URL. Other channels are ignored.
   */
  private void startIdScanner(final boolean frontOrBack)
  {
    CardRecognizer.getInstance().startIdCardScan(this.view.getActivity(), frontOrBack ? LFConstants.RECOG_MODE.FRONT : LFConstants.RECOG_MODE.REAR, new CardRecognizer.ResultListener()
    {
      public void onResult(RecogBean resultBean)
      {
        AppLog.error("KAIHU", resultBean + ">>>>>>>1111>>>>>>");
        // A null result is ignored, and an unfinished one shows a failure dialog.
        if (resultBean != null)
        {
          if (resultBean.isFinished())
          {
            IdCardBean idCardBean = (IdCardBean)resultBean;
            LFConstants.RECOG_CHANNEL channel = idCardBean.getChannel();
            if ((channel != LFConstants.RECOG_CHANNEL.GALLERY_CHANNEL) && (channel != LFConstants.RECOG_CHANNEL.CAMERA_CHANNEL))
            {
              if (channel == LFConstants.RECOG_CHANNEL.SCAN_CHANNEL)
              {
                DebugLog.error("troy", "scan json:" + idCardBean);
                String filePath = idCardBean.getResultText();
                LFIdCardInfo lfIdCardInfo = idCardBean.getIdCardInfo();
                // Card fields are filled before the upload, so the callback's JSON already
                // includes them.
                if (lfIdCardInfo != null)
                  KaihuWebPresenter.this.fillIdCardInfo(lfIdCardInfo);
                KaihuWebPresenter.this.onPhotoResult(filePath, false);
              }
            }
            else
            {
              String filePath = resultBean.getResultText();
              DebugLog.error("KaihuWebPresenter", "onActivityResult image get from local");
              KaihuWebPresenter.this.onPhotoResult(filePath, true);
            }
          }
          else
          {
            KaihuUtils.showLoadingDialog(AppContext.getAppContext(), "扫描失败，请手动选择相册或者重试");
          }
        }
      }
    });
  }

  @Override
  public void onPhotoResult(String filePath, boolean ocrUrl)
  {
    // With both flags false, the upload reports through callbackName and skips the delayed
    // modifyInfo call.
    uploadImage(filePath, false, false, ocrUrl);
  }

  private void uploadImage(String filePath, final boolean needUpdateView, final boolean frontOrBack, boolean ocrUrl)
  {
    AppLog.debugEastmoney("doImageUpdate...");
    // The URL and params are read from CustomInfo here, so they reflect whichever entry point last
    // set them.
    String url = getServerUrl(ocrUrl);
    HashMap params = buildUploadParams();
    // onStart tells the page with chosePhoto(); onResult passes the reply and the captured flags
    // to handleUploadResult.
    new FileUploader(url, params, filePath, new FileUploader.UploadListener()
    {
      public void onStart()
      {
        KaihuWebPresenter.this.notifyPhotoChosen();
      }

      public void onResult(boolean success, String result)
      {
        KaihuWebPresenter.this.handleUploadResult(success, result, needUpdateView, frontOrBack);
      }
    }).upload();
  }

  private String getServerUrl(boolean ocrUrl) {
    if (ocrUrl) {
      return CustomInfo.getInstance().getmImageLoadServerUrlOCR();
    }
    return CustomInfo.getInstance().getmImageLoadServerUrl();
  }

  private HashMap<String, Object> buildUploadParams()
  {
    HashMap params = new HashMap();
    params.put("uid", CustomInfo.getInstance().getUid());
    params.put("hashcode", CustomInfo.getInstance().getHashcode());
    params.put("type", CustomInfo.getInstance().getType());
    return params;
  }

  private void notifyPhotoChosen()
  {
    this.view.loadJs("chosePhoto()");
  }

  private void handleUploadResult(boolean success, String result, boolean needUpdateView, final boolean frontOrBack)
  {
    if (success)
    {
      try
      {
        int status = 0;
        // An empty body leaves status at 0, which ends in the failure path just like a zero
        // Status.
        if (!TextUtils.isEmpty(result)) {
          // A body that isn't JSON or has no Status throws, and the catch also leads to the
          // failure path.
          status = new JSONObject(result).getInt("Status");
        }
        if (status != 0)
        {
          DebugLog.debug("KaihuWebPresenter", "file onPostExecute rc:" + result);
          // For example, type 3 with reply {"Status":1} and the default callback yields
          // getphoto('3','{"Status":1}','<card JSON>').
          String resultJson = "'" + escapeJs(CustomInfo.getInstance().getType()) + "'" + "," + "'" + escapeJs(result) + "'" + "," + "'" + escapeJs(JsonUtil.toJson(this.idCardInfo)) + "'";

          String js = this.callbackName + "(" + resultJson + ")";
          DebugLog.debug("KaihuWebPresenter", "js:" + js);
          this.view.loadJs(js);
          this.view.showToast("图片上传成功");
          if (needUpdateView)
          {
            // Runs 500 ms later on mainHandler, passing 1 for front or 2 for rear along with the
            // card JSON.
            this.mainHandler.postDelayed(new Runnable()
            {
              public void run()
              {
                String modifyJs = "modifyInfo('" + (frontOrBack ? 1 : 2) + "','" + escapeJs(JsonUtil.toJson(KaihuWebPresenter.this.idCardInfo)) + "')";
                DebugLog.error("KaihuWebPresenter", "js:" + modifyJs);
                KaihuWebPresenter.this.view.loadJs(modifyJs);
              }
            }
            , 500L);
          }
          // Returning here skips the failure block below.
          return;
        }
      }
      catch (Exception e)
      {
        DebugLog.debug("KaihuWebPresenter", "file onPostExecute e:" + e.toString());
        e.printStackTrace();
        AppLog.error("KaihuWebPresenter", e.toString() + ">>");
      }
    }
    // Reached on upload failure, Status 0, an empty reply or an exception. It always calls
    // getphoto, not callbackName, with an empty reply argument.
    DebugLog.debug("KaihuWebPresenter", "file onPostExecute 上传失败");
    String resultJson = "'" + escapeJs(CustomInfo.getInstance().getType()) + "'" + "," + "''" + "," + "'" + escapeJs(JsonUtil.toJson(this.idCardInfo)) + "'";
    String js = "getphoto" + "(" + resultJson + ")";
    DebugLog.debug("KaihuWebPresenter", "js:" + js);
    this.view.loadJs(js);
    this.view.showToast("图片上传失败");
  }

  // Escapes a value for use inside a single-quoted JavaScript string literal
  private static String escapeJs(String value)
  {
    // null becomes the text null, which the page receives as the string 'null' inside its quotes.
    if (value == null)
      return "null";
    // Backslashes are doubled first, so the backslashes added for quotes and line breaks aren't
    // doubled again; for example, it's becomes it\'s.
    return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
  }

  private void fillIdCardInfo(LFIdCardInfo lfIdCardInfo)
  {
    // Only one side's fields are overwritten, so a front scan keeps earlier back-side data, and a
    // back scan keeps earlier front-side data.
    if (lfIdCardInfo.isFront())
    {
      this.idCardInfo.setName(lfIdCardInfo.getName());
      this.idCardInfo.setSex(lfIdCardInfo.getSex());
      this.idCardInfo.setPeople(lfIdCardInfo.getPeople());
      this.idCardInfo.setBirthday(lfIdCardInfo.getBirthday());
      this.idCardInfo.setAddress(lfIdCardInfo.getAddress());
      this.idCardInfo.setId_number(lfIdCardInfo.getId_number());
    }
    else
    {
      this.idCardInfo.setIssue_authority(lfIdCardInfo.getIssue_authority());
      this.idCardInfo.setValidstartdate(lfIdCardInfo.getValidstartdate());
      this.idCardInfo.setValidenddate(lfIdCardInfo.getValidenddate());
    }
  }
}
