/*
 * Builds a fresh TimePickerHelper on each showTimePicker call, relays its chosen date string to
 * this controller's listener and shows the dialog at once.
 */
package com.elveza.live.ui.picker;

import android.content.Context;

/**
 * Opens a {@link TimePickerHelper} at once on a date and hands back the chosen date.
 */
public class TimePickerControler {

  private OnTimeSelectListener mOnTimeSelectListener;

  public void setOnTimeSelectListener(OnTimeSelectListener listener) {
    mOnTimeSelectListener = listener;
  }

  public void showTimePicker(Context context, TimePickerView.Type type, String date) {
    TimePickerHelper helper = new TimePickerHelper();
    helper.setOnTimeSelectListener(new TimePickerHelper.OnTimeSelectListener() {
      @Override
      public void onTimeSelect(String time) {
        // The listener is read when a date is chosen, so one set after the dialog opened still
        // hears it.
        if (mOnTimeSelectListener != null) {
          mOnTimeSelectListener.onTimeSelect(time);
        }
      }
    });
    helper.init(context, type, date);
    helper.show();
  }

  public interface OnTimeSelectListener {
    void onTimeSelect(String time);
  }
}
