/*
 * Composes and submits a social post made of photos or a single video, with text, topic labels,
 * stocks and an optional location. Arguments from newInstance seed the photo list and mode, and
 * onCreateView wires the views, adapters and title bar before the first publish-state check. Every
 * edit to text, labels, stocks or photos ends in updatePublishState, which recomputes canPublish
 * and hasContent; the publish action and the exit dialog read these flags. Selected paths and a
 * pending camera path are kept in preferences on pause and in the saved state bundle, and onCreate
 * reads both back. On publish, a video is uploaded through SocialVideoManager, while photos become
 * a RecordEntity handed to SocialPublishManager, and then the activity finishes.
 */
package com.elveza.modulesocial.view.fragment;

import cn.finalteam.galleryfinal.FunctionConfig;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocationClient;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.MediaScanner;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.model.CommImages;
import com.elveza.emlive.sdk.social.model.SocialPubPosItem;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.input.ChatInputView;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.CommentEventPoster;
import com.elveza.modulebase.util.TagUtil;
import com.elveza.modulebase.util.VideoCoverUtils;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.model.IntPair;
import com.elveza.modulesocial.manager.SocialPublishManager;
import com.elveza.modulesocial.manager.SocialVideoManager;
import com.elveza.modulesocial.view.adapter.SocialPhotoAdapter;
import com.elveza.modulesocial.view.adapter.ImageListAdapter;
import com.elveza.modulesocial.view.SocialLoadingView;
import com.elveza.modulesocial.widget.AlbumMenuDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class SocialPublishFragment extends BaseFragment implements View.OnClickListener, SocialLoadingView {
    public static final String TAG = SocialPublishFragment.class.getSimpleName();
    /**
     * Bundle and preference keys; the two PREF_ keys cache in-progress photos and the camera
     * target path across pause and recreation.
     */
    private static final String EXTRA_PICK_PATHS = "publish_selected_list";
    private static final String EXTRA_IS_VIDEO = "extra_is_video";
    private static final String EXTRA_ANCHOR_ID = "extra_anchor_id";
    private static final String EXTRA_DEFAULT_LABEL = "extra_default_label";
    private static final String EXTRA_DEFAULT_STOCK = "extra_default_stock";
    private static final String PREF_CAMERA_PATH = "social_publish_camera_path";
    private static final String PREF_PHOTO_LIST = "social_publish_photo_list";

    /**
     * Combined limit for typed text plus all label and stock characters; publishing is blocked
     * once getTextLength exceeds it.
     */
    private static int maxTextLength = 140;
    /**
     * Column count of the photo grid.
     */
    private static int spanCount = 5;
    /**
     * Resolved once, when the class loads, from the application context; publish compares the
     * location label against it to tell whether a place was chosen.
     */
    private static String defaultLocationText = AppContext.getAppContext().getString(R.string.add_location);

    private TitleBar titleBar;
    private TitleBar.TextAction publishAction;
    private View publishButton;
    private ChatInputView inputView;
    private TextView textCountView;
    private RecyclerView photoList;
    private ScrollView scrollView;
    private ImageView locationIcon;
    private TextView locationText;
    private View labelText;
    private View stockText;
    private RecyclerView labelList;
    private RecyclerView stockList;
    private ImageListAdapter labelAdapter;
    private ImageListAdapter stockAdapter;

    /**
     * Created in onCreate and released in onDestroy.
     */
    private AMapLocationClient locationClient;
    /**
     * Target file for a camera capture; it is set before the recorder opens and cleared once the
     * file has been added, so a stale path is never added twice.
     */
    private String cameraPath;
    private SocialPhotoAdapter photoAdapter;
    private String locationName;
    private SocialPubPosItem locationItem;
    /**
     * Derived flags kept current by updatePublishState; canPublish needs photos and text within
     * the limit, and hasContent means there is something to lose on exit.
     */
    private boolean canPublish;
    private boolean hasContent;

    private String anchorId;
    private boolean isVideo;
    /**
     * Mode at launch; isVideo can later change when the gallery picker returns a video or photos.
     */
    private boolean initialIsVideo;
    private String videoPath;
    /**
     * Total length of current labels and stocks, refreshed by updateTextLimit and added to the
     * typed length in getTextLength.
     */
    private int extraTextLength;

    /**
     * Photo list restored in onCreate and applied once in initAdapters, which then clears both
     * fields.
     */
    private boolean hasCachedPhotos;
    private ArrayList<String> cachedPhotos;
    /**
     * Set only after a successful video upload; onDestroy uses it to decide whether to post a
     * refresh event.
     */
    private boolean published = false;
    private int shareBackType;

    /**
     * -1 means no coordinates; publish resets both to -1 when no place is shown.
     */
    private double latitude = -1;
    private double longitude = -1;

    /**
     * Builds the fragment arguments. photoPaths is stored only when non-null, so onCreateView
     * reads a null list as starting with no media. In video mode, the first path is taken as the
     * video file.
     */
    public static SocialPublishFragment newInstance(ArrayList<String> photoPaths, boolean isVideo, String label, String stock, String anchorId, int backtype) {
        Bundle arguments = new Bundle();
        if (photoPaths != null) {
            arguments.putStringArrayList(EXTRA_PICK_PATHS, photoPaths);
        }
        arguments.putBoolean(EXTRA_IS_VIDEO, isVideo);
        arguments.putString(EXTRA_ANCHOR_ID, anchorId);
        arguments.putString(EXTRA_DEFAULT_LABEL, label);
        arguments.putString(EXTRA_DEFAULT_STOCK, stock);
        arguments.putInt("sharebacktype", backtype);
        SocialPublishFragment fragment = new SocialPublishFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationClient = new AMapLocationClient(getContext());
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // Cached values are read and then removed at once, so a later launch does not pick up this
        // session's leftovers.
        String pathFromPref = PrefUtil.getString(PREF_CAMERA_PATH, null);
        String photosFromPref = PrefUtil.getString(PREF_PHOTO_LIST, null);
        PrefUtil.remove(PREF_CAMERA_PATH);
        PrefUtil.remove(PREF_PHOTO_LIST);
        if (!TextUtils.isEmpty(pathFromPref))
            this.cameraPath = pathFromPref;
        if (!TextUtils.isEmpty(photosFromPref)) {
            // The JSON is parsed as a raw ArrayList, and its elements are used as path strings.
            ArrayList pathsFromPref = JsonUtil.fromJson(photosFromPref, ArrayList.class);
            hasCachedPhotos = true;
            cachedPhotos = pathsFromPref;
        }
        // State saved by onSaveInstanceState takes the place of the cache.
        if (savedInstanceState != null) {
            String savedPath = savedInstanceState.getString("camera_path");
            if (!TextUtils.isEmpty(savedPath))
                this.cameraPath = savedPath;
            // A non-null saved list replaces the list taken from preferences.
            List<String> savedPhotos = (List<String>) savedInstanceState.getSerializable("photo_list");
            if (savedPhotos != null) {
                hasCachedPhotos = true;
                cachedPhotos = new ArrayList<>(savedPhotos);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_social_publish, container, false);
        // Arguments are read here rather than in onCreate, so isVideo and videoPath are set before
        // initAdapters builds the adapter in the matching mode.
        ArrayList<String> photoPaths = getArguments().getStringArrayList(EXTRA_PICK_PATHS);
        isVideo = getArguments().getBoolean(EXTRA_IS_VIDEO, false);
        initialIsVideo = isVideo;
        anchorId = getArguments().getString(EXTRA_ANCHOR_ID);
        String defaultLabel = getArguments().getString(EXTRA_DEFAULT_LABEL);
        String defaultStock = getArguments().getString(EXTRA_DEFAULT_STOCK);
        shareBackType = getArguments().getInt("sharebacktype", -1);
        if (isVideo) {
            // Video mode expects the single video path at index 0.
            videoPath = photoPaths != null ? photoPaths.get(0) : null;
        }
        // The order matters: listeners and adapters need the views from initViews, and
        // applyDefaultContent and updatePublishState both need the adapters.
        initViews(rootView);
        initListeners(rootView);
        initTitleBar(rootView);
        initAdapters(photoPaths);
        applyDefaultContent(defaultLabel, defaultStock);
        updatePublishState();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page.fblkq");
        // Clears the cache on resume, so onPause always writes a fresh copy instead of finding an
        // old one and skipping the write.
        PrefUtil.remove(PREF_CAMERA_PATH);
        PrefUtil.remove(PREF_PHOTO_LIST);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page.fblkq");
        // Writes only when no list is stored; since onResume clears the key, each pause normally
        // stores the current paths and camera target.
        String storedPhotoPaths = PrefUtil.getString(PREF_PHOTO_LIST, "");
        if (TextUtils.isEmpty(storedPhotoPaths)) {
            PrefUtil.putString(PREF_PHOTO_LIST, JsonUtil.toJson(photoAdapter.getPhotoPaths()));
            if (cameraPath != null)
                PrefUtil.putString(PREF_CAMERA_PATH, cameraPath);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        if (photoSelectCallback != null) {
            photoSelectCallback = null;
        }
        // Clears the cache so a normal close leaves nothing behind for the next onCreate.
        PrefUtil.remove(PREF_CAMERA_PATH);
        PrefUtil.remove(PREF_PHOTO_LIST);
        // A screen opened as video that closes without a successful upload posts a refresh event.
        if (initialIsVideo && !published) {
            CommentEventPoster.postRefreshEvent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores requestCode and grantResults and checks the camera permission directly. If it is
        // denied, a dialog offers the app settings; if granted, the recorder opens with the
        // current cameraPath.
        boolean granted = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            new MaterialDialog.Builder(getContext())
                    .title(R.string.permission_request)
                    .content(R.string.permission_camera_shot_content)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            com.elveza.modulebase.navigation.Navigator.openAppSettings(getContext());
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .positiveText(R.string.go_set_permission).negativeColorRes(R.color.home_gray_8).negativeText(R.string.cancel).show();
            return;
        }
        AppNavigator.openSmallVideoRecordWithPath((Activity) getActivity(), cameraPath);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a non-empty camera path is saved; onCreate treats an empty one as absent.
        if (!TextUtils.isEmpty(cameraPath)) {
            outState.putString("camera_path", cameraPath);
        }
        if (photoAdapter != null) {
            outState.putSerializable("photo_list", (Serializable) photoAdapter.getPhotoPaths());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult requestCode:" + requestCode);
        LogUtil.d(TAG, "onActivityResult resultCode:" + resultCode);
        switch (requestCode) {
            case 23:
                // Location picker result. A non-empty name is shown in a colored span and stored;
                // an empty name resets the label to the default text and clears the stored place,
                // while latitude and longitude keep whatever extras came back (default -1).
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String locationName = data.getStringExtra("extra_location");
                    SocialPubPosItem locationItem = (SocialPubPosItem) data.getParcelableExtra("extra_current_location_item");
                    latitude = data.getDoubleExtra("extra_current_latitu", -1);
                    longitude = data.getDoubleExtra("extra_current_longitude", -1);
                    if (!TextUtils.isEmpty(locationName)) {
                        LogUtil.d(TAG, "onActivityResult location:" + locationName);
                        locationText.setText(Html.fromHtml(String.format("<font color=\"#5b6a92\">%s</font>", locationName)));
                        setLocation(locationName, locationItem);
                    } else {
                        locationText.setText(defaultLocationText);
                        this.locationName = null;
                        this.locationItem = null;
                        LogUtil.d(TAG, "onActivityResult location null");
                    }
                }
                break;
            case 38:
                // Label search result; 101 is the success code expected here. Duplicates and empty
                // names are dropped, and the text limit is recomputed because label length counts
                // toward the 140.
                if (resultCode == 101) {
                    String label = data.getStringExtra("type_label_name");
                    if (!TextUtils.isEmpty(label) && canAddLabel(label)) {
                        labelAdapter.addData(label);
                        updateTextLimit();
                        updateTextCount();
                    }
                }
                break;
            case 46:
                // Stock search result, handled like labels and checked against its own list.
                if (resultCode == 101) {
                    String stock = data.getStringExtra("type_stock_name");
                    if (!TextUtils.isEmpty(stock) && canAddStock(stock)) {
                        stockAdapter.addData(stock);
                        updateTextLimit();
                        updateTextCount();
                    }
                }
                break;
            case 5001:
                // A result code of 0 is Activity.RESULT_CANCELED, so nothing is added.
                if (resultCode == 0) {
                    break;
                }
                if (TextUtils.isEmpty(cameraPath)) {
                    LogUtil.d(TAG, "mCameraPath is null");
                } else {
                    File cameraFile = new File(cameraPath);
                    // The file is added only if the capture exists. It is first passed to the
                    // media scanner as a JPEG, then cameraPath is cleared so onPause does not
                    // cache it again.
                    if (cameraFile.exists()) {
                        MediaScanner.scan(AppContext.getAppContext(), cameraPath, "image/jpeg");
                        photoAdapter.addPhoto(cameraPath);
                        cameraPath = null;
                        updatePublishState();
                    } else {
                        LogUtil.d(TAG, "photo from camera does not exist");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading() {
        // Treated as a signal to re-evaluate the publish state.
        updatePublishState();
    }

    /**
     * Shows a menu with camera and album entries. Camera picks a new target path from UserManager
     * and opens the recorder with it, and onActivityResult case 5001 handles the outcome. Album
     * opens the multi-select gallery.
     */
    @Override
    public void hideLoading() {
        hideKeyboard();
        StatisticsManager.getInstance().putButtonData("fblkq.tjtp");
        // The argument 3 is passed straight to AlbumMenuDialog.newInstance.
        final AlbumMenuDialog albumMenuDialog = AlbumMenuDialog.newInstance(3);
        albumMenuDialog.setShowDelete(false);
        albumMenuDialog.setCameraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraPath = UserManager.createAlbumPhotoPath();
                AppNavigator.openSmallVideoRecordWithPath((Activity) getActivity(), cameraPath);
                albumMenuDialog.dismiss();
            }
        });
        albumMenuDialog.setAlbumClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
                albumMenuDialog.dismiss();
            }
        });
        albumMenuDialog.show(getFragmentManager(), "album_menu_dialog");
    }

    @Override
    public void showEmpty() {
        // Recomputes the limit, then the counter, which also refreshes the publish state.
        updateTextLimit();
        updateTextCount();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.POSTING)
    public void onPhotoEvent(IntPair event) {
        // Only action code 1 is handled. It removes the entry selected by getFirst() from the
        // photo adapter; other codes are ignored.
        switch (event.getSecond()) {
            case 1: // remove photo
                photoAdapter.remove(event.getFirst());
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.location_text || id == R.id.location_icon) {
            hideKeyboard();
            StatisticsManager.getInstance().putButtonData("fblkq.dlwz");
            // Passes the current place so the picker can show it as selected; the result comes
            // back under request code 23.
            AppNavigator.openLocationSearch(getActivity(), locationItem, true, 0, true, true);
        } else if (id == R.id.fragment_social_publish) {
            hideKeyboard();
        } else if (id == R.id.label_text) {
            // A label or stock search is refused once the combined length reaches 140, since
            // adding one would only push it higher.
            if (getTextLength() >= maxTextLength) {
                ToastUtil.show(R.string.social_publish_video_tip);
            } else {
                // Label search is started from the fragment with code 38; stock search is started
                // through the activity with code 46.
                AppNavigator.openSearchLabelFromFragment(this, 38);
            }
        } else if (id == R.id.stock_text) {
            if (getTextLength() >= maxTextLength) {
                ToastUtil.show(R.string.social_publish_video_tip);
            } else {
                AppNavigator.openSearchForResult(getActivity(), false, 46);
            }
        }
    }

    public void handleBackPressed() {
        confirmExit();
    }

    public void confirmExit() {
        hideKeyboard();
        // When there is text or media, a non-cancelable dialog asks before the activity finishes;
        // otherwise it finishes at once.
        if (hasContent) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            {
                builder.cancelable(false);
                builder.title(R.string.notify)
                        .content(R.string.exit_edit)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                getActivity().finish();
                            }
                        })
                        .positiveText(R.string.sure_exit)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .negativeText(R.string.cancel)
                        .build().show();
            }
        } else {
            getActivity().finish();
        }
    }

    private void initViews(View rootView) {
        inputView = (ChatInputView) rootView.findViewById(R.id.social_text);
        textCountView = (TextView) rootView.findViewById(R.id.tv_content_max);
        photoList = (RecyclerView) rootView.findViewById(R.id.add_photo_view);
        scrollView = (ScrollView) rootView.findViewById(R.id.publish_content);
        locationIcon = (ImageView) rootView.findViewById(R.id.location_icon);
        locationText = (TextView) rootView.findViewById(R.id.location_text);
        labelText = rootView.findViewById(R.id.label_text);
        stockText = rootView.findViewById(R.id.stock_text);
        labelList = (RecyclerView) rootView.findViewById(R.id.label_list);
        stockList = (RecyclerView) rootView.findViewById(R.id.stock_list);
    }

    private void initListeners(View rootView) {
        rootView.setOnClickListener(this);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        photoList.setLayoutManager(layoutManager);
        // Each touch listener hides the keyboard and returns false, so scrolling and item clicks
        // still work.
        photoList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        scrollView.setOnClickListener(this);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        locationText.setOnClickListener(this);
        locationIcon.setOnClickListener(this);
        labelText.setOnClickListener(this);
        stockText.setOnClickListener(this);

        final LinearLayoutManager labelLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        labelList.setLayoutManager(labelLayoutManager);
        labelList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        final LinearLayoutManager stockLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        stockList.setLayoutManager(stockLayoutManager);
        stockList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

    }

    private void initTitleBar(View rootView) {
        titleBar = (TitleBar) rootView.findViewById(R.id.toolbar);
        titleBar.setEnabled(true);
        titleBar.setLeftImageResource(R.drawable.icon_nav_back_normal);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        titleBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.black));
        titleBar.setTitleTypeFace(Typeface.DEFAULT_BOLD);
        titleBar.setDividerColor(0);
        titleBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        titleBar.setTitle(R.string.social_publish_title);
        titleBar.setTitleTypeFace(Typeface.DEFAULT_BOLD);
        titleBar.setActionTextColor(R.color.haitun_blue);
        // Photo deletion is turned off before publishing. The action view is looked up on first
        // click and guarded against repeated taps, and publish() then decides whether to submit or
        // show a tip.
        publishAction = new TitleBar.TextAction(getString(R.string.publish)) {
            @Override
            public void onActionClick(View v) {
                photoAdapter.setDeleteDisabled(Boolean.valueOf(true));
                if (publishButton == null) {
                    publishButton = titleBar.findActionView(publishAction);
                }
                ClickUtil.preventRepeatClick(publishButton);
                StatisticsManager.getInstance().putButtonData("fblkq.fban");
                hideKeyboard();
                publish();
            }
        };
        titleBar.addAction(publishAction);
    }

    private void initAdapters(ArrayList<String> photoPaths) {
        // The adapter receives this fragment as its SocialLoadingView, so the adapter can trigger
        // showLoading, hideLoading and showEmpty here.
        photoAdapter = new SocialPhotoAdapter(getContext(), R.layout.item_social_add_photo, this, isVideo);
        // The gallery callback is a field initializer, so it is already set when this runs.
        photoAdapter.setImageLoader(photoSelectCallback);
        if (photoPaths != null) {
            photoAdapter.setNewData(photoPaths);
        }
        // Cached photos replace any argument paths; both cache fields are then cleared so the
        // cache is applied only once.
        if (hasCachedPhotos) {
            photoAdapter.setNewData(cachedPhotos);
            hasCachedPhotos = false;
            cachedPhotos = null;
        }
        photoList.setAdapter(photoAdapter);

        labelAdapter = new ImageListAdapter(R.layout.item_social_item, new ArrayList<String>(), this);
        labelList.setAdapter(labelAdapter);
        stockAdapter = new ImageListAdapter(R.layout.item_social_item, new ArrayList<String>(), this);
        stockList.setAdapter(stockAdapter);
    }

    private void applyDefaultContent(String label, String stock) {
        if (isVideo) {
            inputView.setHint(getString(R.string.social_publish_video_hint));
        }
        // The watcher is attached before labels and stocks are added; the counter is refreshed
        // explicitly afterwards.
        inputView.addTextChangedListener(textWatcher);
        if (!TextUtils.isEmpty(label)) {
            labelAdapter.addData(label);
        }
        if (!TextUtils.isEmpty(stock)) {
            stockAdapter.addData(stock);
        }
        updateTextLimit();
        updateTextCount();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input's window token, so this works whichever view has focus.
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }

    /**
     * Receives gallery picks. An empty result changes nothing but still refreshes the state. A
     * single item with mime type 201 switches to video mode and stores it as videoPath; any other
     * pick switches to photo mode. The new list replaces the old one.
     */
    private GalleryFinal.OnHanlderResultCallback photoSelectCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            if (resultList == null || resultList.size() == 0) {
                LogUtil.d(TAG, "select 0 photos");
            } else {
                LogUtil.d(TAG, "select " + resultList.size() + " photos");
                ArrayList<String> photoPaths = new ArrayList<>();
                for (int i = 0; i < resultList.size(); i++) {
                    photoPaths.add(resultList.get(i).getPhotoPath());
                }
                if (resultList.size() == 1 && resultList.get(0).getMimeType() == 201) { //选择的是视频
                    isVideo = true;
                    videoPath = resultList.get(0).getPhotoPath();
                } else {
                    isVideo = false;
                }
                photoAdapter.setVideoMode(isVideo);
                photoAdapter.setNewData(photoPaths);
            }
            updatePublishState();
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            LogUtil.d(TAG, "select photo fail");
        }
    };

    private void updatePublishState() {
        // Worked case: one photo, 130 typed characters and a 12-character label give 142, so
        // canPublish is false and hasContent is true.
        List<String> photoPaths = photoAdapter.getPhotoPaths();
        int length = getTextLength();
        canPublish = photoPaths != null && photoPaths.size() != 0 && length <= maxTextLength;
        hasContent = (photoPaths != null && photoPaths.size() != 0) || length > 0;
        // Blue for the publish action when publishing is allowed, gray otherwise.
        updateTitleBarColor();
    }

    private void updateTitleBarColor() {
        if (canPublish) {
            titleBar.applyActionTextColor(R.color.haitun_blue);
        } else {
            titleBar.applyActionTextColor(R.color.home_gray);
        }
    }

    private void setLocation(String locationName, SocialPubPosItem locationItem) {
        // Keeps only the part after the separator; for example "Beijing·Chaoyang" is stored as
        // "Chaoyang".
        if (locationName.contains("·")) { // 只保留 · 后的地点
            this.locationName = locationName.split("·")[1];
        } else {
            this.locationName = locationName;
        }
        this.locationItem = locationItem;
    }

    /**
     * 发布社区信息
     */
    private void publish() {
        if (canPublish) {
            String text = getContentText();
            List<String> imgPaths = photoAdapter.getPhotoPaths();
            List<CommImages> commImages = photoAdapter.getCommImages();
            // The location sent comes from the displayed label, not from locationName; the default
            // text means none, and the coordinates are then reset to -1.
            String location = locationText.getText().toString();
            if (TextUtils.equals(defaultLocationText, location)) {
                location = null;
                latitude = -1;
                longitude = -1;
            }
            if (isVideo) {
                // Elements 0 and 1 of the size array are passed to uploadVideo. published is set
                // only when uploadVideo returns true, but the activity finishes either way.
                int[] videoSize = VideoCoverUtils.getVideoSize(videoPath);
                if (SocialVideoManager.uploadVideo(-1L, videoPath, videoSize[0], videoSize[1], anchorId, text, location, latitude, longitude, Channel.VIDEO_TYPE_SMALL_VIDEO, getLabelsString(), getStocksString())) {
                    published = true;
                }
            } else {
                // A 14-digit local timestamp from year to second.
                String publishTimeSub = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                LogUtil.d(TAG, "publish, " + publishTimeSub);
                // Builds a type 3 record that starts in the PUBLISHING state, carrying the current
                // user as anchor, text, image paths, sizes, location, labels and stocks. It is
                // submitted to the manager and also posted as an event.
                RecordEntity recordEntity = new RecordEntity();
                Anchor anchor = new Anchor();
                anchor.updateFromUser(UserManager.getUser2());
                recordEntity.setAnchor(anchor);
                recordEntity.setType(3);
                recordEntity.setPublishTimeStamp(publishTimeSub);
                recordEntity.setLocation(location);
                recordEntity.setLatitude(latitude);
                recordEntity.setLongitude(longitude);
                recordEntity.setSocialText(text);
                recordEntity.setSocialImages(imgPaths);
                recordEntity.setPublishState(RecordEntity.PUBLISHING); // 刚刚投递发布
                recordEntity.setSocialImgWidHeight(commImages);
                recordEntity.setTempPhotos(new ArrayList<com.elveza.emlive.sdk.social.model.TempPhoto>());
                recordEntity.setSharebacktype(shareBackType);
                recordEntity.setTopicStr(getLabelsString());
                recordEntity.setStockStr(getStocksString());
                SocialPublishManager.getInstance().submitRecord(recordEntity);
                CommentEventPoster.postRecordEvent(recordEntity);
            }
            getActivity().finish();
        } else {
            // The tip depends on the mode: the video tip in video mode, otherwise the add-picture
            // tip.
            if (isVideo) {
                ToastUtil.show(R.string.social_publish_video_tip);
            } else {
                ToastUtil.show(R.string.add_pic_tip);
            }
        }
    }

    private void openGallery() {
        FunctionConfig.Builder imageFinderFragment = new FunctionConfig.Builder();
        // Up to 9 items can be picked; current paths are pre-selected so the picker returns the
        // full new set, which photoSelectCallback then uses in place of the old list.
        int maxSize = 9;
        imageFinderFragment = imageFinderFragment.setMutiSelectMaxSize(maxSize);
        // 已经选择的照片
        List<String> selectedPhotosPaths = photoAdapter.getPhotoPaths();
        if (selectedPhotosPaths != null && selectedPhotosPaths.size() != 0) {
            imageFinderFragment.setSelected((ArrayList) selectedPhotosPaths);
        }
        GalleryFinal.openGalleryMuti(1001, imageFinderFragment.build(), photoSelectCallback);
    }

    private void updateTextLimit() {
        // Sums label and stock lengths; for example a 5-character label and a 6-character stock
        // give 11, so the filter allows 150 - 11 = 139 typed characters.
        int extraTextLength = 0;
        List<String> labels = labelAdapter.getData();
        for (String label : labels) {
            extraTextLength += label.length();
        }
        List<String> stocks = stockAdapter.getData();
        for (String stock : stocks) {
            extraTextLength += stock.length();
        }
        this.extraTextLength = extraTextLength;
        int maxEditTextLength = 150;
        // The filter's cap of 150 is 10 above the 140 publish limit, so text can overflow into the
        // red counter state while publishing is blocked. A new filter limits later input but does
        // not cut text already entered.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxEditTextLength - extraTextLength)});
    }

    private TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            updateTextCount();
        }
    };

    private void updateTextCount() {
        int length = getTextLength();
        String preString;
        // Over the limit the number turns red; for example 145 shows as a red 145 before a gray
        // "/140".
        if (length > maxTextLength) {
            preString = String.format("<font color=\"#fc3b3b\">%s</font>", length);
        } else {
            preString = String.format("<font color=\"#545454\">%s</font>", length);
        }
        String fullString = preString + "<font color=\"#545454\">/140</font>";
        textCountView.setText(Html.fromHtml(fullString));
        // Every counter refresh also re-evaluates canPublish and hasContent.
        updatePublishState();
    }

    private int getTextLength() {
        // Uses extraTextLength from the last updateTextLimit, so labels and stocks must be
        // recomputed before counting.
        return inputView.getText().toString().length() + extraTextLength;
    }


    private String getContentText() {
        String contentText = "";
        // Trims, then collapses runs of two or more newlines to exactly two and runs of spaces to
        // one; for example "a\n\n\n\nb   c" becomes "a\n\nb c". Tabs are left unchanged.
        contentText += inputView.getText().toString().trim();
        // 合并连续空行
        contentText = contentText.replaceAll("\\n{2,}", "\n\n");
        // 合并连续空格
        contentText = contentText.replaceAll("[ ]+", " ");
        return contentText;
    }

    private String getLabelsString() {
        // Joins the extracted topic of each label with commas and no trailing separator; an empty
        // list gives "".
        StringBuilder s = new StringBuilder();
        List<String> labels = labelAdapter.getData();
        int labelSiz = labels.size();
        for (int i = 0; i < labelSiz; i++) {
            String label = labels.get(i);
            String tag = TagUtil.extractTopic(label);
            s.append(tag);
            if (i != labelSiz - 1) {
                s.append(",");
            }
        }
        return s.toString().trim();
    }

    private String getStocksString() {
        // Same join, applied to stock names.
        StringBuilder s = new StringBuilder();
        List<String> stocks = stockAdapter.getData();
        int stockSize = stocks.size();
        for (int i = 0; i < stockSize; i++) {
            String stock = stocks.get(i);
            String stockName = TagUtil.extractStockName(stock);
            s.append(stockName);
            if (i != stockSize - 1) {
                s.append(",");
            }
        }
        return s.toString().trim();
    }

    private boolean canAddLabel(String label) {
        List<String> labels = labelAdapter.getData();
        // Rejects empty names, an unavailable list, and exact duplicates of an existing label.
        return !TextUtils.isEmpty(label) && labels != null && !labels.contains(label);
    }

    private boolean canAddStock(String stock) {
        List<String> stocks = stockAdapter.getData();
        return !TextUtils.isEmpty(stock) && stocks != null && !stocks.contains(stock);
    }
}
