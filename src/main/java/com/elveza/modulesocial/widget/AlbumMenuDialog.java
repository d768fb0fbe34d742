/*
 * A bottom-anchored menu dialog offering camera, album and cancel, plus delete and view-photo rows
 * when enabled. newInstance stores the menu type in the arguments. The click listeners and the
 * delete flag are plain fields that the caller must set before the view is created, because
 * onCreateView reads them once to wire the rows. onStart stretches the window to the screen width
 * and pins it to the bottom, and onStop attaches the exit animation. For the replace type,
 * onResume and onPause mark the start and end of an analytics page.
 */
package com.elveza.modulesocial.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.modulesocial.R;
import com.umeng.analytics.MobclickAgent;

public class AlbumMenuDialog extends SafeDialogFragment
{
    /**
     * Arguments key for the menu type; newInstance writes it and onCreateView reads it back.
     */
    public static final String ALBUM_MENU_DIALOG = "album_menu_dialog";

    public static final int TYPE_ADD = 1;
    public static final int TYPE_REPLACE = 2;
    public static final int TYPE_SOCIAL_PUBLISH = 3;

    /**
     * Only the menu type lives in the arguments. These listeners and mShowDelete are fields only,
     * so a dialog re-created by the framework through the no-argument constructor comes back
     * without them.
     */
    private View.OnClickListener mDeleteClickListener;
    private View.OnClickListener mPhotoClickListener;
    private View.OnClickListener mCameraClickListener;
    private View.OnClickListener mAlbumClickListener;
    private LinearLayout    mDeleteView;
    private LinearLayout    mPhotoView;
    private TextView        mDeleteTextView;
    private TextView        mPhotoTextView;
    private TextView        mCameraTextView;
    private TextView        mAlbumTextView;
    private TextView        mCancelTextView;
    private boolean         mShowDelete;
    private int             mMenuType;

    /**
     * No-argument constructor, which the framework needs to re-create the fragment.
     */
    public AlbumMenuDialog() { }


    public static AlbumMenuDialog newInstance(int menuType)
    {
        Bundle bundle = new Bundle();
        bundle.putInt(ALBUM_MENU_DIALOG, menuType);
        AlbumMenuDialog fragment = new AlbumMenuDialog();
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so that it is in place before the dialog is built.
        setStyle(1, R.style.album_menu_dialog);
        setCancelable(true);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A missing value yields 0, which matches none of the TYPE constants, so no analytics page
        // is tracked.
        mMenuType = getArguments().getInt(ALBUM_MENU_DIALOG, 0);
        // getDialog returns null when the fragment is not shown as a dialog, and the window setup
        // is then skipped.
        if (getDialog() != null)
        {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setWindowAnimations(R.style.album_menu_animation);
        }

        View rootView = inflater.inflate(R.layout.fragment_album_menu_dialog, container, false);

        // The delete and view-photo rows are looked up, wired and made visible only when
        // mShowDelete is true. Otherwise they keep the visibility set in the layout.
        if (mShowDelete)
        {
            mDeleteView = (LinearLayout) rootView.findViewById(R.id.delete_button);
            mDeleteTextView = (TextView) rootView.findViewById(R.id.text_delete);
            mDeleteTextView.setOnClickListener(mDeleteClickListener);
            mDeleteView.setVisibility(View.VISIBLE);

            mPhotoView = (LinearLayout) rootView.findViewById(R.id.view_photo_button);
            mPhotoTextView = (TextView) rootView.findViewById(R.id.text_view_photo);
            mPhotoTextView.setOnClickListener(mPhotoClickListener);
            mPhotoView.setVisibility(View.VISIBLE);
        }

        mCameraTextView = (TextView) rootView.findViewById(R.id.text_camera);
        // If the camera or album listener was never set, a tap on that row does nothing.
        mCameraTextView.setOnClickListener(mCameraClickListener);

        mAlbumTextView = (TextView) rootView.findViewById(R.id.text_album);
        mAlbumTextView.setOnClickListener(mAlbumClickListener);

        mCancelTextView = (TextView) rootView.findViewById(R.id.text_cancel);
        mCancelTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlbumMenuDialog.this.dismiss();
            }
        });

        return rootView;
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // onPageStart and onPageEnd sit in onResume and onPause under the same condition, so each
        // start has a matching end.
        if (mMenuType == TYPE_REPLACE)
            MobclickAgent.onPageStart("page.djzp");
    }


    @Override
    public void onPause()
    {
        super.onPause();
        if (mMenuType == TYPE_REPLACE)
            MobclickAgent.onPageEnd("page.djzp");
    }


    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            // The width becomes the full display width, while the height stays as the window
            // currently has it.
            int height = dialog.getWindow().getAttributes().height;
            dialog.getWindow().setLayout(width, height);

            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            dialog.getWindow().setAttributes(layoutParams);

        }
    }


    @Override
    public void onStop()
    {
        // The exit animation is attached to the root view before super.onStop runs.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_album_menu_disappear);
        getView().setAnimation(animation);
        super.onStop();
    }


    public void setAlbumClickListener(View.OnClickListener mAlbumClickListener)
    {
        this.mAlbumClickListener = mAlbumClickListener;
    }


    public void setCameraClickListener(View.OnClickListener mCameraClickListener)
    {
        this.mCameraClickListener = mCameraClickListener;
    }


    public void setDeleteClickListener(View.OnClickListener mDeleteClickListener)
    {
        this.mDeleteClickListener = mDeleteClickListener;
    }


    public void setPhotoClickListener(View.OnClickListener mPhotoClickListener)
    {
        this.mPhotoClickListener = mPhotoClickListener;
    }


    /**
     * Must be called before the dialog's view is created; a change made afterwards does not show
     * or hide the rows.
     */
    public void setShowDelete(boolean mShowDelete)
    {
        this.mShowDelete = mShowDelete;
    }

}
