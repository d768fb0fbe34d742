package com.elveza.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elveza.android.util.DateTimeUtil;

/**
 * A text view on a rounded background of one colour with an optional stroke. The background is
 * drawn from the values below (the colour, where none is given, the layout's background colour),
 * so setBackgroundColor keeps the corners and the stroke.
 * As a user label it shows a level, a gender with age, a star sign or a VIP or enroll tag.
 */
public class MsgView extends TextView {

  private final GradientDrawable mBackground = new GradientDrawable();
  private int mBackgroundColor;
  private float mCornerRadius;
  private int mStrokeWidth;
  private int mStrokeColor;
  private boolean mIsRadiusHalfHeight;

  private static final int GENDER_MALE = 1;
  private static final int COLOR_MALE = Color.parseColor("#4FC3F7");
  private static final int COLOR_FEMALE = Color.parseColor("#F48FB1");
  /** Label colours by level range, 20 levels each as in LiveBadgeIcons; the last goes on up. */
  private static final int[] LEVEL_COLORS = {Color.parseColor("#8BC34A"), Color.parseColor("#29B6F6"),
      Color.parseColor("#5C6BC0"), Color.parseColor("#AB47BC"), Color.parseColor("#EC407A"),
      Color.parseColor("#FF7043"), Color.parseColor("#FFA000")};

  public MsgView(Context context) {
    this(context, null);
  }

  public MsgView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MsgView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MsgView);
    mBackgroundColor = a.getColor(R.styleable.MsgView_mv_backgroundColor,
        getBackground() instanceof ColorDrawable ? ((ColorDrawable) getBackground()).getColor() : 0);
    mCornerRadius = a.getDimension(R.styleable.MsgView_mv_cornerRadius, 0);
    mStrokeWidth = a.getDimensionPixelSize(R.styleable.MsgView_mv_strokeWidth, 0);
    mStrokeColor = a.getColor(R.styleable.MsgView_mv_strokeColor, 0);
    mIsRadiusHalfHeight = a.getBoolean(R.styleable.MsgView_mv_isRadiusHalfHeight, false);
    a.recycle();
    applyBackground();
  }

  @Override
  public void setBackgroundColor(int color) {
    mBackgroundColor = color;
    applyBackground();
  }

  public void setCornerRadiusPx(float radius) {
    mCornerRadius = radius;
    applyBackground();
  }

  public void setStrokeColor(int color) {
    mStrokeColor = color;
    applyBackground();
  }

  public void setStrokeWidth(int width) {
    mStrokeWidth = width;
    applyBackground();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (mIsRadiusHalfHeight) {
      applyBackground();
    }
  }

  /** "Lv.N" on the colour of its level range. */
  public void setLevel(int level) {
    int index = Math.max(0, Math.min((level - 1) / 20, LEVEL_COLORS.length - 1));
    setText(getResources().getString(R.string.live_label_level, level));
    setBackgroundColor(LEVEL_COLORS[index]);
    setVisibility(VISIBLE);
  }

  /** The gender sign with the age, on the gender's colour; no age shows the sign alone. */
  public void setGenderAndAge(int gender, int age) {
    showGenderAndAge(gender, age > 0 ? String.valueOf(age) : null);
  }

  public void setGenderAndAge(int gender, String birthday) {
    setGenderAndBirthday(gender, birthday);
  }

  public void setGenderAndBirthday(int gender, String birthday) {
    showGenderAndAge(gender, TextUtils.isEmpty(birthday) ? null : DateTimeUtil.getAge(birthday));
  }

  private void showGenderAndAge(int gender, String age) {
    String sign = getResources().getString(gender == GENDER_MALE ? R.string.live_label_male : R.string.live_label_female);
    setText(TextUtils.isEmpty(age) ? sign : sign + age);
    setBackgroundColor(gender == GENDER_MALE ? COLOR_MALE : COLOR_FEMALE);
    setVisibility(VISIBLE);
  }

  /** The star sign's name on its colour; none hides the label. */
  public void setStar(StarIcon starIcon) {
    if (starIcon == null) {
      setVisibility(GONE);
      return;
    }
    setText(starIcon.starName);
    setBackgroundColor(Color.parseColor(starIcon.iconColor));
    setVisibility(VISIBLE);
  }

  public void setVipText() {
    setText(R.string.live_label_vip);
  }

  public void setBlueVipText() {
    setText(R.string.live_label_blue_vip);
  }

  public void setBlueVipEnroll() {
    setText(R.string.live_label_blue_vip_enroll);
    setBackgroundColor(ContextCompat.getColor(getContext(), R.color.label_vip_blue));
    setVisibility(VISIBLE);
  }

  /** An enrolled anchor (above 0) gets the anchor label; anyone else none. */
  public void setAnchorEnroll(int anchorEnroll) {
    if (anchorEnroll > 0) {
      setText(R.string.live_label_anchor_enroll);
      setBackgroundColor(ContextCompat.getColor(getContext(), R.color.vip_background));
      setVisibility(VISIBLE);
    } else {
      setVisibility(GONE);
    }
  }

  private void applyBackground() {
    mBackground.setColor(mBackgroundColor);
    mBackground.setCornerRadius(mIsRadiusHalfHeight ? getHeight() / 2f : mCornerRadius);
    mBackground.setStroke(mStrokeWidth, mStrokeColor);
    setBackgroundDrawable(mBackground);
  }
}
