package com.elveza.live.ui.popreboundmenu;

/**
 * Hears a tap on an item of a {@link PopReboundMenu}.
 */
public interface OnMenuItemClickListener {
  void onItemClick(PopReboundMenu menu, PopReboundMenuItem item, int position);
}
