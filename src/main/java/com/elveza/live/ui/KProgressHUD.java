package com.elveza.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Chainable wrapper around one HudDialog created in the constructor. Settings made before show()
 * are stored and applied when the dialog first builds its views.
 */
public class KProgressHUD {
    private final Context context;
    private float dimAmount;
    private int baseColor;
    private int animationSpeed;
    private float cornerRadius;
    private boolean cancelable;
    private HudDialog dialog;

    /**
     * Defaults: dimAmount 0 leaves the screen behind undimmed, the base colour is a translucent
     * black, and corner radius 10 is passed to BackgroundLayout.
     */
    public KProgressHUD(Context context) {
        this.context = context;
        dialog = new HudDialog(context);
        dimAmount = 0f;
        baseColor = 0x60000000;
        animationSpeed = 1;
        cornerRadius = 10;
        cancelable = true;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * Only PROGRESS_WHEEL installs a view. Any other style leaves the dialog as it is.
     */
    public KProgressHUD setStyle(Style hudStyle) {
        Context context = this.context;
        if (hudStyle == Style.PROGRESS_WHEEL) {
            ProgressWheel progressWheel = new ProgressWheel(context);
            dialog.setCustomView(progressWheel);
        }
        return this;
    }

    public KProgressHUD setLabel(String label) {
        dialog.setLabelText(label);
        return this;
    }

    public KProgressHUD setCancelable(boolean isCancellable) {
        dialog.setCancelable(isCancellable);
        return this;
    }

    /**
     * The value is read only in the dialog's onCreate, so a change made after the first show() is
     * not applied.
     */
    public KProgressHUD setCanceledOnTouchOutside2(boolean isCanceledOnTouchOutside) {
        dialog.setCancelableOnTouchOutside(isCanceledOnTouchOutside);
        return this;
    }

    /**
     * The guard makes repeated show() calls harmless.
     */
    public KProgressHUD show() {
        if (!isShowing2()) {
            dialog.show();
        }
        return this;
    }

    public boolean isShowing2() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Calling this before show() or twice is a no-op.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Its views exist only after onCreate. Setters store values in fields for initViews to apply,
     * and touch the views only once they exist.
     */
    private class HudDialog extends Dialog {
        private View customView;
        private int width;
        private int height;
        private FrameLayout container;
        private TextView labelView;
        private String label;
        private TextView detailsView;
        private String details;
        private BackgroundLayout background;
        private boolean cancelableOnTouchOutside = false;

        public HudDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This must run before setContentView, because the window rejects feature requests
            // once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.kprogresshud_hud);

            Window window = getWindow();
            // The transparent window background leaves only BackgroundLayout's rounded colour
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The range is 0 to 1. With the default 0, FLAG_DIM_BEHIND is set but nothing darkens.
            layoutParams.dimAmount = KProgressHUD.this.dimAmount;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);

            setCanceledOnTouchOutside(cancelableOnTouchOutside);
            initViews();
        }

        private void initViews() {
            background = (BackgroundLayout) findViewById(R.id.background);
            background.setBaseColor(baseColor);
            background.setCornerRadius(cornerRadius);

            // A width of 0 keeps the size from the layout file. Otherwise width and height are
            // taken as dp and converted to px.
            if ((width != 0)) {
                applySize();
            }
            container = (FrameLayout) findViewById(R.id.container);
            addCustomView(customView);
            labelView = (TextView) findViewById(R.id.label);
            if (label != null) {
                labelView.setText(label);
                labelView.setVisibility(View.VISIBLE);
            } else {
                labelView.setVisibility(View.GONE);
            }

            detailsView = (TextView) findViewById(R.id.details_label);
            if (details != null) {
                detailsView.setText(details);
                detailsView.setVisibility(View.VISIBLE);
            } else {
                detailsView.setVisibility(View.GONE);
            }
        }

        /**
         * A null view is skipped, so the container keeps whatever it already holds.
         */
        private void addCustomView(View customView) {
            if (customView != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                customView.setLayoutParams(layoutParams);
                container.addView(customView, layoutParams);
            }
        }

        private void applySize() {
            ViewGroup.LayoutParams params = background.getLayoutParams();
            params.width = DensityUtil.dp2px(width);
            params.height = DensityUtil.dp2px(height);
            background.setLayoutParams(params);
        }

        /**
         * Null is ignored and the previous view stays. Before the first show the view waits in
         * customView for initViews.
         */
        public void setCustomView(View view) {
            if (view != null) {
                customView = view;
                if (customView instanceof ProgressWheel) {
                    ((ProgressWheel) customView).setCircleRadius(DensityUtil.dp2px(45.0F));
                    ((ProgressWheel) customView).setBarWidth(DensityUtil.dp2px(2.0F));
                    ((ProgressWheel) customView).setBarColor(getContext().getResources().getColor(R.color.colorAccent));
                    ((ProgressWheel) customView).spin();
                }
                // The container exists only after onCreate. While showing, the old view is removed
                // so only one is ever present.
                if (isShowing()) {
                    container.removeAllViews();
                    addCustomView(view);
                }
            }
        }

        /**
         * A null label hides the label view instead of showing empty text.
         */
        public void setLabelText(String labelText) {
            this.label = labelText;
            if (labelView != null) {
                if (label != null) {
                    labelView.setText(labelText);
                    labelView.setVisibility(View.VISIBLE);
                } else {
                    labelView.setVisibility(View.GONE);
                }
            }
        }

        public void setCancelableOnTouchOutside(boolean value) {
            this.cancelableOnTouchOutside = value;
        }
    }

    public static enum Style {
        PROGRESS_WHEEL
    }
}
