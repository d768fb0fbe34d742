/*
 * Serializable holder for three integer display options read from a MillionNextShow. newInstance
 * copies them field by field, taking the show's online-number option as showOnlineCntOpt, so the
 * object can be passed on without the show itself.
 */
package com.elveza.modulemillion.model;

import com.elveza.emlive.sdk.million.model.MillionNextShow;

import java.io.Serializable;

public class MillionUiOption implements Serializable {

  private int showImOption;
  private int showOnlineCntOpt;
  private int showAnswerCntOpt;

  public MillionUiOption(int showImOption, int showOnlineCntOpt, int showAnswerCntOpt) {
    this.showImOption = showImOption;
    this.showOnlineCntOpt = showOnlineCntOpt;
    this.showAnswerCntOpt = showAnswerCntOpt;
  }

  public int getShowImOption() {
    return showImOption;
  }

  public int getShowOnlineCntOpt() {
    return showOnlineCntOpt;
  }

  public int getShowAnswerCntOpt() {
    return showAnswerCntOpt;
  }

  /**
   * Each option is read once at call time, so later changes to showTime do not affect the returned
   * object.
   */
  public static MillionUiOption newInstance(MillionNextShow showTime) {
    return new MillionUiOption(showTime.getShowImOption(),
        showTime.getShowOnlineNumOpt(), showTime.getShowAnswerCntOpt());
  }
}
