/*
 * Builds an AlertDialog holding a single NumberPicker bounded by the chosen Type's range, anew on
 * each initOptionsPicker or createPicker call, and shows it on show or showPicker. OK passes the
 * wheel's value to the listener.
 */
package com.elveza.live.ui.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

/**
 * Picks a height (cm) or a weight (kg) from a wheel of whole numbers, opening on the current value
 * (or a usual one where there is none yet).
 */
public class OptionsPickerControler {

  public enum Type {
    /**
     * Each type holds its minimum, its maximum and the value shown when the current one is out of
     * range.
     */
    HEIGHT(140, 220, 170),
    WEIGHT(35, 150, 55);

    final int min;
    final int max;
    final int usual;

    Type(int min, int max, int usual) {
      this.min = min;
      this.max = max;
      this.usual = usual;
    }
  }

  private final int mCurrentValue;
  private AlertDialog mDialog;
  private OnOptionSelectListener mOnOptionSelectListener;

  public OptionsPickerControler(int currentValue) {
    mCurrentValue = currentValue;
  }

  public void setOnOptionSelectListener(OnOptionSelectListener listener) {
    mOnOptionSelectListener = listener;
  }

  public void initOptionsPicker(Context context, Type type) {
    final NumberPicker picker = new NumberPicker(context);
    picker.setMinValue(type.min);
    picker.setMaxValue(type.max);
    // The wheel stops at its ends instead of wrapping from the maximum back to the minimum.
    picker.setWrapSelectorWheel(false);
    // A current value outside the range, such as 0 for no value yet, opens on the usual one: 170
    // for height, 55 for weight.
    picker.setValue(mCurrentValue >= type.min && mCurrentValue <= type.max ? mCurrentValue : type.usual);
    mDialog = new AlertDialog.Builder(context)
        .setView(picker)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (mOnOptionSelectListener != null) {
              mOnOptionSelectListener.onOptionSelect(picker.getValue());
            }
          }
        })
        .create();
  }

  public void createPicker(Context context, Type type) {
    initOptionsPicker(context, type);
  }

  public void show() {
    // Nothing shows until a picker has been built.
    if (mDialog != null) {
      mDialog.show();
    }
  }

  public void showPicker() {
    show();
  }

  public interface OnOptionSelectListener {
    void onOptionSelect(int value);
  }
}
