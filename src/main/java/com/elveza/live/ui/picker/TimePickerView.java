package com.elveza.live.ui.picker;

/**
 * The kinds of time a picker asks for.
 */
public class TimePickerView {

  public enum Type {
    YEAR_MONTH_DAY
  }
}
