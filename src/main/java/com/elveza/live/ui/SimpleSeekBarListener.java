/*
 * Implements every seek bar callback as a no-op, so subclasses override only the callbacks they
 * need.
 */
package com.elveza.live.ui;

import android.widget.SeekBar;

public class SimpleSeekBarListener implements SeekBar.OnSeekBarChangeListener {

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }

}
