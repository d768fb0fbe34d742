/*
 * Shows a loading dialog with a frame animation, registered in the activity's support
 * FragmentManager under the class name as its tag. The static show, isShowing, dismiss and
 * showError helpers all find the one instance through that tag, so show must run before the
 * others. onCreateDialog builds the views and starts the animation. showErrorView later stops the
 * animation, swaps the spinner for an error message with a tappable dial span, and shows a quit
 * button that runs the caller's listener and then closes the dialog.
 */
package com.elveza.android.kaihu.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.kaihu.R;

/**
 * 加载fragment
 */
public class KaihuLoadingFragment extends DialogFragment {
    /**
     * Views looked up in onCreateDialog. They stay null until the dialog is created, and
     * showErrorView uses them, so it only works once the dialog exists.
     */
    private RelativeLayout loadingLayout;
    private ImageView loadingImage;
    private TextView descView;
    private Button quitButton;
    private ImageView cancelButton;
    /**
     * Frame animation taken from the loading image's drawable. It is stopped when the error view
     * replaces the spinner.
     */
    private AnimationDrawable animation;

    /**
     * 创建一个新的实例
     *
     * @return
     */
    public static KaihuLoadingFragment newInstance() {
        // Takes no arguments, so every instance starts in the loading state.
        KaihuLoadingFragment fragment = new KaihuLoadingFragment();
        return fragment;
    }

    /**
     * 显示进度条
     *
     * @param activity
     */
    public static void show(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        KaihuLoadingFragment kaihuLoadingFragment = KaihuLoadingFragment.newInstance();
        // The class name is the tag, and the other static helpers look the fragment up by this
        // same string.
        kaihuLoadingFragment.show(manager, KaihuLoadingFragment.class.getName());
        // Flushes the commit so that findFragmentByTag in isShowing, dismiss or showError finds
        // the fragment as soon as this returns, not on a later main-loop pass.
        manager.executePendingTransactions();
    }

    /**
     * 关闭进度条
     *
     * @param activity
     */
    public static void dismiss(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag
                (KaihuLoadingFragment.class.getName());
        if (fragment instanceof KaihuLoadingFragment) {
            KaihuLoadingFragment kaihuLoadingFragment = (KaihuLoadingFragment) fragment;
            if (isShowing(activity)) {
                // Allows state loss so that dismissing does not throw when called after the
                // activity has saved its state.
                kaihuLoadingFragment.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * 进度是否显示
     *
     * @param activity
     * @return
     */
    public static boolean isShowing(FragmentActivity activity) {
        // Only tests whether a fragment with this tag is registered, not whether its dialog is on
        // screen.
        return activity.getSupportFragmentManager().findFragmentByTag(KaihuLoadingFragment.class.getName()) != null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Kaihu_dialog_fullscreen);
        loadingLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_kaihu_loading, null);
        loadingImage = (ImageView) loadingLayout.findViewById(R.id.iv_loading);
        cancelButton = (ImageView) loadingLayout.findViewById(R.id.lite_loading_cancel);
        descView = (TextView) loadingLayout.findViewById(R.id.tv_des);
        quitButton = (Button) loadingLayout.findViewById(R.id.btn_quit);
        // The layout's ImageView must hold an AnimationDrawable; otherwise this cast throws
        // ClassCastException.
        animation = (AnimationDrawable) loadingImage.getDrawable();
        animation.start();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity, not only the dialog.
                getActivity().finish();
            }
        });
        dialog.setContentView(loadingLayout);
        // The dialog stays cancelable, but outside touches are turned off and the key listener
        // below consumes Back, so neither gesture closes it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true for both the down and the up Back event, consuming them. Other keys
                // fall through to default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }

    /**
     * 显示出错信息
     *
     * @param onclick
     */
    public static void showError(FragmentActivity activity, final View.OnClickListener onclick) {
        // Requires show to have run first. Throws IllegalStateException when no loading fragment
        // is registered.
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(KaihuLoadingFragment.class.getName());
        if (fragment instanceof KaihuLoadingFragment) {
            KaihuLoadingFragment loadingFragment = (KaihuLoadingFragment) fragment;
            // Delegates to the instance so that its own views and animation are changed.
            loadingFragment.showErrorView(onclick);
        } else {
            throw new IllegalStateException("fragment is null or not subclass of " +
                    "KaihuLoadingFragment ");
        }
    }

    private void showErrorView(final View.OnClickListener onclick) {
        // This null check covers a call made before onCreateDialog has run; the view fields get no
        // such check.
        if (animation != null) {
            animation.stop();
        }
        String errorMsg = "网络异常, 请稍后重试。\n如有疑问, 请联系示例公司客服12345。";
        SpannableString msg = new SpannableString(
                errorMsg);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources()
                .getColor(R.color.color_999));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.general_blue));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Dials the number taken from string resources, not the text under the span.
                KaihuUtils.dialPhone(getActivity(), getResources().getString(R.string.trade_service_tel));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // Greys the whole message. The inclusive end lets text appended later inherit the colour.
        msg.setSpan(foregroundColorSpan, 0, errorMsg.length(), Spanned
                .SPAN_EXCLUSIVE_INCLUSIVE);
        // Covers the last six characters except the closing full stop. For the 34-character
        // message this is 28 to 33, which is the five characters just before the final '。'.
        msg.setSpan(clickableSpan, errorMsg.length() - 6, errorMsg.length() - 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        msg.setSpan(colorSpan, errorMsg.length() - 6, errorMsg.length() - 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is required for the ClickableSpan to receive taps.
        descView.setMovementMethod(LinkMovementMethod.getInstance());
        descView.setText(msg);
        descView.setTextColor(getResources().getColor(R.color.general_blue));
        loadingImage.setVisibility(View.GONE);
        // The quit button replaces the hidden spinner as the way to leave the error state.
        quitButton.setVisibility(View.VISIBLE);
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first and then the dialog closes. onclick is used as
                // given, so a null listener throws here.
                onclick.onClick(v);
                dismissAllowingStateLoss();
            }
        });
    }
}
