/*
 * Shows a full-width menu pinned to the bottom of the screen with camera, album and cancel
 * entries. It can also show delete and view-photo entries, or a view-video entry. Callers create
 * it with newInstance and must set the show flags and click listeners before it is shown, because
 * onCreateView reads them only once, while binding the inflated views. The menu type from the
 * arguments only decides whether onResume and onPause make their MobclickAgent calls.
 */
package com.elveza.emlive.user.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.live.ui.SafeDialogFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 相册菜单
 */
public class AlbumMenuDialog extends SafeDialogFragment {
    /**
     * Argument key under which newInstance stores the menu type.
     */
    public static final String ALBUM_MENU_DIALOG = "album_menu_dialog";

    private TextView mCameraTextView;
    private OnClickListener mCameraClickListener;

    private TextView mAlbumTextView;
    private OnClickListener mAlbumClickListener;

    private TextView mCancelTextView;

    private LinearLayout mDeleteView;
    /**
     * Read only in onCreateView; one flag makes both the delete row and the view-photo row
     * visible.
     */
    private boolean mShowDelete;
    private TextView mDeleteTextView;
    private OnClickListener mDeleteClickListener;

    private LinearLayout mPhotoView;
    private TextView mPhotoTextView;
    private OnClickListener mPhotoClickListener;

    private LinearLayout mVideoView;
    private boolean mShowVideo;
    private TextView mVideoTextView;
    private OnClickListener mVideoClickListener;

    public static final int TYPE_ADD = 1;
    public static final int TYPE_REPLACE = 2;
    public static final int TYPE_SOCIAL_PUBLISH = 3;

    /**
     * Read from the arguments and defaults to 0 when absent, which matches none of the TYPE
     * constants; in this class, only TYPE_REPLACE changes behaviour.
     */
    private int mMenuType;

    public static AlbumMenuDialog newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(ALBUM_MENU_DIALOG, type);
        AlbumMenuDialog dialog = new AlbumMenuDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the menu's own style with no title; setCancelable lets the back key dismiss it.
        setStyle(STYLE_NO_TITLE, R.style.album_menu_dialog);
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        mMenuType = arguments.getInt(ALBUM_MENU_DIALOG, 0);

        // getDialog() is null when a DialogFragment is not shown as a dialog, so window setup is
        // skipped in that case.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setWindowAnimations(R.style.album_menu_animation);
        }

        View view = inflater.inflate(R.layout.fragment_album_menu_dialog, container, false);

        // Without a flag, the layout's own visibility for those rows is left unchanged. With a
        // flag but a null listener, the row shows, but a tap does nothing.
        if (mShowDelete) {
            mDeleteView = (LinearLayout) view.findViewById(R.id.delete_button);
            mDeleteTextView = (TextView) view.findViewById(R.id.text_delete);
            mDeleteTextView.setOnClickListener(mDeleteClickListener);
            mDeleteView.setVisibility(View.VISIBLE);

            mPhotoView = (LinearLayout) view.findViewById(R.id.view_photo_button);
            mPhotoTextView = (TextView) view.findViewById(R.id.text_view_photo);
            mPhotoTextView.setOnClickListener(mPhotoClickListener);
            mPhotoView.setVisibility(View.VISIBLE);
        }

        if (mShowVideo) {
            mVideoView = (LinearLayout) view.findViewById(R.id.view_video_button);
            mVideoTextView = (TextView) view.findViewById(R.id.text_view_video);
            mVideoTextView.setOnClickListener(mVideoClickListener);
            mVideoView.setVisibility(View.VISIBLE);
        }

        mCameraTextView = (TextView) view.findViewById(R.id.text_camera);
        mCameraTextView.setOnClickListener(mCameraClickListener);

        mAlbumTextView = (TextView) view.findViewById(R.id.text_album);
        mAlbumTextView.setOnClickListener(mAlbumClickListener);

        mCancelTextView = (TextView) view.findViewById(R.id.text_cancel);
        mCancelTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMenuType == TYPE_REPLACE) {
            MobclickAgent.a("page.djzp");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMenuType == TYPE_REPLACE) {
            MobclickAgent.b("page.djzp");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Stretches the window to the full display width while keeping its current height,
            // then moves it to the bottom edge. This runs in onStart because the dialog window
            // exists by then.
            dialog.getWindow().setLayout(dm.widthPixels, dialog.getWindow().getAttributes().height);

            final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            dialog.getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onStop() {
        // Attaches the disappear animation to the root view before the base onStop runs; this
        // relies on getView() being non-null.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_album_menu_disappear);
        this.getView().setAnimation(animation);
        super.onStop();
    }

    /**
     * The listener setters must run before onCreateView, because a later call only replaces the
     * field and the views already bound keep the old listener.
     */
    public void setAlbumClickListener(OnClickListener albumClickListener) {
        mAlbumClickListener = albumClickListener;
    }

    public void setCameraClickListener(OnClickListener cameraClickListener) {
        mCameraClickListener = cameraClickListener;
    }

    public void setDeleteClickListener(OnClickListener deleteClickListener) {
        mDeleteClickListener = deleteClickListener;
    }

    public void setPhotoClickListener(OnClickListener photoClickListener) {
        mPhotoClickListener = photoClickListener;
    }

    public void setVideoClickListener(OnClickListener videoClickListener) {
        mVideoClickListener = videoClickListener;
    }

    /**
     * Follows the same timing rule as the listeners: the flag is read only when the view is
     * created.
     */
    public void setShowDelete(boolean showDelete) {
        mShowDelete = showDelete;
    }

    public void setShowVideo(boolean showVideo) {
        mShowVideo = showVideo;
    }
}
