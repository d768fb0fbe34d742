/*
 * Shows a full-screen, frameless alert with a title, scrollable content and up to two buttons,
 * drawn over a blurred image of the dialog window itself. newInstance stores the texts in the
 * fragment arguments and the click listeners in fields. onCreate reads the arguments back,
 * onCreateView inflates the layout and finds the views, and onViewCreated fills them in and hides
 * each button whose listener is null. After the first layout pass, captureScreen captures the
 * decor view, BlurHelper blurs it, and the result becomes the background image. Both showAlert and
 * show add the fragment with commitAllowingStateLoss.
 */
package com.elveza.android.tradelite;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.tradelite.util.BlurHelper;

/**
 * 弹窗类
 */
public class TradeLiteAlertDialogFragment extends DialogFragment {
    /**
     * The inflated layout, set in onCreateView. onViewCreated uses it both to find views and to
     * wait for the first layout.
     */
    protected View rootView;
    private View divider;
    private ImageView backgroundView;
    private TextView titleView;
    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * Texts read from the arguments in onCreate. They stay null when no arguments were set.
     */
    private String titleText;
    private String contentText;
    private String leftText;
    private String rightText;
    /**
     * Listeners live only in these fields, not in the arguments Bundle. A fragment that the system
     * recreates through its no-argument constructor therefore comes back with both null and shows
     * no buttons.
     */
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    /**
     * Full form: left is the cancel-side button and right the confirm-side button. A null listener
     * hides its button in onViewCreated, so that button's text is then never shown.
     */
    public static TradeLiteAlertDialogFragment newInstance(String title,
                                                           String content,
                                                           String left,
                                                           String right,
                                                           View.OnClickListener leftClickListener,
                                                           View.OnClickListener rightClickListener) {
        TradeLiteAlertDialogFragment dialogFragment = new TradeLiteAlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("left_text", left);
        bundle.putString("right_text", right);
        dialogFragment.setArguments(bundle);
        dialogFragment.setListeners(leftClickListener, rightClickListener);

        return dialogFragment;
    }

    /**
     * Single-button form. It passes null for the left text and listener, so only the confirm
     * button shows and the divider is hidden.
     */
    public static TradeLiteAlertDialogFragment newInstance(String title,
                                                           String content,
                                                           String right,
                                                           View.OnClickListener rightClickListener) {

        return newInstance(title, content, null, right, null, rightClickListener);
    }

    /**
     * Adds the fragment under the fixed tag "alert_tag". commitAllowingStateLoss lets this run
     * even after the activity state has been saved, but the transaction is then not part of the
     * saved state.
     */
    public void showAlert(FragmentManager manager) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, "alert_tag");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.titleText = getArguments().getString("title");
            this.contentText = getArguments().getString("content");
            this.contentText = getArguments().getString("content");
            this.leftText = getArguments().getString("left_text");
            this.rightText = getArguments().getString("right_text");
        }
        // STYLE_NO_FRAME with theme 0 drops the default dialog frame, so the layout's own views
        // and the blurred image make up the whole dialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window attributes are set in onStart because the dialog window exists by then.
        // MATCH_PARENT on both sides plus a transparent background makes the dialog cover the
        // screen, and that full window is what captureScreen later copies.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(R.color.transparent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned view into its
        // dialog itself.
        this.rootView
                = inflater.inflate(R.layout.trade_lite_fragment_alert, container, false);
        this.backgroundView = (ImageView) rootView.findViewById(R.id.iv_bg);
        this.titleView = (TextView) rootView.findViewById(R.id.tv_title);
        this.contentView = (TextView) rootView.findViewById(R.id.tv_content);
        this.cancelButton = (TextView) rootView.findViewById(R.id.btn_cancel);
        this.confirmButton = (TextView) rootView.findViewById(R.id.btn_confirm);
        this.divider = rootView.findViewById(R.id.divider);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The capture waits for the first layout of the dialog window, so the decor view has a
        // size and a drawing cache to copy.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the capture and blur run once, not on every
                // later layout pass.
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // 背景图（弹窗截图后模糊处理）
                backgroundView
                        .setImageBitmap(BlurHelper.blur(captureScreen(), 20, true));
            }
        });
        titleView.setText(titleText);
        contentView.setText(contentText);
        // ScrollingMovementMethod lets long content scroll inside the TextView.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Each button dismisses the dialog before calling its listener. A missing listener hides
        // both the button and the divider, so with only one button the divider is gone.
        if (leftListener != null) {
            cancelButton.setText(leftText);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    leftListener.onClick(v);
                }
            });
        } else {
            cancelButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        if (rightListener != null) {
            confirmButton.setText(rightText);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    rightListener.onClick(v);
                }
            });
        } else {
            confirmButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        setupExtras(savedInstanceState);
    }

    private void setupExtras(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 显示对话框
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // Same as showAlert but with a caller-chosen tag. It uses commitAllowingStateLoss where
        // the base show commits normally, so it does not fail after the state has been saved.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 截屏
     *
     * @return Bitmap
     */
    public Bitmap captureScreen() {
        // Needs the dialog to exist and to have been laid out, which is why it is called from the
        // global layout callback. createBitmap over the cache's full width and height is taken
        // before destroyDrawingCache releases the cache.
        View decorView = getDialog().getWindow().getDecorView();
        decorView.buildDrawingCache();
        decorView.setDrawingCacheEnabled(true);
        Bitmap bmp = decorView.getDrawingCache();
        Bitmap screenBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight());
        decorView.destroyDrawingCache();

        return screenBmp;
    }

    /**
     * A null argument leaves its field unchanged, so calling this again with null does not clear
     * an earlier listener.
     */
    private void setListeners(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        if (leftListener != null) {
            this.leftListener = leftListener;
        }
        if (rightListener != null) {
            this.rightListener = rightListener;
        }
    }
}
