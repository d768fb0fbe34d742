/*
 * A transparent, focusable popup with two publish entries: record a small video, or pick up to
 * nine items from the gallery and open a publish screen with them. Subclasses override init() and
 * getLayoutId() to swap the layout and add entries, and they call super.init() to keep these two
 * buttons. Gallery results come back through photoCallback. A single picked item with mime type
 * 201 goes to the single-image publish screen, and any other selection goes to the multi-image
 * publish fragment.
 */
package com.elveza.modulebase.social;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.BasePopupWindow;
import com.elveza.modulebase.R;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.List;

public class SocialRightMenuPopup extends BasePopupWindow implements View.OnClickListener {

    private final FragmentActivity activity;
    private TextView publishVideoView;
    private TextView publishAlbumView;
    private Fragment fragment;
    private ShareSelectListener listener;

    public SocialRightMenuPopup(Fragment fragment, FragmentActivity activity, LayoutInflater inflate) {
        super(activity);
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    protected void init() {

        // Wrap-content size. Being focusable and outside-touchable lets a tap outside close the
        // popup.
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setAnimationStyle(R.style.home_right_menu_animation);
        // On older platform versions, a background drawable is also required for an outside tap to
        // dismiss a PopupWindow.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bindViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_social_right_menu;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. The listener must be set before the video entry is tapped,
        // because it is called without a null check.
        if (v.getId() == publishVideoView.getId()) {
            // The same path goes to the listener and to the recorder screen, so both see one
            // value.
            String vPath = UserManager.getVideoPath();
            listener.onSharePathSelected(vPath);
            AppNavigator.openSmallVideoRecordWithPhoto(activity, null, vPath);
            StatisticsManager.getInstance().putButtonData("fbdt.sp");
            dismiss();
        } else if (v.getId() == publishAlbumView.getId()) {
            openGalleryPicker();
            StatisticsManager.getInstance().putButtonData("fbdt.xc");
            dismiss();
        }
    }

    private void bindViews() {
        publishVideoView = (TextView) getRootView().findViewById(R.id.publish_video);
        publishAlbumView = (TextView) getRootView().findViewById(R.id.publish_from_album);

        publishVideoView.setOnClickListener(this);
        publishAlbumView.setOnClickListener(this);
    }

    private void openGalleryPicker() {
        // Request code 1001 is echoed back to the callback, which does not check it. At most 9
        // items can be selected.
        GalleryFinal.openGalleryMuti(1001,
                new FunctionConfig.Builder().setMutiSelectMaxSize(9).build(),
                photoCallback);
    }

    public void setListener(ShareSelectListener listener) {
        this.listener = listener;
    }

    public interface ShareSelectListener {
        void onSharePathSelected(String path);
    }

    /**
     * Handed to GalleryFinal on each open. Once clearPhotoCallback has run, later picks pass null
     * to GalleryFinal.
     */
    private GalleryFinal.OnHanlderResultCallback photoCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            if (resultList != null && resultList.size() != 0) {
                LogUtil.d("select " + resultList.size() + " photos");

                // Picking 1 item of mime type 201 opens the image publish screen with its path and
                // two empty strings. Picking three photos instead sends a list of three paths to
                // the tag publish fragment.
                if (resultList.size() == 1 && resultList.get(0).getMimeType() == 201) {
                    // Results use fragment's context and fragment itself, so the fragment must
                    // still be attached when the picker returns.
                    AppNavigator.openSocialPublishWithImage(fragment.getContext(), resultList.get(0).getPhotoPath(), "", "");
                } else {
                    ArrayList<String> urls = new ArrayList<>();
                    for (int i = 0; i < resultList.size(); i++) {
                        urls.add(resultList.get(i).getPhotoPath());
                    }
                    AppNavigator.openSocialPublishFragmentWithTags(fragment, urls, null, null);
                }

            } else {
                LogUtil.d("select 0 photos");
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            LogUtil.d("select photo fail");
        }
    };

    public void clearPhotoCallback() {
        if (photoCallback != null) {
            photoCallback = null;
        }
    }
}
