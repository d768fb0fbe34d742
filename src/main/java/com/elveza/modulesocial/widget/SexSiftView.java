/*
 * Three-way gender filter (all, boy, girl), each option a layout with an icon and a label. The
 * view inflates itself, wires the three layouts to its click handler and starts with CHOOSE_ALL
 * shown as selected. A tap first asks the optional OnChooseFilter whether that choice is allowed.
 * An allowed choice updates the icons and label colors and then notifies the OnChooseListener. The
 * public setSexChoose changes only the display and notifies no one.
 */
package com.elveza.modulesocial.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.ContextUtil;
import com.elveza.modulesocial.R;

/**
 * description：性别筛选
 **/
public class SexSiftView extends LinearLayout implements View.OnClickListener {

    /**
     * These values are what setSexChoose takes and what both listener interfaces receive.
     */
    public static final int CHOOSE_ALL = 0;
    public static final int CHOOSE_BOY = 1;
    public static final int CHOOSE_GIRL = 2;

    private LinearLayout mGirlLayout;
    private LinearLayout mAllLayout;
    private LinearLayout mBoyLayout;
    private ImageView mBoyImage;
    private ImageView mGirlImage;
    private ImageView mAllImage;
    private TextView mGirlText;
    private TextView mBoyText;
    private TextView mAllText;

    /**
     * Holds a resolved color value, not a resource id, since it is passed straight to
     * setTextColor. setDefaultColorRes must therefore be given a color value.
     */
    private int mDefaultColorRes;
    private OnChooseListener mChooseListener;
    private OnChooseFilter mChooseFilter;

    /**
     * Both shorter constructors end up here. The default color is read before init because
     * resetView, called at the end of init, uses it for the two unselected labels.
     */
    public SexSiftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDefaultColorRes = ContextCompat.getColor(ContextUtil.getAppContext(), R.color.home_gray_8);
        init(context);
    }

    public SexSiftView(Context context) {
        this(context, null);
    }

    public SexSiftView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: the views must be inflated before findView can locate them, listeners
     * attach to the found layouts, and resetView needs all nine views.
     */
    private void init(Context context) {
        inflateView(context);
        findView();
        initView();
        resetView();
    }

    /**
     * Affects only later setTextChoose calls. Labels already drawn keep their color until the next
     * setSexChoose.
     */
    public void setDefaultColorRes(int defaultColorRes) {
        mDefaultColorRes = defaultColorRes;
    }

    public void setChooseListener(OnChooseListener listener) {
        mChooseListener = listener;
    }

    public void setChooseFilter(OnChooseFilter chooseFilter) {
        mChooseFilter = chooseFilter;
    }

    private void resetView() {
        setSexChoose(CHOOSE_ALL);
    }

    private void findView() {
        mGirlLayout = (LinearLayout) findViewById(R.id.gender_girl);
        mAllLayout = (LinearLayout) findViewById(R.id.gender_all);
        mBoyLayout = (LinearLayout) findViewById(R.id.gender_boy);
        mBoyImage = (ImageView) findViewById(R.id.image_boy);
        mGirlImage = (ImageView) findViewById(R.id.image_girl);
        mAllImage = (ImageView) findViewById(R.id.image_all);
        mGirlText = (TextView) findViewById(R.id.text_girl);
        mBoyText = (TextView) findViewById(R.id.text_boy);
        mAllText = (TextView) findViewById(R.id.text_all);
    }

    private void initView() {
        mGirlLayout.setOnClickListener(this);
        mBoyLayout.setOnClickListener(this);
        mAllLayout.setOnClickListener(this);
    }

    private void inflateView(Context context) {
        // attachToRoot is true, so the layout's views become children of this LinearLayout and
        // findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.partial_sex_sift, this, true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Compares against the layouts' own ids, so it works whatever ids the layout uses. A click
        // from any other view is ignored.
        if (id == mGirlLayout.getId()) {
            clickSex(CHOOSE_GIRL);
        } else if (id == mBoyLayout.getId()) {
            clickSex(CHOOSE_BOY);
        } else if (id == mAllLayout.getId()) {
            clickSex(CHOOSE_ALL);
        }
    }

    private void setTextChoose(TextView textView, boolean chosen) {
        if (chosen) {
            // The selected label takes colorAccent from resources, and each unselected label takes
            // mDefaultColorRes.
            textView.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
        } else {
            textView.setTextColor(mDefaultColorRes);
        }
    }

    /**
     * With a filter set, a refused choice goes only to notAbleToChoose: the display and the choose
     * listener stay as they were. For example, if isAbleToChoose(CHOOSE_GIRL) returns false, the
     * previous option stays highlighted. With no filter, every tap is accepted.
     */
    private void clickSex(int sex) {
        if (mChooseFilter != null) {
            if (mChooseFilter.isAbleToChoose(sex)) {
                choose(sex);
            } else {
                mChooseFilter.notAbleToChoose(sex);
            }
        } else {
            choose(sex);
        }
    }

    /**
     * The display changes before the listener runs, so the listener already sees the new selection
     * on screen.
     */
    private void choose(int sex) {
        setSexChoose(sex);
        if (mChooseListener != null) {
            mChooseListener.onChoose(sex);
        }
    }

    /**
     * Each option is checked on its own, so a value outside the three constants, such as 5, shows
     * all three icons and labels as unselected.
     */
    public void setSexChoose(int sex) {
        if (sex == CHOOSE_GIRL) {
            mGirlImage.setImageResource(R.drawable.btn_filter_female_pressed);
        } else {
            mGirlImage.setImageResource(R.drawable.btn_filter_female_normal);
        }
        if (sex == CHOOSE_ALL) {
            mAllImage.setImageResource(R.drawable.btn_filter_all_pressed);
        } else {
            mAllImage.setImageResource(R.drawable.btn_filter_all_normal);
        }
        if (sex == CHOOSE_BOY) {
            mBoyImage.setImageResource(R.drawable.btn_filter_male_pressed);
        } else {
            mBoyImage.setImageResource(R.drawable.btn_filter_male_normal);
        }

        setTextChoose(mGirlText, (sex == CHOOSE_GIRL));
        setTextChoose(mAllText, (sex == CHOOSE_ALL));
        setTextChoose(mBoyText, (sex == CHOOSE_BOY));
    }

    public interface OnChooseListener {
        void onChoose(int sex);
    }

    /**
     * isAbleToChoose is asked before any change. notAbleToChoose is called only for a choice that
     * was refused.
     */
    public interface OnChooseFilter{
        boolean isAbleToChoose(int sex);
        void notAbleToChoose(int sex);
    }

}
