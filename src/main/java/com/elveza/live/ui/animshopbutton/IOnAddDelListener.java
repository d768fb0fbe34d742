package com.elveza.live.ui.animshopbutton;

/**
 * Hears the plus and minus buttons: a step that was made, or one refused at a limit.
 */
public interface IOnAddDelListener {

  enum FailType {
    COUNT_MAX,
    COUNT_MIN
  }

  void onAddSuccess(int count);

  void onAddFailed(int count, FailType failType);

  void onDelSuccess(int count);

  void onDelFaild(int count, FailType failType);
}
