/*
 * Draws a CharSequence as a Drawable, sizing itself to the text laid out on one StaticLayout. The
 * constructor reads size, typeface, style and color from the theme's textAppearance, with defaults
 * where an attribute is absent. Each change to text, size or typeface rebuilds the layout and the
 * intrinsic bounds, then invalidates. Text color follows the drawable's state through a
 * ColorStateList.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextDrawable extends Drawable {

  /**
   * Single attribute used to find the theme's textAppearance style resource.
   */
  private static final int[] APPEARANCE_ATTRS = new int[]{
      android.R.attr.textAppearance,
  };

  /**
   * The order matters: the constructor's switch reads indices 0 to 3 as size, typeface, style and
   * color.
   */
  private static final int[] TEXT_ATTRS = new int[]{
      android.R.attr.textSize,
      android.R.attr.typeface,
      android.R.attr.textStyle,
      android.R.attr.textColor
  };

  private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

  private ColorStateList textColors;
  /**
   * Holds the intrinsic size from the last layout, or the bounds last passed to onBoundsChange.
   */
  private Rect bounds;
  private TextPaint paint;
  /**
   * When non-null, draw renders the text along this path instead of using the layout, and
   * rebuildLayout builds no layout.
   */
  private Path textPath;
  private Resources resources;

  private StaticLayout layout;

  private CharSequence text = "";

  public TextDrawable(Context context) {
    resources = context.getResources();
    bounds = new Rect();

    paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    paint.density = resources.getDisplayMetrics().density;
    paint.setDither(true);

    // Default size in raw pixels, used when the text appearance has no textSize.
    int textSize = 15;
    int typefaceIndex = -1;
    int styleIndex = -1;
    ColorStateList textColors = null;

    TypedArray typedArray = context.getTheme().obtainStyledAttributes(APPEARANCE_ATTRS);
    // -1 means the theme defines no textAppearance, and the lookup below is skipped.
    int textAppearanceId = typedArray.getResourceId(0, -1);
    typedArray.recycle();
    TypedArray textAppearance = textAppearanceId != -1
        ? context.obtainStyledAttributes(textAppearanceId, TEXT_ATTRS)
        : null;
    if (textAppearance != null) {
      for (int i = 0; i < textAppearance.getIndexCount(); i++) {
        int attr = textAppearance.getIndex(i);
        // The index points into TEXT_ATTRS, not the attribute id itself, so cases 0 to 3 match
        // that array's order.
        switch (attr) {
          case 0:
            textSize = textAppearance.getDimensionPixelSize(attr, textSize);
            break;
          case 1:
            typefaceIndex = textAppearance.getInt(attr, typefaceIndex);
            break;
          case 2:
            styleIndex = textAppearance.getInt(attr, styleIndex);
            break;
          case 3:
            textColors = textAppearance.getColorStateList(attr);
            break;
        }
      }
      textAppearance.recycle();
    }

    setTextColors(textColors != null
        ? textColors : ColorStateList.valueOf(0xFF000000));
    applyTextSize(textSize);

    Typeface typeface = null;
    // Maps the typeface enum to a built-in family; any other value, including the default -1,
    // leaves typeface null so applyTypefaceStyle picks one from the style.
    switch (typefaceIndex) {
      case 1:
        typeface = Typeface.SANS_SERIF;
        break;
      case 2:
        typeface = Typeface.SERIF;
        break;
      case 3:
        typeface = Typeface.MONOSPACE;
        break;
    }

    applyTypefaceStyle(typeface, styleIndex);
  }

  public void setText(CharSequence text) {
    // Null becomes an empty string, so layout and drawing always get a non-null text.
    this.text = text != null ? text : "";
    rebuildLayout();
  }

  public void setTextSize(int unit, float size) {
    // Converts the size from the given unit to pixels with the display metrics, e.g. 14sp at a
    // scale of 2.0 becomes 28px.
    applyTextSize(TypedValue.applyDimension(unit, size, resources.getDisplayMetrics()));
  }

  private void applyTextSize(float rawSize) {
    // An unchanged size skips the layout rebuild.
    if (rawSize != paint.getTextSize()) {
      paint.setTextSize(rawSize);
      rebuildLayout();
    }
  }

  public void applyTypeface(Typeface tf) {
    // Compared by reference, so only a different Typeface instance triggers a rebuild.
    if (paint.getTypeface() != tf) {
      paint.setTypeface(tf);
      rebuildLayout();
    }
  }

  public void applyTypefaceStyle(Typeface tf, int style) {

    if (style > 0) {

      // Determine what the typeface should be, if anything
      // to conform to the desired style.
      if (tf == null) {
        tf = Typeface.defaultFromStyle(style);
      } else {
        tf = Typeface.create(tf, style);
      }

      applyTypeface(tf);

      // Determine which bits in 'style' have not been
      // applied by 'tf'.
      int typefaceStyle = tf != null ? tf.getStyle() : 0;
      // Bits requested but not given by the typeface; e.g. style BOLD_ITALIC (3) with a typeface
      // whose style is BOLD (1) leaves need = 2, which is italic.
      int need = style & ~typefaceStyle;

      // Apply synthetic algorithms for any missing bits.
      paint.setFakeBoldText((need & Typeface.BOLD) != 0);
      // Missing italic is synthesized with a -0.25 horizontal skew; missing bold uses fake bold.
      paint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);

    } else {
      // Non-positive style clears any synthetic bold and skew left from an earlier call.
      paint.setFakeBoldText(false);
      paint.setTextSkewX(0);
      applyTypeface(tf);
    }
  }

  public void setTextColor(int color) {
    setTextColors(ColorStateList.valueOf(color));
  }

  public void setTextColors(ColorStateList colors) {
    textColors = colors;
    updateTextColor(getState());
  }

  private void rebuildLayout() {
    if (textPath != null) {
      layout = null;
      bounds.setEmpty();
    } else {
      // The width is rounded up so the whole text fits on one line; e.g. 42.3 becomes 43. Explicit
      // line breaks still add lines.
      float desiredWidth = Layout.getDesiredWidth(text, paint);
      int width = (int) Math.ceil(desiredWidth);
      layout = new StaticLayout(text, paint, width, alignment, 1.0f, 0f, false);
      // The intrinsic size follows the laid-out text.
      bounds.set(0, 0, layout.getWidth(), layout.getHeight());
    }
    invalidateSelf();
  }

  private boolean updateTextColor(int[] state) {
    // White is used when the color list has no entry for the state.
    int color = textColors.getColorForState(state, 0xFFFFFFFF);
    if (paint.getColor() != color) {
      paint.setColor(color);
      // Returning true tells the caller a redraw is needed; an unchanged color returns false.
      return true;
    }

    return false;
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    // The intrinsic width and height then report the new bounds rather than the text size.
    this.bounds.set(bounds);
  }

  @Override
  public boolean isStateful() {
    return textColors.isStateful();
  }

  @Override
  protected boolean onStateChange(int[] state) {
    return updateTextColor(state);
  }

  @Override
  public int getIntrinsicHeight() {
    // -1 reports no intrinsic height while bounds are empty.
    return bounds.isEmpty() ? -1 : bounds.bottom - bounds.top;
  }

  @Override
  public int getIntrinsicWidth() {
    return bounds.isEmpty() ? -1 : bounds.right - bounds.left;
  }

  @Override
  public void draw(Canvas canvas) {
    Rect bounds = getBounds();
    // The canvas state is saved so the translation to the bounds' corner is undone after drawing.
    int restoreTo = canvas.save();
    canvas.translate(bounds.left, bounds.top);
    if (textPath == null) {
      layout.draw(canvas);
    } else {
      canvas.drawTextOnPath(text.toString(), textPath, 0f, 0f, paint);
    }
    canvas.restoreToCount(restoreTo);
  }

  @Override
  public void setAlpha(int alpha) {
    if (paint.getAlpha() != alpha) {
      paint.setAlpha(alpha);
    }
  }

  @Override
  public int getOpacity() {
    return paint.getAlpha();
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    if (paint.getColorFilter() != colorFilter) {
      paint.setColorFilter(colorFilter);
    }
  }
}
