/*
 * Wraps a DatePickerDialog. init parses the given date string to set the dialog's starting day and
 * caps the picker at the current time, and show opens the dialog. A chosen day is formatted back
 * into a string and passed to the listener.
 */
package com.elveza.live.ui.picker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker that opens on a given date ("yyyy-MM-dd", today where there is none or it does
 * not parse) and hands back the chosen date in the same form. No date after today can be chosen.
 */
public class TimePickerHelper {

  static final String DATE_FORMAT = "yyyy-MM-dd";

  private DatePickerDialog mDialog;
  private OnTimeSelectListener mOnTimeSelectListener;

  public void setOnTimeSelectListener(OnTimeSelectListener listener) {
    mOnTimeSelectListener = listener;
  }

  public void init(Context context, TimePickerView.Type type, String date) {
    Calendar calendar = parse(date);
    mDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (mOnTimeSelectListener != null) {
          mOnTimeSelectListener.onTimeSelect(format(year, month, dayOfMonth));
        }
      }
    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    // The upper bound is the moment init runs.
    mDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
  }

  public void show() {
    if (mDialog != null) {
      mDialog.show();
    }
  }

  static Calendar parse(String date) {
    Calendar calendar = Calendar.getInstance();
    if (!TextUtils.isEmpty(date)) {
      try {
        calendar.setTime(new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date));
      } catch (ParseException e) {
        // A string that fails to parse falls back to a fresh calendar on the current day.
        calendar = Calendar.getInstance();
      }
    }
    return calendar;
  }

  static String format(int year, int month, int dayOfMonth) {
    // Calendar months count from 0, so month 0 with day 5 gives month "01" and day "05". The year
    // is padded to four digits.
    return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
  }

  public interface OnTimeSelectListener {
    void onTimeSelect(String time);
  }
}
