/*
 * Builds a vertical badge in code: a 40 dp square image, then two single-line texts, each fed by
 * its own list of strings. One shared index picks the text of both lines, taken modulo each list's
 * size, so lists of different lengths cycle on their own. A main-thread handler advances the index
 * every three seconds once start or restart posts the tick, and stop or release remove it. An
 * empty list hides its line and a blank image uri hides the image. Colours come as hex strings,
 * with or without a leading hash.
 */
package com.elveza.live.ui.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The operation badge at the left of a live room: an image over two lines of text. Each line
 * steps through its own list of texts every few seconds while started.
 */
public class RankingLayout extends LinearLayout {

  private static final long INTERVAL_MS = 3000;

  private final SimpleDraweeView mImageView;
  private final TextView mFirstLine;
  private final TextView mSecondLine;
  private List<String> mFirstLines = new ArrayList<>();
  private List<String> mSecondLines = new ArrayList<>();
  private int mIndex;

  private final Handler mHandler = new Handler(Looper.getMainLooper());
  /**
   * The tick reposts itself after each step, so one post keeps the rotation going until its
   * callbacks are removed.
   */
  private final Runnable mTick = new Runnable() {
    @Override
    public void run() {
      mIndex++;
      showLines();
      mHandler.postDelayed(this, INTERVAL_MS);
    }
  };

  public RankingLayout(Context context) {
    this(context, null);
  }

  public RankingLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER_HORIZONTAL);
    // 40 dp in pixels for the current screen density.
    int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    mImageView = new SimpleDraweeView(context);
    addView(mImageView, new LayoutParams(size, size));
    mFirstLine = newLine(context);
    mSecondLine = newLine(context);
  }

  private TextView newLine(Context context) {
    TextView line = new TextView(context);
    line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    line.setGravity(Gravity.CENTER);
    line.setSingleLine(true);
    addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    return line;
  }

  public void setFirstLineList(List<String> lines) {
    // A null list is treated as empty, which hides the line. The given list itself is kept, so
    // later changes to it show at the next tick.
    mFirstLines = lines == null ? new ArrayList<String>() : lines;
    showLines();
  }

  public void setSecondLineList(List<String> lines) {
    mSecondLines = lines == null ? new ArrayList<String>() : lines;
    showLines();
  }

  /** New texts from the room's messages; the rotation starts over from the first. */
  public void updateLines(List<String> firstLines, List<String> secondLines) {
    // The index is reset before the lists change so that both lines show their first texts at
    // once.
    mIndex = 0;
    setFirstLineList(firstLines);
    setSecondLineList(secondLines);
  }

  public void setFirstTextColor(String color) {
    mFirstLine.setTextColor(parseColor(color, Color.WHITE));
  }

  public void setSecondTextColor(String color) {
    mSecondLine.setTextColor(parseColor(color, Color.WHITE));
  }

  public void setFirstBackgroundColor(String color) {
    mFirstLine.setBackgroundDrawable(roundBackground(parseColor(color, Color.TRANSPARENT)));
  }

  public void setSecondBackgroundColor(String color) {
    mSecondLine.setBackgroundDrawable(roundBackground(parseColor(color, Color.TRANSPARENT)));
  }

  public void setImgUri(String uri) {
    if (TextUtils.isEmpty(uri)) {
      mImageView.setVisibility(GONE);
    } else {
      mImageView.setVisibility(VISIBLE);
      mImageView.setImageURI(Uri.parse(uri));
    }
  }

  /**
   * Shows the first texts now and the next step one interval later.
   */
  public void start() {
    mIndex = 0;
    showLines();
    restart();
  }

  public void restart() {
    // Removing first keeps a single tick pending, so repeated calls never speed the rotation up.
    // The index is not reset here.
    mHandler.removeCallbacks(mTick);
    mHandler.postDelayed(mTick, INTERVAL_MS);
  }

  public void stop() {
    mHandler.removeCallbacks(mTick);
  }

  public void release() {
    stop();
    mHandler.removeCallbacksAndMessages(null);
  }


  private void showLines() {
    showLine(mFirstLine, mFirstLines);
    showLine(mSecondLine, mSecondLines);
  }

  private void showLine(TextView line, List<String> texts) {
    if (texts.isEmpty()) {
      line.setVisibility(GONE);
    } else {
      line.setVisibility(VISIBLE);
      // For example, index 4 over three texts shows the second one, since 4 % 3 = 1.
      line.setText(texts.get(mIndex % texts.size()));
    }
  }

  private static GradientDrawable roundBackground(int color) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setColor(color);
    // The radius is in pixels, not dp.
    drawable.setCornerRadius(8);
    return drawable;
  }

  private static int parseColor(String color, int fallback) {
    if (TextUtils.isEmpty(color)) {
      return fallback;
    }
    try {
      // A missing hash is added, so "FF0000" and "#FF0000" give the same colour. A string the
      // parser rejects falls back to white for text or transparent for backgrounds.
      return Color.parseColor(color.startsWith("#") ? color : "#" + color);
    } catch (IllegalArgumentException e) {
      return fallback;
    }
  }
}
