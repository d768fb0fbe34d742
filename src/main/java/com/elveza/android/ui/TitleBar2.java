/*
 * Screen title bar holding a back button, two alternative title texts, a code label with coloured
 * tag chips, jump arrows, a page-dot indicator and right-side buttons. Two loading displays are
 * switched through the shared progressMode flag: setProgressBarInTitle chooses between a progress
 * bar swapped with a tappable container and a loading layout swapped with the second-to-right
 * button. showProgress, hideProgress and isProgressHidden act on whichever display was chosen.
 * setActivity records the activity in SessionManager, sends right-button taps to the search screen
 * and makes the left button a refresh or back button, depending on the activity's class name.
 */
package com.elveza.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.berlin.SessionManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.route.ActivityNames;
import com.elveza.android.util.DimensUtil;

public class TitleBar2 extends LinearLayout {
    protected ImageView logoView;

    private RelativeLayout titleBarBackground;// 整个标题栏的背景
    private TextView leftButton;//左侧的返回按钮
    private ProgressBar progressBar;
    LinearLayout loadingLayout;
    private RelativeLayout progressRoot;
    private RelativeLayout progressContainer;
    private LinearLayout progressClickArea;
    private ImageView leftSpecialButton;
    private TextView rightButton;
    private TextView secondToRightButton;
    private Button searchButton;//搜索按钮
    private LinearLayout leftSpecialLayout;
    private LinearLayout centerPartLayout;
    private View titleDivider;

    public TextView getRightButton() {
        return rightButton;
    }

    public View getTitleDivider() {
        return titleDivider;
    }

    private TextView titleText;
    private TextView titleText2;
    private TextView rightText;

    private TextView codeText;
    private ImageView jumpUpView;
    private ImageView jumpDownView;
    private PageIndicator pageIndicator;
    private TextView selfSelectButton;

    /**
     * Selects which loading display is used: false pairs loadingLayout with secondToRightButton,
     * true pairs progressBar with progressContainer; it changes only in setProgressBarInTitle.
     */
    private boolean progressMode = false;

	/* 显示股票code码 */
    public void setCodeText(CharSequence codeText) {
        // The single empty tag is skipped by appendCodeTag, so only the plain code is set; the
        // label is made visible even when setCodeTags returned early.
        setCodeTags(codeText, "");
        this.codeText.setVisibility(VISIBLE);
    }

    public void setCodeTags(CharSequence codeText, CharSequence... tags) {
        // Leaves the label untouched for null, empty, or a String equal to "null". Otherwise the
        // text is replaced, so chips from an earlier call are dropped and this call's tags are
        // appended in order.
        if (codeText == null || codeText.equals("null") || codeText.equals("")) {
            return;
        }

        this.codeText.setGravity(Gravity.CENTER);
        this.codeText.setText(codeText);
        this.codeText.setTextColor(0xffaaaaaa);
        if (tags != null) {
            for (CharSequence tag : tags) {
                appendCodeTag(tag);
            }
        }
    }

    /**
     * Appends the tag as a chip: a separator space, then the tag padded with one space on each
     * side, drawn at 12 (via DimensUtil.toPx) in white on dark blue. For old text "600000" and tag
     * "ST", newCodeText is " ST " (length 4), spanStart is 7 and spanEnd is 11, so the spans cover
     * exactly " ST " in "600000  ST " and leave the separator at index 6 unstyled.
     */
    private void appendCodeTag(CharSequence tag) {
        if (tag == null || TextUtils.isEmpty(tag.toString())) {
            return;
        }

        CharSequence newCodeText = new StringBuilder().append(" ").append(tag).append(" ").toString();
        CharSequence oldCodeText = this.codeText.getText();
        int spanSize = DimensUtil.toPx(12.0F);
        int spanStart = oldCodeText.length() + 1;
        int spanEnd = newCodeText.length() + spanStart;

        SpannableStringBuilder newCode = new SpannableStringBuilder(oldCodeText);
        newCode.append(" ").append(newCodeText);

        newCode.setSpan(new AbsoluteSizeSpan(spanSize), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        newCode.setSpan(new BackgroundColorSpan(0xff364593), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        newCode.setSpan(new ForegroundColorSpan(0xffffffff), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        this.codeText.setText(newCode);
    }

    public void setCenterPartOnDoubleClickListener(OnTouchListener listener) {
        centerPartLayout.setOnTouchListener(listener);
    }

    public void setJumpUpOnClickListener(OnClickListener listener) {
        jumpUpView.setOnClickListener(listener);
    }

    public void setJumpDownClickListener(OnClickListener listener) {
        jumpDownView.setOnClickListener(listener);
    }


    public ImageView getJumpDownView() {

        return jumpDownView;
    }

    public ImageView getJumpUpView() {
        return jumpUpView;
    }

    public Button getSearchButton() {
        return searchButton;
    }

    public void setJumpArrowVisibility(int visibility) {
        jumpDownView.setVisibility(visibility);
        jumpUpView.setVisibility(visibility);
    }

    public void setJumpUpArrowVisibility(int visibility) {
        jumpUpView.setVisibility(visibility);
    }

    public void setJumpDownArrowVisibility(int visibility) {
        jumpDownView.setVisibility(visibility);
    }

    public void setSecondToRightButtonEms(int value) {
        secondToRightButton.setEms(value);
    }

    public void setSecondToRightButtonText(CharSequence resid) {
    	CharSequence text = resid;
    	// resid must be non-null; non-empty text becomes a plain String through toText, which
    	// drops any styling spans, while empty text is passed on as is.
    	if(!resid.equals("")){
    		text = toText(resid);
    	}

        secondToRightButton.setText(text);
    }

    public void setSecondToRightButtonVisibility(int visibility) {
        secondToRightButton.setVisibility(visibility);
    }

    public void setSecondToRightButtonListener(OnClickListener listener) {
        // In progress mode the button stays GONE, because the progress container and click area
        // forward their taps to it; otherwise setting a listener also shows the button.
        if (!progressMode) {
            secondToRightButton.setVisibility(View.VISIBLE);
        } else {
            secondToRightButton.setVisibility(View.GONE);
        }
        secondToRightButton.setOnClickListener(listener);
    }

    public void setSecondToRightButtonClickable(boolean flag) {
        secondToRightButton.setClickable(flag);
    }


    public void setLeftSpecialButtonVisibility(int visibility) {
        leftSpecialLayout.setVisibility(visibility);
    }

    public void setLeftSpecialButton(int resid) {
        leftSpecialButton.setImageResource(resid);
    }

    private String toText(CharSequence res) {
        String buttonName = "" + res;
        return buttonName;
    }


    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setLeftButtonVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }

    public void setLeftButtonListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightTextVisibility(int visibility) {
        rightText.setVisibility(visibility);
    }

    public void setRightTextListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    /**
     * Puts the text in titleText2 and clears titleText; setTitleNameCenter does the reverse, so
     * only one of the two holds text.
     */
    public void setTitleName(CharSequence text) {
        titleText.setText("");
        titleText2.setText(text);
    }

    public void setTitleName(String text) {
        titleText.setText("");
        titleText2.setText(text);
    }

    public TextView getTitleName2() {
        return titleText2;
    }

    /**
     * 标题居中使用
     *
     * @param text title
     */
    public void setTitleNameCenter(String text) {
        if (text != null) {
            text = text.trim();
        }
        titleText.setText(text);
        titleText2.setText("");
    }

    public void setTitleNameColor(int color) {
        titleText.setTextColor(color);
    }

    public void setLeftBackResource(int drawableRes) {
        leftButton.setBackgroundResource(drawableRes);
    }

    /**
     * Reads only titleText, so after setTitleName it returns an empty string, and after
     * setTitleNameCenter it returns the trimmed title.
     */
    public String getTitleName() {
        return titleText.getText().toString();
    }

    public TextView getTitleNameText() {
        return titleText;
    }

    public void setCustomRightButton(int res) {
        rightButton.setBackgroundResource(res);
        rightButton.setGravity(Gravity.CENTER);
    }

    public void setRightButtonListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }


    public void setPageCount(int count) {
        // The indicator is created on the first call and reused after that; setCurrentPage depends
        // on this having happened.
        if (pageIndicator == null) {
            pageIndicator = new PageIndicator(getContext());

        }
        if (count > 0) {
            pageIndicator.setPageCount(count);
            pageIndicator.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, getResources().getDisplayMetrics());
            pageIndicator.setLayoutParams(params);
            // Index 0 is left in place. With one child, the indicator is appended at index 1. With
            // two, the view at index 1 (for example, the indicator from an earlier call) is
            // removed and the indicator is appended, so repeated calls don't stack indicators.
            if (centerPartLayout.getChildCount() <= 1) {
                centerPartLayout.addView(pageIndicator);
            } else {
                centerPartLayout.removeViewAt(1);
                centerPartLayout.addView(pageIndicator);
            }
        } else {
            // A count of zero or less only hides the indicator and keeps its dots as they were.
            pageIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Requires an earlier setPageCount call, which creates pageIndicator; until then the field is
     * null.
     */
    public void setCurrentPage(int location) {
        pageIndicator.setCurrentPage(location);
    }

    public void setDropDownSwitchVisibility(int visibility) {
    }

    public void setLogoVisibility(int visibility) {
        // The logo drawable is loaded only when the logo is being shown; hiding it keeps the
        // current image.
        if (visibility == View.VISIBLE) {
            logoView.setImageResource(R.drawable.logo);
        }
        logoView.setVisibility(visibility);
    }

    public void setActivity(final Activity activity) {
        // The activity goes into a static field of SessionManager, so it is visible beyond this
        // view.
        SessionManager.foregroundActivity = activity;
        //搜索按钮点击事件
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search event is logged only for the activity named by
                // ActivityNames.homeActivityName; every host then opens the search activity by
                // class name.
                if (activity.getClass().getName().toString().equals(ActivityNames.homeActivityName)) {
                    EMLogEvent.w(activity, "jgg.nav.search");
                }
                Intent intent = new Intent();
                intent.setClassName(activity, "com.elveza.android.berlin.activity.SearchActivity");
                activity.startActivity(intent);
            }
        });
        // The splash activity gets the logo and a refresh background with no text on a left button
        // that does nothing on tap; every other activity hides the logo and gets a back button
        // that finishes it.
        if (activity.getClass().getName().toString().equals("com.elveza.android.berlin.activity.SplashActivity")) {
            logoView.setVisibility(View.VISIBLE);
            leftButton.setBackgroundResource(R.drawable.mainrefresh);
            leftButton.setText("");
            leftButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        } else {
            logoView.setVisibility(View.GONE);
            leftButton.setBackgroundResource(R.drawable.shape_title_bar_back);
            leftButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        }
    }

    /**
     * Each branch checks the current visibility first, so repeated calls change nothing. In
     * progress mode the bar replaces the container; otherwise the loading layout replaces the
     * second-to-right button, and nothing happens while loadingLayout is null.
     */
    public void showProgress() {
        if (progressMode) {
            if (progressBar.getVisibility() != VISIBLE) {
                progressContainer.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
            }
        } else {
            if (loadingLayout == null || loadingLayout.getVisibility() == VISIBLE) {
                return;
            }
            setSecondToRightButtonVisibility(View.GONE);
            loadingLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Mirrors showProgress, bringing back the container or the second-to-right button.
     */
    public void hideProgress() {
        if (progressMode) {
            if (progressBar.getVisibility() != GONE) {
                progressContainer.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
            }
        } else {
            if (loadingLayout == null || loadingLayout.getVisibility() == GONE) {
                return;
            }
            setSecondToRightButtonVisibility(View.VISIBLE);
            loadingLayout.setVisibility(GONE);
        }
    }

    public boolean isProgressHidden() {
        // Answers from the view that the current mode uses: progressBar when progressMode is true,
        // loadingLayout otherwise.
        return progressMode ? progressBar.getVisibility() != VISIBLE : loadingLayout.getVisibility() != VISIBLE;
    }

    /**
     * Applies one visibility to all four views regardless of progressMode, so VISIBLE shows the
     * loading layout and the progress bar together.
     */
    public void setTitleBarProgressVisibility(int visibility) {
        progressRoot.setVisibility(visibility);
        secondToRightButton.setVisibility(visibility);
        loadingLayout.setVisibility(visibility);
        progressBar.setVisibility(visibility);
    }

    public TextView getSelfSelectButton() {
        return selfSelectButton;
    }

    /**
     * Enabling starts idle: the container shows, the bar and loading layout are hidden, and both
     * tap areas replay a click on the hidden second-to-right button, so its listener still handles
     * taps. Disabling hides every progress view and shows the button again.
     */
    public void setProgressBarInTitle(boolean progressMode) {
        this.progressMode = progressMode;
        if (progressMode) {
            loadingLayout.setVisibility(GONE);
            setSecondToRightButtonVisibility(View.GONE);
            progressContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	secondToRightButton.performClick();
                }
            });
            progressClickArea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	secondToRightButton.performClick();
                }
            });
            progressRoot.setVisibility(VISIBLE);
            progressContainer.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        } else {
            setSecondToRightButtonVisibility(View.VISIBLE);
            loadingLayout.setVisibility(GONE);
            progressRoot.setVisibility(GONE);
            progressContainer.setVisibility(GONE);
            progressBar.setVisibility(GONE);
        }
    }

    public void setLeftButton(String text) {
    }

    public TextView getSecondToRightButton() {
        return secondToRightButton;
    }

    /**
     * Also paints titleBarBackground so the inner background matches the outer one.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        titleBarBackground.setBackgroundColor(color);
    }

    public ImageView getLeftSpecialBtn() {
        return leftSpecialButton;
    }

    public LinearLayout getCenterPartLayout() {
        return centerPartLayout;
    }

    protected TitleBar2() {
        super(null);
    }
}
