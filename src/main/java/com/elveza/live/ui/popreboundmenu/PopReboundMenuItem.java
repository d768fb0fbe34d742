package com.elveza.live.ui.popreboundmenu;

/**
 * One item of a {@link PopReboundMenu}: an icon over a title. A toggle item flips its checked
 * state on each tap.
 */
public class PopReboundMenuItem {

  final int titleRes;
  final int iconRes;
  boolean toggle;
  boolean checked;
  int flag;
  OnMenuItemClickListener listener;

  public PopReboundMenuItem(int titleRes, int iconRes) {
    this.titleRes = titleRes;
    this.iconRes = iconRes;
  }

  public PopReboundMenuItem setToggle(boolean toggle) {
    this.toggle = toggle;
    return this;
  }

  /** A tag of the caller's for the item. */
  public PopReboundMenuItem setFlag(int flag) {
    this.flag = flag;
    return this;
  }

  public PopReboundMenuItem setOnItemClickListener(OnMenuItemClickListener listener) {
    this.listener = listener;
    return this;
  }
}
