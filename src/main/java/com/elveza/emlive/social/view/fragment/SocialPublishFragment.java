/*
 * Composes a post from text, photos and an optional location, then hands it off for publishing and
 * closes the screen. Photos live in PhotoAdapter; they come from the arguments, saved instance
 * state or a preference draft written by onPause. More are added by a camera result or the
 * photo-selection callback, and they are removed through PhotoDeletedEvent on EventBus. Each photo
 * or text change runs updatePublishState, which sets canPublish and colors the publish button.
 * cameraPath links opening the camera to its result and survives recreation through both saved
 * state and the draft.
 */
package com.elveza.emlive.social.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FrescoImageLoader;
import cn.finalteam.galleryfinal.c_2;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocationClient;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.MediaScanUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.haitunutil.CameraUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.navigation.PermissionNavigator;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.ResultEvent;
import com.elveza.emlive.sdk.social.SocialPublishRequest;
import com.elveza.emlive.sdk.social.model.CommImages;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.social.PhotoDeletedEvent;
import com.elveza.emlive.social.manager.SocialPublishManager;
import com.elveza.emlive.social.view.PhotoPickerCallback;
import com.elveza.emlive.social.view.adapter.PhotoAdapter;
import com.elveza.emlive.user.widget.AlbumMenuDialog;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 发布圈子
 */
public class SocialPublishFragment extends BaseFragment implements View.OnClickListener, PhotoPickerCallback {

    public static final String TAG = SocialPublishFragment.class.getSimpleName();

    private static String separator = "·";
    /**
     * Resolved once when the class loads, so the app context must be available by then. publish
     * compares the location label to it to detect that no location was picked.
     */
    private static String defaultLocationText = AppContextHolder.getAppContext().getString(R.string.add_location);
    /**
     * Text longer than this blocks publishing and turns the counter red. The "/140" suffix in
     * textWatcher is a separate literal and does not follow this value.
     */
    private static int maxLength = 140;
    /**
     * Number of grid columns for the photo list.
     */
    private static int columnCount = 5;

    private EditText socialText;
    private TextView contentCountView;
    private RecyclerView photoRecycler;
    private View locationLayout;
    private ImageView locationIcon;
    private TextView locationText;
    private TextView leftMenu;
    private TextView publishButton;
    private ScrollView scrollView;

    private boolean canPublish;
    private PhotoAdapter photoAdapter;
    private AMapLocationClient locationClient;
    private String location;

    // for save instance
    private String cameraPath;
    /**
     * Set by onCreate when the draft or saved state supplied photos. setupPhotoAdapter adds
     * restoredPhotos once and then clears both fields.
     */
    private boolean photosRestored;
    private ArrayList<String> restoredPhotos;

    public static SocialPublishFragment newInstance(ArrayList<String> selectedPhotos) {
        Bundle args = new Bundle();
        if (selectedPhotos != null) {
            // Stored under the key onCreateView reads back when no saved photo list exists.
            args.putStringArrayList("publish_selected_list", selectedPhotos);
        }

        SocialPublishFragment fragment = new SocialPublishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationClient = new AMapLocationClient(getContext());
        EventBus.getDefault().register(this);
        // Draft keys are read and removed at once, so a draft restores only one time. onPause
        // writes them, and onResume and onDestroy clear them again.
        String camera = PreferenceUtil.getString("social_publish_camera_path", null);
        String photos = PreferenceUtil.getString("social_publish_photo_list", null);
        PreferenceUtil.remove("social_publish_camera_path");
        PreferenceUtil.remove("social_publish_photo_list");
        if (!TextUtils.isEmpty(camera)) {
            cameraPath = camera;
        }
        if (!TextUtils.isEmpty(photos)) {
            ArrayList<String> list = JsonUtil.fromJson(photos, ArrayList.class);
            photosRestored = true;
            restoredPhotos = list;
        }
        // State saved by onSaveInstanceState takes the place of the stored draft.
        if (savedInstanceState != null) {
            String savedCamera = savedInstanceState.getString("camera_path");
            if (!TextUtils.isEmpty(savedCamera)) {
                cameraPath = savedCamera;
            }
            List<String> savedPhotos = (List<String>) savedInstanceState.getSerializable("photo_list");
            if (savedPhotos != null) {
                photosRestored = true;
                restoredPhotos = new ArrayList<>(savedPhotos);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social_publish, container, false);
        bindViews(view);
        setupListeners(view);
        // The key is absent when newInstance got a null list. In that case nothing is added.
        // A saved photo list already holds the photos from the arguments.
        boolean stateRestored = savedInstanceState != null && savedInstanceState.containsKey("photo_list");
        setupPhotoAdapter(stateRestored ? null : getArguments().getStringArrayList("publish_selected_list"));
        updatePublishState();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.a("page.fblkq");
        // Clearing here on each resume leaves the keys empty, so the next onPause writes a fresh
        // draft.
        PreferenceUtil.remove("social_publish_camera_path");
        PreferenceUtil.remove("social_publish_photo_list");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.b("page.fblkq");
        // onPause writes only when no draft is stored. Example: pausing with two photos and a
        // pending capture writes both keys; a later resume or destroy removes them. A fragment
        // created while they are stored picks them up in onCreate.
        if (TextUtils.isEmpty(PreferenceUtil.getString("social_publish_photo_list", ""))) {
            PreferenceUtil.putString("social_publish_photo_list", JsonUtil.toJson(photoAdapter.getPhotos()));
            if (cameraPath!=null) {
                PreferenceUtil.putString("social_publish_camera_path", cameraPath);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        PreferenceUtil.remove("social_publish_camera_path");
        PreferenceUtil.remove("social_publish_photo_list");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult requestCode:" + requestCode);
        LogUtil.d(TAG, "onActivityResult resultCode:" + resultCode);
        switch (requestCode) {
            // Any result except cancel is accepted. The photo is added only if the file at
            // cameraPath exists. The path is then cleared, so later saves and drafts no longer
            // carry it.
            case 5001:
                if (resultCode != Activity.RESULT_CANCELED) {
                    if (TextUtils.isEmpty(cameraPath)) {
                        LogUtil.d(TAG, "mCameraPath is null");
                        return;
                    }

                    File photo = new File(cameraPath);
                    if (photo == null || !photo.exists()) {
                        LogUtil.d(TAG, "photo from camera does not exist");
                    } else {
                        MediaScanUtil.scanFile(AppContextHolder.getAppContext(), cameraPath, "image/jpeg");
                        photoAdapter.addPhoto(cameraPath);
                        cameraPath = null;
                        updatePublishState();
                    }
                }
                break;
            // A non-empty picked location is shown in blue and trimmed by setLocation. An empty
            // one resets the label and clears location. Results other than RESULT_OK with data
            // change nothing.
            case 23:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String realLocation = data.getStringExtra("extra_location");
                    if (!TextUtils.isEmpty(realLocation)) {
                        LogUtil.d(TAG, "onActivityResult location:" + realLocation);
                        locationText.setText(Html.fromHtml(String.format("<font color=\"#52b8f8\">%s</font>", realLocation)));
                        setLocation(realLocation);
                    } else {
                        locationText.setText(defaultLocationText);
                        location = null;
                        LogUtil.d(TAG, "onActivityResult location null");
                    }
                }
            default:
                break;
        }
    }

    @Override
    public void onPhotosChanged() {
        updatePublishState();
    }

    @Override
    public void onAddPhotoClicked() {
        // The keyboard is hidden before the menu opens.
        hideKeyboard();
        EventTracker.getInstance().trackEvent("fblkq.tjtp");
        AlbumMenuDialog dialogFragment = AlbumMenuDialog.newInstance(3);
        dialogFragment.setShowDelete(false);
        dialogFragment.setCameraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is stored before the camera opens, so onActivityResult,
                // onSaveInstanceState and onRequestPermissionsResult all use the same file.
                // dialogFragment is captured by both listeners, so it must stay effectively final.
                cameraPath = UserManager.createCameraPath();
                CameraUtil.openCamera(SocialPublishFragment.this, cameraPath);
                dialogFragment.dismiss();
            }
        });
        dialogFragment.setAlbumClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
                dialogFragment.dismiss();
            }
        });
        dialogFragment.show(getFragmentManager(), "album_menu_dialog");
    }

    /**
     * Delivered by EventBus, which is registered in onCreate and unregistered in onDestroy. Only
     * type 1 removes the photo at the event's position; other types are ignored.
     */
    public void onEvent(PhotoDeletedEvent event) {
        switch (event.getType()) {
            case 1:
                photoAdapter.removePhoto(event.getPosition());
                break;
            default:
                break;
        }
    }

    private void bindViews(View view) {
        socialText = (EditText) view.findViewById(R.id.social_text);
        contentCountView = (TextView) view.findViewById(R.id.tv_content_max);
        photoRecycler = (RecyclerView) view.findViewById(R.id.add_photo_view);
        leftMenu = (TextView) view.findViewById(R.id.iv_left_menu);
        publishButton = (TextView) view.findViewById(R.id.publish_view);
        scrollView = (ScrollView) view.findViewById(R.id.publish_content);
        locationLayout = view.findViewById(R.id.social_location);
        locationIcon = (ImageView) view.findViewById(R.id.location_icon);
        locationText = (TextView) view.findViewById(R.id.location_text);
    }

    private void setupListeners(View view) {
        // The root view takes clicks, so taps outside the inputs reach onClick, which hides the
        // keyboard for the fragment_social_publish id.
        view.setOnClickListener(this);
        GridLayoutManager glm = new GridLayoutManager(getActivity(), columnCount);
        photoRecycler.setLayoutManager(glm);
        // Both touch listeners return false, so hiding the keyboard does not consume the event and
        // scrolling and item taps still work.
        photoRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        socialText.addTextChangedListener(textWatcher);
        leftMenu.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        scrollView.setOnClickListener(this);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        locationText.setOnClickListener(this);
    }

    private void setupPhotoAdapter(ArrayList<String> selectedPhotos) {
        photoAdapter = new PhotoAdapter(getContext(), R.layout.item_social_add_photo, this);
        photoAdapter.setPhotoSelectCallback(photoSelectCallback);
        if (selectedPhotos != null) {
            photoAdapter.addPhotos(selectedPhotos);
        }
        // The flags are reset after use, so a later onCreateView on the same instance does not add
        // the restored photos again.
        if (photosRestored) {
            photoAdapter.addPhotos(restoredPhotos);
            photosRestored = false;
            restoredPhotos = null;
        }
        photoRecycler.setAdapter(photoAdapter);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(socialText.getWindowToken(), 0);
    }

    private void updatePublishState() {
        List<String> data = photoAdapter.getPhotos();
        int socialTextCount = socialText.getText().toString().length();
        // Publishing needs at least one photo and at most maxLength characters; the text may be
        // empty. Example: one photo with 141 characters gives false, one photo with no text gives
        // true.
        if (data == null || data.size() == 0 || socialTextCount > maxLength) {
            canPublish = false;
        } else {
            canPublish = true;
        }
        updatePublishButton();
    }

    private void updatePublishButton() {
        // Only the text color shows the state. The button stays clickable, and publish shows a tip
        // when canPublish is false.
        if (canPublish) {
            publishButton.setTextColor(ContextCompat.getColor(getContext(), R.color.haitun_blue));
        } else {
            publishButton.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray));
        }
    }

    private void setLocation(String location) {
        // Keeps the part after the separator when it is present; "CityA·SpotB" becomes "SpotB".
        // This trimmed value is passed to the location picker, while publish uses the full label.
        if (location.contains(separator)) {
            this.location = location.split(separator)[1];
        } else {
            this.location = location;
        }
    }

    private void publish() {
        if (canPublish) {
            String text = socialText.getText().toString();
            List<String> images = photoAdapter.getPhotos();
            List<CommImages> imagesSize = photoAdapter.getImgWidHeights();
            // The label is published, not the location field. While the label still shows the
            // default prompt, no location is sent.
            String locationStr = locationText.getText().toString();
            if (TextUtils.equals(defaultLocationText, locationStr)) {
                locationStr = null;
            }
            // Local time as 14 digits, from year down to second.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String time = format.format(new Date());
            LogUtil.d(TAG, "publish, " + time);

            // 封装RecordEntity
            RecordEntity recordEntity = new RecordEntity();
            Anchor anchor = new Anchor();
            anchor.updateFromUser(UserManager.getCurrentUser());
            recordEntity.setAnchor(anchor);
            recordEntity.setType(3);
            recordEntity.setPublishTimeStamp(time);
            recordEntity.setLocation(locationStr);
            recordEntity.setSocialText(text);
            recordEntity.setSocialImages(images);
            recordEntity.setPublishState(RecordEntity.PUBLISHING);
            recordEntity.setSocialImgWidHeight(imagesSize);
            recordEntity.setTempPhotos(new ArrayList<>());

            // The record is submitted before the ResultEvent is posted and the activity finishes,
            // so the manager holds it by the time subscribers see the event.
            SocialPublishManager.getInstance().submit(recordEntity);
            SocialPublishRequest request = new SocialPublishRequest();
            request.setRecord(recordEntity);
            EventBus.getDefault().post(new ResultEvent(request, 112));
            getActivity().finish();
        } else {
            ToastUtil.showToast(R.string.add_pic_tip);
        }
    }

    private void openAlbum() {
        FrescoImageLoader imageLoader = new FrescoImageLoader(getContext());
        cn.finalteam.galleryfinal.b_2.a_2 builder = new cn.finalteam.galleryfinal.b_2.a_2().a(9);
        List<String> data = photoAdapter.getPhotos();
        // The current photos go to the builder only when there are any.
        if (data != null && data.size() != 0) {
            builder.a((ArrayList<String>) data);
        }
        cn.finalteam.galleryfinal.b_2 functionConfig = builder.a();
        // 配置功能
        c_2.a(new cn.finalteam.galleryfinal.a_2.a_3(getContext(), imageLoader)
                .a(functionConfig)
                .a(true)
                .a());
        // 开启Gallery
        c_2.b(1001, functionConfig, photoSelectCallback);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.publish_view) {
            EventTracker.getInstance().trackEvent("fblkq.fban");
            hideKeyboard();
            publish();
        } else if (id == R.id.iv_left_menu) {
            hideKeyboard();
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else if (id == R.id.location_text) {
            hideKeyboard();
            EventTracker.getInstance().trackEvent("fblkq.dlwz");
            Navigator.openLocationPicker(this, location);
        } else if (id == R.id.fragment_social_publish) {
            hideKeyboard();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The CAMERA permission is checked whatever requestCode arrived. When it is granted, the
        // camera opens with the cameraPath stored when the camera option was chosen.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 没有获取权限
            new MaterialDialog.Builder(getContext())
                    .title(R.string.permission_request)
                    .content(R.string.permission_camera_shot_content)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            PermissionNavigator.openAppSettings(getContext());
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .positiveText(R.string.go_set_permission)
                    .negativeColorRes(R.color.home_gray_8)
                    .negativeText(R.string.cancel)
                    .show();
        } else {
            CameraUtil.openCamera(this, cameraPath);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The camera path is saved only while a camera capture is pending.
        if (!TextUtils.isEmpty(cameraPath)) {
            outState.putString("camera_path", cameraPath);
        }
        // Saved whenever the adapter exists, even when empty, so onCreateView then skips the
        // argument photos. photoAdapter is null if the view was never created.
        if (photoAdapter != null) {
            outState.putSerializable("photo_list", (Serializable) photoAdapter.getPhotos());
        }
        super.onSaveInstanceState(outState);
    }

    private c_2.a_2 photoSelectCallback = new c_2.a_2() {
        @Override
        public void a(int requestCode, List<PhotoInfo> photoList) {
            // Each PhotoInfo contributes its path. An empty or null selection adds nothing but
            // still refreshes the publish state.
            if (photoList != null && photoList.size() != 0) {
                LogUtil.d(TAG, "select " + photoList.size() + " photos");
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < photoList.size(); i++) {
                    list.add(photoList.get(i).getPhotoPath());
                }
                photoAdapter.addPhotos(list);
            } else {
                LogUtil.d(TAG, "select 0 photos");
            }
            updatePublishState();
        }

        @Override
        public void a(int requestCode, String errorMsg) {
            // Failures are only logged; the photos and publish state stay unchanged.
            LogUtil.d(TAG, "select photo fail");
        }
    };

    private TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The count is red above maxLength and gray otherwise. Example: 141 characters shows
            // "141/140" with 141 in red. updatePublishState runs on every edit, so the button
            // color follows the limit.
            int socialTextCount = socialText.getText().toString().length();
            String countHtml = socialTextCount > maxLength
                    ? String.format("<font color=\"#fc3b3b\">%s</font>", socialTextCount)
                    : String.format("<font color=\"#545454\">%s</font>", socialTextCount);
            contentCountView.setText(Html.fromHtml(countHtml + "<font color=\"#545454\">/140</font>"));
            updatePublishState();
        }
    };
}
