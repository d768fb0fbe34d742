/*
 * Shows the signed-in user's own profile screen: it fills the header, counters, labels, top
 * contributors and a photo album from a User, and sends taps on each row to other screens. Three
 * presenters feed it through the implemented view callbacks: the profile presenter reloads the
 * user on resume and on swipe refresh and answers with bindUser, which then asks the contribution
 * presenter for three contributors and draws the album. Album edits share one state field,
 * albumAction: a menu choice sets it, the camera (5001), system gallery (5002) or GalleryFinal
 * picker supplies a file, cropping returns with 69, and the album presenter uploads, replaces or
 * deletes. Each success, failure or cancel ends in resetAlbumState, which returns the album to
 * idle and hides the loading dialog. cameraPath is kept across instance-state saves so a camera
 * shot can still be cropped after the fragment is recreated.
 */
package com.elveza.emlive.user.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FrescoImageLoader;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.MediaScanUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.haitunutil.CameraUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.UriPathUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.tracking.EventTracker;
import com.elveza.emlive.common.util.NicknameFormatter;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.navigation.PermissionNavigator;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.common.widget.ObservableScrollView;
import com.elveza.emlive.home.web.HomeRouter;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.social.ResultEvent;
import com.elveza.emlive.sdk.social.model.CommImages;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserContribution;
import com.elveza.emlive.user.presenter.AlbumPresenter;
import com.elveza.emlive.user.presenter.ProfilePresenter;
import com.elveza.emlive.user.presenter.impl.AlbumPresenterImpl;
import com.elveza.emlive.user.presenter.impl.ContributionPresenterImpl;
import com.elveza.emlive.user.presenter.impl.ProfilePresenterImpl;
import com.elveza.emlive.user.view.AlbumView;
import com.elveza.emlive.user.view.ContributionView;
import com.elveza.emlive.user.view.ProfileView;
import com.elveza.emlive.user.view.adapter.AlbumAdapter;
import com.elveza.emlive.user.widget.AlbumMenuDialog;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.umeng.analytics.MobclickAgent;
import com.elveza.modulebase.photo.ucrop.UCropBuilder;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the profile, album and contribution view callbacks so the three presenters built in
 * onCreate can push their results straight back into this fragment.
 */
public class HomeMeFragment extends BaseFragment implements ProfileView, AlbumView, ContributionView {

    private static final String TAG = HomeMeFragment.class.getSimpleName();

    private ObservableScrollView scrollView;
    private SimpleDraweeView avatar;
    private SimpleDraweeView avatarThumb;
    private TextView nickNameView;
    private ImageView authIcon;
    private MsgView levelView;
    private TextView userIdView;
    private TextView signatureView;
    private TextView vipInfoView;
    private ImageView genderIcon;
    private TextView fansCountView;
    private TextView concernCountView;
    private TextView sendCountView;
    private TextView receiveCountView;
    private View myLevelLayout;
    private TextView myLevelView;
    private View myGainLayout;
    private TextView myGainView;
    private View missionLayout;
    private View myCoinLayout;
    private TextView coinCountView;
    private View certificationLayout;
    private TextView certificationStateView;
    private ImageView leftMenuIcon;
    private TextView rightTitleView;
    private View managerView;
    private View settingView;
    private String emid;
    private TextView meTitleView;
    private AvatarLevelViewFresco rank1View;
    private AvatarLevelViewFresco rank2View;
    private AvatarLevelViewFresco rank3View;
    private MsgView label1View;
    private MsgView label2View;
    private MsgView label3View;
    private RelativeLayout contributionListLayout;
    private View feedbackView;
    private View socialLayout;
    private SwipeRefreshLayout refreshLayout;
    private View anchorLabelLayout;
    private TextView anchorLabelState;

    /**
     * Holds the ContributionPresenterImpl; bindUser uses it to request the top three contributors
     * and onDestroy releases it.
     */
    private ContributionPresenterImpl profilePresenter;

    /**
     * Result of StatusBarUtil.setStatusBarTint in initListeners; the scroll listener recolours
     * statusBarView only while this is true.
     */
    private boolean statusBarTinted;
    /**
     * Written by the scroll listener: true once the header fade passes 0.8, false below that.
     */
    private boolean titleDark;
    private long ticket;
    private View statusBarView;
    private View topLayout;
    private TextView profileTipView;
    private View shadowView;
    private SimpleDraweeView socialImg;
    private SimpleDraweeView socialImgOne;
    private SimpleDraweeView socialImgTwo;

    /**
     * Receives the result of the GalleryFinal picker started by openGallery. Unlike the camera and
     * system-gallery paths, the chosen file goes to the album presenter without a crop step, and
     * albumAction decides between an upload (1) and a replace at replacePosition (2).
     */
    private GalleryFinal.OnHanlderResultCallback photoCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> photos) {
            // A null or empty list counts as a failure: the toast text follows albumAction, and
            // the album is reset so a new edit can start.
            if (photos != null && photos.size() != 0) {
                LogUtil.d(TAG, "select " + photos.size() + " photos");
                String selectedPath = photos.get(0).getPhotoPath();
                // Cleared here so a later onResume does not treat the pick as abandoned and reset
                // the action that is now in flight.
                galleryPending = false;
                if (albumAction == 1) {
                    ((BaseActivity) getActivity()).showLoadingWithMessage(getString(R.string.tip_uploading), false);
                    photoPresenter.uploadPhoto(selectedPath);
                } else if (albumAction == 2) {
                    ((BaseActivity) getActivity()).showLoadingWithMessage(getString(R.string.tip_replacing), false);
                    // The adapter's current URL at replacePosition is passed along with the new
                    // file path.
                    photoPresenter.replacePhoto(replacePosition, selectedPath, albumAdapter
                            .getPhotoUrl(replacePosition));
                }
            } else {
                LogUtil.d(TAG, "select 0 photos");
                ToastUtil.showToast(albumAction == 1 ? R.string.upload_fail : R
                        .string.replace_fail);
                resetAlbumState();
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            LogUtil.d(TAG, "select photo fail");
            ToastUtil.showToast(albumAction == 1 ? R.string.upload_fail : R.string
                    .replace_fail);
            resetAlbumState();
        }


    };

    /**
     * ProfilePresenterImpl; loadProfile is called with the account uid from onResume and from the
     * swipe-refresh listener, and it answers through bindUser, showRefreshError or stopRefreshing.
     */
    private ProfilePresenter presenter;
    private String userId;
    /**
     * Maps 1 to the male tag and every other value to the female tag; showGender filters out 0
     * before calling, so a gender of 2, for example, gets tag_female.
     */
    private int genderDrawableRes(int gender) {
        return gender == 1 ? R.drawable.tag_male : R.drawable.tag_female;
    }

    //album
    private RecyclerView albumRecycler;
    private AlbumAdapter albumAdapter;
    /**
     * Adapter index of the photo being replaced; set by the replace menu choices and put back to
     * -1 by resetAlbumState.
     */
    private int replacePosition = -1;
    // -1: idle, 1: uploading, 2: replacing, 3: deleting
    private int albumAction = -1;
    /**
     * While set, the next idle showPhotoAlbum call clears it and leaves the adapter as it is, so
     * one profile bind does not overwrite the list the album callbacks just changed.
     */
    private boolean albumRefreshPending = false;
    private AlbumPresenter photoPresenter;
    /**
     * File the camera writes to; created just before the camera opens, saved in
     * onSaveInstanceState, and cleared once onActivityResult hands it to the cropper.
     */
    private String cameraPath;
    /**
     * True from openGallery until photoCallback reports a selection; onResume resets the album if
     * it is still set.
     */
    private boolean galleryPending = false;

    /**
     * Photo count taken from the profile or the adapter; onAddPhotoClicked refuses to add once it
     * reaches 4.
     */
    private int albumSize;
    /**
     * Starts true; the first tap on the intro clears it and lets the text wrap, the next tap sets
     * it again and restores a single ellipsized line.
     */
    private boolean introExpanded = true;
    /**
     * Same toggle as introExpanded, applied to the VIP description line.
     */
    private boolean vipInfoExpanded = true;
    /**
     * Created on the main thread; onDestroy removes all of its pending callbacks and messages.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        presenter = new ProfilePresenterImpl(this);
        photoPresenter = new AlbumPresenterImpl(this);
        profilePresenter = new ContributionPresenterImpl(this);

        sessionData.setSessionOrder("page.wdzy");
        // Restores the camera file path saved in onSaveInstanceState, so a shot taken before the
        // fragment was recreated can still be found when request 5001 returns.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("camera_path");
            if (!TextUtils.isEmpty(path)) {
                cameraPath = path;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_me, container, false);
        bindViews(rootView);
        initListeners();
        // Draws the locally cached user at once so the screen is not blank while the profile
        // reload started in onResume is pending.
        User user = UserManager.getCurrentUser();
        if (user != null) {
            bindUser(user);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (galleryPending) {
            resetAlbumState();
        }

        // Reloads the profile on each resume; the answer comes back through bindUser, or through
        // showRefreshError or stopRefreshing on failure.
        if (AccountManager.getCurrentUser()!= null) {
            presenter.loadProfile(AccountManager.getCurrentUser().getUid());
        }

        MobclickAgent.a("page_wdzy");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.b("page_wdzy");
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        presenter.destroy();
        profilePresenter.destroy();
        photoPresenter.destroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // certification page reported success
        if (requestCode == 1 && resultCode == 1) {
            certificationStateView.setText(R.string.identify_state_1);
        }
        // The certification check above runs first, and request code 1 matches no case in this
        // switch.
        switch (requestCode) {
            // camera
            case 5001:
                // A cancelled camera leaves no photo to crop, so the whole album action is
                // dropped.
                if (resultCode == Activity.RESULT_CANCELED) {
                    resetAlbumState();
                    return;
                }
                // The new photo is handed to MediaScanUtil and then cropped; cameraPath is cleared
                // at once because the crop Uri now carries the file, which also stops
                // onSaveInstanceState from saving it again.
                if (cameraPath != null) {
                    MediaScanUtil.scanFile(AppContextHolder.getContext(), cameraPath, "image/jpeg");
                    startCrop(Uri.fromFile(new File(cameraPath)));
                    cameraPath = null;
                } else {
                    LogUtil.d(TAG, "onActivityResult, mCameraPath is null");
                    resetAlbumState();
                }
                break;
            // gallery
            case 5002:
                // The picked content Uri is copied into a fresh path from UserManager.newCropPath,
                // so the cropper is given a plain file Uri instead of the content Uri.
                if (resultCode != Activity.RESULT_CANCELED && data != null) {
                    Uri selectedUri = data.getData();
                    String cropPath = UserManager.newCropPath();
                    MediaScanUtil.scanFile(AppContextHolder.getContext(), cropPath, "image/jpeg");
                    CameraUtil.copyUriToFile(getActivity(), selectedUri, cropPath);
                    startCrop(Uri.fromFile(new File(cropPath)));
                } else {
                    resetAlbumState();
                }
                break;
            // crop finished
            case 69:
                // A cancelled crop or missing result data resets the album; otherwise the output
                // Uri is turned into a file path and checked before any upload starts.
                if (resultCode != Activity.RESULT_CANCELED && data != null) {
                    //start upload
                    final Uri resultUri = UCropBuilder.getOutput(data);
                    if (resultUri != null) {
                        LogUtil.d(TAG, "onActivityResult, from crop url: " + resultUri.getPath());
                    }
                    String croppedPath = UriPathUtil.getPath(getContext(), resultUri);
                    // An empty resolved path and a missing file both abort with a toast chosen by
                    // albumAction and a reset, so the album does not stay stuck in a busy state.
                    if (TextUtils.isEmpty(croppedPath)) {
                        ToastUtil.showToast(albumAction == 1 ? R.string.upload_fail
                                : R.string.replace_fail);
                        resetAlbumState();
                        LogUtil.d(TAG, "crop path does not exist");
                        return;
                    }
                    File croppedFile = new File(croppedPath);
                    if (croppedFile == null || !croppedFile.exists()) {
                        ToastUtil.showToast(albumAction == 1 ? R.string.upload_fail
                                : R.string.replace_fail);
                        resetAlbumState();
                        LogUtil.d(TAG, "crop file does not exist");
                        return;
                    }
                    // Action 1 uploads a new photo and action 2 replaces the one at
                    // replacePosition; for any other value of albumAction nothing further happens
                    // here.
                    if (albumAction == 1) {
                        ((BaseActivity) getActivity()).showLoadingWithMessage(getString(R.string.tip_uploading),
                                false);
                        photoPresenter.uploadPhoto(croppedPath);
                    } else if (albumAction == 2) {
                        ((BaseActivity) getActivity()).showLoadingWithMessage(getString(R.string.tip_replacing),
                                false);
                        photoPresenter.replacePhoto(replacePosition, croppedPath,
                                albumAdapter.getPhotoUrl(replacePosition));
                    }
                } else {
                    resetAlbumState();
                }
                break;
            // crop error
            case 96:
                // A crop error ends the album action like any other failure.
                LogUtil.d(TAG, "crop result error");
                resetAlbumState();
                break;
        }
    }

    /**
     * EventBus callback, active between the register in onCreate and the unregister in onDestroy;
     * type 109 rewrites the coin line from the event's data with the wave_count format, and every
     * other type is ignored.
     */
    public void onEvent(ResultEvent resultEvent) {
        switch (resultEvent.getType()) {
            // wallet changed
            case 109:
                coinCountView.setText(String.format(getResources().getString(R.string.wave_count), resultEvent.getData().getCoin()));
                break;
            default:
                break;
        }
    }
    @Override
    public void bindUser(User user) {
        refreshLayout.setRefreshing(false);
        ticket = user.getTicket();
        // Asks for three entries, which is the number of rank views onContributionsLoaded can
        // fill.
        profilePresenter.loadContributions(UserManager.getCurrentUser().getId(), 3);

        this.emid = user.getEmid();
        this.userId = user.getId();

        fillUserInfo(user);
        updatePhoneBinding(user);

    }

    /**
     * When mobPhoneActed is 1, the profile's phone number is copied into the account's stored user
     * and saved; any other value leaves the account unchanged.
     */
    private void updatePhoneBinding(User user) {
        if (user.getMobPhoneActed() == 1) {
            AccountManager.getCurrentUser().setPhone(user.getPhoneNumber());
            AccountManager.saveUser();
        }
    }



    @Override
    public void showRefreshError(String errorMsg) {
        refreshLayout.setRefreshing(false);
        ToastUtil.showToast(errorMsg);
    }

    @Override
    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        ToastUtil.showNetworkError();
    }



    @Override
    public void refreshAvatar() {
        String url = UserManager.getAvatarUrl();
        loadAvatar(url);
    }

    /**
     * Draws the avatar in two layers: the thumb view shows the plain URL at once, while the main
     * view loads a copy resized with "640". Once the final image is set the thumb is hidden so the
     * sharper image shows; on failure the thumb stays visible. Passing the old controller lets
     * Fresco reuse it instead of starting a fresh one.
     */
    private void loadAvatar(String url) {

        avatarThumb.setImageURI(url);

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(ImageUrlUtil.resizeUrl(url, "640")))
                .setOldController(avatar.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                        onImageLoaded(id, imageInfo, anim);
                    }

                    // Calls the base listener's onFinalImageSet, then hides the thumb layer.
                    public void onImageLoaded(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        avatarThumb.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                    }
                }).build();
        avatar.setController(controller);
    }
    /**
     * Fills every header field and row from one User. Each helper sets or hides its own views, so
     * the order of the calls does not matter; socialLayout appears only when commNum is above 0.
     */
    private void fillUserInfo(User user) {
        loadAvatar(user.getAvatarUrl());

        nickNameView.setText(user.getNickname());
        levelView.setLevel(user.getLevel());
        authIcon.setVisibility(user.getAuth() == 1 ? View.VISIBLE : View.GONE);
        showGender(user.getGender());
        showEmid(user);
        showIntroAndVip(user);
        showAnchorLabel(user.getAnchorEnroll());
        showLabels(user);
        showPhotoAlbum(user);
        showSocialImages(user.getCommImags());

        // Each counter is the number, a line break and a fixed label, passed to NicknameFormatter
        // with 2. The fans string alone starts with a space, so 12 fans becomes " 12\n" plus its
        // label.
        fansCountView.setText(NicknameFormatter.format(getActivity(), String.format(" %s\n粉丝", user.getFansCount() + ""), 2));
        concernCountView.setText(NicknameFormatter.format(getActivity(), String.format("%s\n关注", user.getFollowCount() + ""), 2));
        sendCountView.setText(NicknameFormatter.format(getActivity(), String.format("%s\n送礼", ImageUrlUtil.formatCount(user.getSendCoinCount())), 2));
        // The received count comes from the ticket value, the same number myGainView shows with
        // the ticket_count format.
        receiveCountView.setText(NicknameFormatter.format(getActivity(), String.format("%s\n收礼", ImageUrlUtil.formatCount(user.getTicket())), 2));
        myLevelView.setText(String.format(getResources().getString(R.string.standard_level), user.getLevel()));
        myGainView.setText(String.format(getResources().getString(R.string.ticket_count), user.getTicket()));
        coinCountView.setText(String.format(getResources().getString(R.string.wave_count), user.getCoin()));
        showIdentifyState(user);
        socialLayout.setVisibility(user.getCommNum() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the social thumbnails in list order: one image fills socialImg, two add socialImgOne,
     * three add socialImgTwo. An empty list, a longer list or null loads nothing, and any view
     * that gets no image keeps what it showed before.
     */
    public void showSocialImages(List<CommImages> commImags) {
        if (commImags!=null) {
            switch (commImags.size()) {
                case 1:
                    loadSocialImage(socialImg,commImags.get(0));
                    break;
                case 2:
                    loadSocialImage(socialImg,commImags.get(0));
                    loadSocialImage(socialImgOne,commImags.get(1));
                    break;
                case 3:
                    loadSocialImage(socialImg,commImags.get(0));
                    loadSocialImage(socialImgOne,commImags.get(1));
                    loadSocialImage(socialImgTwo,commImags.get(2));
                    break;
            }
        }
    }


    /**
     * The parameter shadows the field of the same name, so the view passed in is the one that
     * receives the URL.
     */
    private void loadSocialImage(SimpleDraweeView socialImg, CommImages commImags) {
        socialImg.setImageURI(commImags.getUrl());
    }

    /**
     * Labels fill from the right: label3View always gets the first label. For ["a", "b"],
     * label2View shows "b", label3View shows "a" and label1View is hidden. A size of 0 or more
     * than 3 hides all three, and a null list leaves them as they were.
     */
    private void showLabels(User user) {
        if (user.getLabel() != null) {

            switch (user.getLabel().size()) {
                case 1:
                    label1View.setVisibility(View.GONE);
                    label2View.setVisibility(View.GONE);
                    showLabel(label3View, user.getLabel().get(0));
                    break;
                case 2:
                    label1View.setVisibility(View.GONE);
                    showLabel(label2View, user.getLabel().get(1));
                    showLabel(label3View, user.getLabel().get(0));
                    break;
                case 3:
                    showLabel(label1View, user.getLabel().get(2));
                    showLabel(label2View, user.getLabel().get(1));
                    showLabel(label3View, user.getLabel().get(0));
                    break;
                default:
                    label1View.setVisibility(View.GONE);
                    label2View.setVisibility(View.GONE);
                    label3View.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Used for all three label views despite the parameter name; the view is made visible before
     * its text is set.
     */
    private void showLabel(MsgView label3View, String mask) {
        label3View.setVisibility(View.VISIBLE);
        label3View.setText(mask);
    }

    /**
     * Identify states 0, 1 and 2 each get their own text and any other value gets the failure
     * text; identify_state_1 is also what onActivityResult sets after the certification page
     * reports success.
     */
    private void showIdentifyState(User user) {
        switch (user.getIdentify()) {
            case 0:
                certificationStateView.setText(R.string.identify_state_0);
                break;
            case 1:
                certificationStateView.setText(R.string.identify_state_1);
                break;
            case 2:
                certificationStateView.setText(R.string.identify_state_2);
                break;
            default:
                certificationStateView.setText(R.string.identify_state_fail);
        }
    }

    /**
     * Enroll 0 means no category; 100, 101 and 102 set a category name with its own colour; 200 to
     * 202 show under review and 300 to 302 show not passed. Other values leave the previous text.
     * Only the 100 to 102 branches set a colour, so the other branches keep whatever colour the
     * view already had, including one from an earlier bind.
     */
    private void showAnchorLabel(int enroll) {
        switch (enroll) {
            case 0:
                anchorLabelState.setText(R.string.anchor_label_no_class);
                break;
            case 100:
                anchorLabelState.setText(R.string.label_school);
                anchorLabelState.setTextColor(getResources().getColor(R.color.host_type_school));
                break;
            case 101:
                anchorLabelState.setText(R.string.label_money);
                anchorLabelState.setTextColor(getResources().getColor(R.color.host_type_money));
                break;
            case 102:
                anchorLabelState.setText(R.string.label_life);
                anchorLabelState.setTextColor(getResources().getColor(R.color.haitun_blue));
                break;
            case 200:
            case 201:
            case 202:
                anchorLabelState.setText(R.string.anchor_label_cheking);
                break;
            case 300:
            case 301:
            case 302:
                anchorLabelState.setText(R.string.anchor_label_no_pass);
                break;
            default:
                break;
        }
    }

    /**
     * A gender of 0 hides the icon; any other value sets the drawable from genderDrawableRes
     * without changing the view's visibility.
     */
    private void showGender(int gender) {
        if (gender == 0) {
            genderIcon.setVisibility(View.GONE);
        } else {
            genderIcon.setImageResource(genderDrawableRes(gender));
        }
    }

    /**
     * With no emid the row gets a single space. Otherwise the formatted id is shown and a tap puts
     * the raw emid on the clipboard as plain text. The click listener is attached only in this
     * branch, so a listener from an earlier bind stays in place.
     */
    private void showEmid(final User user) {
        if (TextUtils.isEmpty(user.getEmid())) {
            userIdView.setText(" ");
        } else {
            userIdView.setText(getString(R.string.langke_id_home_me, user.getEmid()));

            //增加点击复制
            userIdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cm = (ClipboardManager) getContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);

                    ClipData mClipData = ClipData.newPlainText(null, user.getEmid());
                    cm.setPrimaryClip(mClipData);
                    ToastUtil.showToast(getResources().getString(R.string.alreay_copy_em_id));
                    EventTracker.getInstance().track("wdzy.fzlkh");
                }
            });
        }
    }

    /**
     * The VIP line appears only when identify is 1 and the description is non-empty; an empty
     * intro falls back to the intro_empty text. The click listeners are created again on each
     * bind, but their expand flags are fields, so the expanded state carries over between binds.
     */
    private void showIntroAndVip(final User user) {
        if (user.getIdentify() != 1 || TextUtils.isEmpty(user.getvDescribe())) {
            vipInfoView.setVisibility(View.GONE);
        } else {
            vipInfoView.setVisibility(View.VISIBLE);
            vipInfoView.setText(getString(R.string.vip_tip, user.getvDescribe()));
        }

        if (TextUtils.isEmpty(user.getIntroduce())) {
            signatureView.setText(R.string.intro_empty);
        } else {
            signatureView.setText(user.getIntroduce());
        }

        signatureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between a wrapping, unellipsized intro and a single line cut off with an
                // ellipsis at the end.
                if (introExpanded) {
                    introExpanded = false;
                    signatureView.setEllipsize(null);
                    signatureView.setSingleLine(false);
                } else {
                    introExpanded = true;
                    signatureView.setEllipsize(TextUtils.TruncateAt.END);
                    signatureView.setSingleLine();
                }
            }
        });

        vipInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vipInfoExpanded) {
                    vipInfoExpanded = false;
                    vipInfoView.setEllipsize(null);
                    vipInfoView.setSingleLine(false);
                } else {
                    vipInfoExpanded = true;
                    vipInfoView.setEllipsize(TextUtils.TruncateAt.END);
                    vipInfoView.setSingleLine();
                }
            }
        });
    }

    /**
     * Touches the adapter only while the album is idle, so a profile arriving mid-edit cannot
     * change the list under a pending replace or delete. A null album becomes an empty list. The
     * adapter is built on the first call, with this fragment as its click listener; later calls
     * replace its data and update albumSize.
     */
    private void showPhotoAlbum(User user) {
        List<String> photos = user.getPhotoAlbum();
        if (photos == null) {
            photos = new ArrayList<>();
        }
        if (albumAction == -1) {
            // Consumes the flag set by onUploadSuccess or onReplaceSuccess: the first idle bind
            // after that skips the reload and the next one reloads normally.
            if (albumRefreshPending) {
                albumRefreshPending = false;
            } else {
                if (albumAdapter == null) {
                    albumAdapter = new AlbumAdapter(getContext(), R.layout.item_personal_album, photos, true);
                    albumAdapter.setListener(this);
                    albumRecycler.setAdapter(albumAdapter);
                } else {
                    albumAdapter.setData(photos);
                }
                albumSize = photos.size();
            }
        }
    }

    /**
     * Looks up every view and field used by the rest of the fragment; the album grid uses four
     * columns, the same number as the photo limit in onAddPhotoClicked.
     */
    private void bindViews(View rootView) {
        statusBarView = rootView.findViewById(R.id.status_bar);
        avatar = (SimpleDraweeView) rootView.findViewById(R.id.host_avatar);
        avatarThumb = (SimpleDraweeView) rootView.findViewById(R.id.host_avatar_thumb);
        avatarThumb.getHierarchy().a(R.drawable.icon_me_pic_default, ScalingUtils.ScaleType.f_2);
        nickNameView = (TextView) rootView.findViewById(R.id.host_nick_name);
        authIcon = (ImageView) rootView.findViewById(R.id.ta_auth_icon);
        levelView = (MsgView) rootView.findViewById(R.id.host_level);
        userIdView = (TextView) rootView.findViewById(R.id.host_user_id);
        signatureView = (TextView) rootView.findViewById(R.id.host_user_signature);
        vipInfoView = (TextView) rootView.findViewById(R.id.vip_info);
        genderIcon = (ImageView) rootView.findViewById(R.id.host_gender);
        albumRecycler = (RecyclerView) rootView.findViewById(R.id.head_grid_recyclerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        albumRecycler.setLayoutManager(gridLayoutManager);
        // Title bar whose background colour the scroll listener fades in and out.
        contentView = rootView.findViewById(R.id.layout_title);
        leftMenuIcon = (ImageView) rootView.findViewById(R.id.iv_left_menu);
        leftMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openLeftMenu(getContext());
                EventTracker.getInstance().track("wdzy.xx");
            }
        });
        rightTitleView = (TextView) rootView.findViewById(R.id.am_right_tv);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.home_me_scroll);
        scrollView = (ObservableScrollView) rootView.findViewById(R.id.scrollView);
        fansCountView = (TextView) rootView.findViewById(R.id.host_fans_num);
        concernCountView = (TextView) rootView.findViewById(R.id.host_concern_num);
        sendCountView = (TextView) rootView.findViewById(R.id.host_send_out_num);
        receiveCountView = (TextView) rootView.findViewById(R.id.host_receive_num);
        myLevelLayout = rootView.findViewById(R.id.user_my_level_layout);
        myLevelView = (TextView) rootView.findViewById(R.id.user_my_level);
        myGainLayout = rootView.findViewById(R.id.user_my_gain_layout);
        myGainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openWebPage(getContext(), HomeRouter.getMyGainUrl());
                EventTracker.getInstance().track("wdzy.wdsy");
            }
        });
        missionLayout = rootView.findViewById(R.id.user_mission_layout);
        myGainView = (TextView) rootView.findViewById(R.id.user_my_gain_view);
        myCoinLayout = rootView.findViewById(R.id.user_my_coin_layout);
        coinCountView = (TextView) rootView.findViewById(R.id.user_my_coin_count_view);
        certificationLayout = rootView.findViewById(R.id.user_my_certification_layout);
        certificationStateView = (TextView) rootView.findViewById(R.id.user_certification);
        anchorLabelLayout = rootView.findViewById(R.id.anchor_label_layout);
        anchorLabelState = (TextView) rootView.findViewById(R.id.anchor_label_state);
        socialLayout = rootView.findViewById(R.id.user_my_social_layout);
        contributionListLayout = (RelativeLayout) rootView.findViewById(R.id.contribution_list_layout);
        feedbackView = rootView.findViewById(R.id.feedback);
        managerView = rootView.findViewById(R.id.manager);
        settingView = rootView.findViewById(R.id.setting);
        meTitleView = (TextView) rootView.findViewById(R.id.me);
        rank1View = (AvatarLevelViewFresco) rootView.findViewById(R.id.rank_1);
        rank2View = (AvatarLevelViewFresco) rootView.findViewById(R.id.rank_2);
        rank3View = (AvatarLevelViewFresco) rootView.findViewById(R.id.rank_3);
        label1View = (MsgView) rootView.findViewById(R.id.label_1);
        label2View = (MsgView) rootView.findViewById(R.id.label_2);
        label3View = (MsgView) rootView.findViewById(R.id.label_3);
        topLayout = rootView.findViewById(R.id.top_layout);
        profileTipView = (TextView) rootView.findViewById(R.id.tv_home_me_tip);
        shadowView = rootView.findViewById(R.id.shadow);
        socialImg = (SimpleDraweeView) rootView.findViewById(R.id.social_img);
        socialImgOne = (SimpleDraweeView) rootView.findViewById(R.id.social_img_one);
        socialImgTwo = (SimpleDraweeView) rootView.findViewById(R.id.social_img_two);

    }

    /**
     * Wires status-bar tinting, swipe refresh, the scroll fade and every click handler, then shows
     * the profile tip if needed. onCreateView calls it after bindViews, since every step
     * dereferences the bound views.
     */
    private void initListeners() {
        if (statusBarView != null) {
            statusBarTinted = StatusBarUtil.setStatusBarTint(getActivity(), statusBarView, R.color.transparent, R.color.home_white, false);
        }

        onDataRefresh();

        // swipe refresh and scroll listeners
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // A pull reloads the profile with the account uid; bindUser, showRefreshError or
        // stopRefreshing then stops the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AccountManager.getCurrentUser()!=null) {
                    presenter.loadProfile(AccountManager.getCurrentUser().getUid());
                }
            }
        });

        // Moves the refresh spinner below the status bar when it is shown: with a 72 px status bar
        // and 40 dp equal to 120 px, the spinner travels from 72 to 192.
        int offset = 0, end;
        if (statusBarView.getVisibility() == View.VISIBLE) {
            offset = StatusBarUtil.getStatusBarHeight();
        }
        end = DensityUtil.dpToPx(40.0F) + offset;
        refreshLayout.setProgressViewOffset(true, offset, end);

        // Fades the title bar in as the page scrolls, with alpha = y / topLayout height clamped to
        // 0..1. With a 600 px header, y = 300 gives 0.5: title and shadow both at half, background
        // alpha (int)(0.5 * 255) = 127, right title still white. At y = 540, alpha 0.9 turns the
        // right title to the accent colour. At y = 0 the user id shows instead of the title.
        scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // Overscroll can report a negative y; clamping it keeps alpha from going below 0.
                if (y < 0) {
                    y = 0;
                }
                float alpha = (float) y / topLayout.getHeight();
                if (alpha <= 0) {
                    userIdView.setVisibility(View.VISIBLE);
                    meTitleView.setVisibility(View.GONE);
                    alpha = 0;
                } else {
                    userIdView.setVisibility(View.GONE);
                    meTitleView.setVisibility(View.VISIBLE);
                }
                if (alpha > 1) {
                    alpha = 1;
                }
                meTitleView.setAlpha(alpha);
                shadowView.setAlpha(1 - alpha);

                if (statusBarTinted) {
                    statusBarView.setBackgroundColor(Color.argb((int) (alpha * 255), 0xFF, 0xFF, 0xFF));
                }
                contentView.setBackgroundColor(Color.argb((int) (alpha * 255), 0xFF, 0xFF, 0xFF));
                contentView.invalidate();

                //修改顶部文字颜色
                if (alpha > 0.8) {
                    titleDark = true;
                    rightTitleView.setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    titleDark = false;
                    rightTitleView.setTextColor(getResources().getColor(R.color.home_white));
                }
            }
        });

        //click listeners
        this.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openProfileEdit(getActivity(),null,null);

            }
        });

        myCoinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wallet opens only when a cached user exists, but the tap is tracked either
                // way.
                if (UserManager.getCurrentUser() != null) {
                    Navigator.openWallet(getActivity());
                }
                EventTracker.getInstance().track("wdzy.wdzs");
            }
        });

        certificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with request code 1, which onActivityResult checks to show the certified
                // state.
                Navigator.openCertification(getActivity(), HomeRouter.getCertificationUrl(), 1);
                EventTracker.getInstance().track("wdzy.rz");
            }
        });

        myLevelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openWebPage(getActivity(), HomeRouter.getLevelUrl(), "");
                EventTracker.getInstance().track("wdzy.wddj");
            }
        });

        contributionListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getCurrentUser() != null) {
                    Navigator.openWebPage(getContext(), String.format(HomeRouter.getContributionUrl
                            (AccountManager.getCurrentUser().getUid())));
                }
                EventTracker.getInstance().track("wdzy.ypgxb");
            }
        });

        // Opens a chat keyed by the current user's own id and nickname.
        socialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openChat(getContext(), UserManager.getCurrentUser().getId(), UserManager.getCurrentUser()
                        .getNickname());
                EventTracker.getInstance().track("lkq.wdlkq");
            }
        });

        anchorLabelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openWebPage(getContext(), HomeRouter.getAnchorLabelUrl());
            }
        });

        rightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openCoverSetting(getActivity());
                EventTracker.getInstance().track("wdzy.bj");
            }
        });

        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openWebPage(getContext(), HomeRouter.getFeedbackUrl());
                EventTracker.getInstance().track("wdzy.yjfk");
            }
        });

        managerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openManager(getContext());
            }
        });

        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getCurrentUser() != null) {
                    Navigator.openSettings(getActivity(), AccountManager.getCurrentUser().getUid(), emid);
                }
                EventTracker.getInstance().track("wdzy.sz");
            }
        });

        fansCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getCurrentUser() != null) {
                    Navigator.openUserList(getActivity(), "fans", AccountManager.getCurrentUser().getUid());
                }
                EventTracker.getInstance().track("wdzy.fs");
            }
        });

        concernCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getCurrentUser() != null) {
                    Navigator.openUserList(getActivity(), "follow", AccountManager.getCurrentUser().getUid());
                }
                EventTracker.getInstance().track("wdzy.gz");
            }
        });

        sendCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userId is set by bindUser, so taps before the first bind do nothing.
                if (userId != null) {
                    Navigator.openWebPage(getContext(), HomeRouter.getSentGiftsUrl(userId));
                }
            }
        });

        receiveCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The received count opens the contribution page for the bound userId, while
                // contributionListLayout uses the account uid.
                if (userId != null) {
                    Navigator.openWebPage(getContext(), HomeRouter.getContributionUrl(userId));
                }
            }
        });

        missionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openMission(getContext());
            }
        });
        // Runs after all listeners are wired, so the tip's visibility depends only on the stored
        // preference.
        showProfileTipIfNeeded();
    }

    /**
     * Writes false to "profile_tip", so every later showProfileTipIfNeeded hides the tip; it is
     * static so it can be called without a fragment instance.
     */
    public static void onAppExit() {
        PreferenceUtil.putBoolean("profile_tip", false);
    }

    @Override
    public void onStop() {
        super.onStop();
        profileTipView.setVisibility(View.GONE);
        onAppExit();
    }

    /**
     * The default of true means the tip is shown until onAppExit has stored false.
     */
    private void showProfileTipIfNeeded() {
        if (PreferenceUtil.getBoolean("profile_tip", true)) {
            profileTipView.setVisibility(View.VISIBLE);
        } else {
            profileTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onContributionsLoaded(List<UserContribution> userContributions, String type) {
        if (userContributions != null) {
            switch (userContributions.size()) {
                case 3:
                    showContribution(rank3View, userContributions.get(2));
                case 2:
                    showContribution(rank2View, userContributions.get(1));
                case 1:
                    showContribution(rank1View, userContributions.get(0));
                default:
                    break;
            }
        }
    }

    @Override
    public void onContributionsError(String msg) {

    }

    @Override
    public void onContributionsEmpty() {

    }

    /**
     * Sets the contributor's avatar and identify state, then makes the rank view visible.
     */
    private void showContribution(AvatarLevelViewFresco avatarLevelView, UserContribution userContribution) {
        avatarLevelView.setAvatarUrl(userContribution.getAvatarUrl());
        avatarLevelView.setIdentify(userContribution.getIdentify());
        avatarLevelView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager
                .PERMISSION_GRANTED) {
            resetAlbumState();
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

    //album
    @Override
    public void onAddPhotoClicked() {
        if (albumAction != -1) {
            LogUtil.d(TAG, "album processing, state: " + albumAction);
            return;
        }
        if (albumSize < 4) {
            final AlbumMenuDialog dialog = AlbumMenuDialog.newInstance(1);
            dialog.setShowDelete(false);

            //add listeners
            dialog.setCameraClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is checked again on tap because the dialog can be open while
                    // another action starts; the camera file path is created before the camera
                    // opens so request 5001 can find it.
                    if (albumAction == -1) {
                        albumRefreshPending = true;
                        albumAction = 1;
                        cameraPath = UserManager.newCameraPath();
                        CameraUtil.openCamera(HomeMeFragment.this, cameraPath);
                    }
                    dialog.dismiss();
                }
            });

            dialog.setAlbumClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same guard as the camera choice, but the photo comes from openGallery and
                    // returns through photoCallback.
                    if (albumAction == -1) {
                        albumRefreshPending = true;
                        albumAction = 1;
                        openGallery();
                    }
                    dialog.dismiss();
                }
            });

            dialog.show(getFragmentManager(), "album_menu_dialog");
            EventTracker.getInstance().track("wdzy.djtj");

        } else {
            LogUtil.d(TAG, "album is full, size: " + albumSize);
        }
    }

    @Override
    public void onPhotoItemClicked(final int position) {
        if (albumAction != -1) {
            LogUtil.d(TAG, "album processing, state: " + albumAction);
            return;
        }
        final AlbumMenuDialog dialog = AlbumMenuDialog.newInstance(2);
        dialog.setShowDelete(true);


        dialog.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete needs no picker, so the loading dialog and the presenter call start
                // straight away with action 3; the tap is tracked even when another action blocks
                // it.
                if (albumAction == -1) {
                    albumAction = 3;
                    ((BaseActivity) getActivity()).showLoadingWithMessage(getString
                            (R.string.tip_deleting), false);
                    photoPresenter.deletePhoto(position, albumAdapter.getPhotoUrl(position));
                }
                EventTracker.getInstance().track("djzp.sczp");
                dialog.dismiss();
            }
        });

        dialog.setPhotoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preview gets the adapter's whole list and the tapped position.
                Navigator.openPhotoPreview(getContext(), (ArrayList<String>) albumAdapter.getPhotos(), position, true);
                EventTracker.getInstance().track("djzp.ckyt");
                dialog.dismiss();
            }
        });

        dialog.setCameraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replace works like add but also records replacePosition, which the crop and
                // picker results later read.
                if (albumAction == -1) {
                    albumRefreshPending = true;
                    albumAction = 2;
                    replacePosition = position;
                    cameraPath = UserManager.newCameraPath();
                    CameraUtil.openCamera(HomeMeFragment.this, cameraPath);
                }
                dialog.dismiss();
            }
        });

        dialog.setAlbumClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumAction == -1) {
                    albumRefreshPending = true;
                    albumAction = 2;
                    replacePosition = position;
                    openGallery();
                }
                dialog.dismiss();
            }
        });

        dialog.show(getFragmentManager(), "album_menu_dialog");
        EventTracker.getInstance().track("wdzy.djzp");
    }

    @Override
    public void onDeleteSuccess(int position) {
        LogUtil.d(TAG, "delete success, at position: " + position);
        albumAdapter.removeItem(position);
        albumSize = albumAdapter.getPhotoCount();
        LogUtil.d(TAG, "delete success, album size now:" + albumSize);
        ToastUtil.showToast(R.string.delete_success);
        resetAlbumState();
    }

    @Override
    public void onReplaceSuccess(int position, String url) {
        LogUtil.d(TAG, "replace success, new img path: " + url + ", at position: " + position);
        albumAdapter.updateItem(position, url);
        ToastUtil.showToast(R.string.replace_success);
        resetAlbumState();
        albumRefreshPending = true;
    }

    @Override
    public void onUploadSuccess(String url) {
        LogUtil.d(TAG, "upload success, new img path: " + url);
        albumAdapter.addItem(url);
        albumSize = albumAdapter.getPhotoCount();
        LogUtil.d(TAG, "upload success, album size now:" + albumSize);
        ToastUtil.showToast(R.string.upload_success);
        resetAlbumState();
        albumRefreshPending = true;
    }

    @Override
    public void onAlbumError(String msg) {
        LogUtil.d(TAG, "album error, msg:" + msg);
        ToastUtil.showToast(msg);
        resetAlbumState();
    }

    /**
     * Returns the album to idle and hides the loading dialog shown by the upload, replace and
     * delete steps; it casts the host to BaseActivity, so the fragment needs such a host.
     */
    private void resetAlbumState() {
        replacePosition = -1;
        albumAction = -1;
        cameraPath = null;
        albumRefreshPending = false;
        galleryPending = false;
        ((BaseActivity) getActivity()).hideLoading();
    }

    /**
     * A null source resets the album. Otherwise the photo is cropped to a 1:1 square of at most
     * 750 by 750 into crop.jpg in the cache directory, which is overwritten on each crop; the
     * result returns under request code 69.
     */
    private void startCrop(Uri filePath) {
        if (filePath == null) {
            resetAlbumState();
            return;
        }
        UCropBuilder uCrop = UCropBuilder.of(filePath, Uri.fromFile(new File(getActivity().getCacheDir(), "crop.jpg")));
        uCrop.setAspectRatio(1.0F, 1.0F);
        uCrop.setMaxResultSize(750, 750);
        startActivityForResult(uCrop.getIntent(getContext()), 69);
    }

    /**
     * Marks a pick as pending, initialises GalleryFinal with a Fresco image loader, and hands it
     * request 1001 together with photoCallback, whose success and failure methods carry the flow
     * on.
     */
    private void openGallery() {
        galleryPending = true;
        FrescoImageLoader imageLoader = new FrescoImageLoader(AppContextHolder.getContext());
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .a(true)
                .d(1)
                .e(1)
                .b(750)
                .c(750)
                .build();
        GalleryFinal.init(new CoreConfig.Builder(getActivity(), imageLoader).a(true).build());
        GalleryFinal.a(1001, functionConfig, photoCallback);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (!TextUtils.isEmpty(cameraPath)) {
            outState.putString("camera_path", cameraPath);
        }
        super.onSaveInstanceState(outState);
    }

}
