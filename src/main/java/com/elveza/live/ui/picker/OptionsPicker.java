/*
 * Builds a dialog of two NumberPicker wheels from a list of items and a parallel list of sub-item
 * lists, where sub-item list i belongs to item i. show fills the first wheel, then fills the
 * second from the chosen item's sub-items. With linkage on, turning the first wheel refills the
 * second and moves it to its first entry. OK stores both indices as the new starting selection and
 * hands them to the listener, with 0 as the third index.
 */
package com.elveza.live.ui.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with two linked wheels: the first picks an item, the second one of that item's
 * sub-items (e.g. a province, then one of its cities). Items show their toString.
 */
public class OptionsPicker {

  private final Context mContext;
  private List<?> mOptions1 = new ArrayList<>();
  private List<? extends List<?>> mOptions2 = new ArrayList<>();
  private boolean mLinkage = true;
  private boolean mCyclic;
  private int mSelect1;
  private int mSelect2;
  private OnOptionsSelectListener mOnOptionsSelectListener;

  public OptionsPicker(Context context) {
    mContext = context;
  }

  public void setPicker(List<?> options1, List<? extends List<?>> options2, boolean linkage) {
    mOptions1 = options1;
    mOptions2 = options2;
    mLinkage = linkage;
  }

  public void setCyclic(boolean cyclic) {
    mCyclic = cyclic;
  }

  public void setLinkage(boolean linkage) {
    mLinkage = linkage;
  }

  public void setSelectOptions(int option1, int option2) {
    mSelect1 = option1;
    mSelect2 = option2;
  }

  public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
    mOnOptionsSelectListener = listener;
  }

  public void show() {
    // Nothing opens when there are no items.
    if (mOptions1.isEmpty()) {
      return;
    }
    LinearLayout layout = new LinearLayout(mContext);
    layout.setOrientation(LinearLayout.HORIZONTAL);
    layout.setGravity(Gravity.CENTER);
    final NumberPicker first = new NumberPicker(mContext);
    final NumberPicker second = new NumberPicker(mContext);
    layout.addView(first);
    layout.addView(second);
    fill(first, mOptions1, clamp(mSelect1, mOptions1.size()));
    // The second wheel starts on the sub-items of the first wheel's clamped value, so an
    // out-of-range first selection still gets a matching list.
    fill(second, subItems(first.getValue()), mSelect2);
    // Without linkage, the second wheel keeps the sub-items of the item that was selected when the
    // dialog opened.
    if (mLinkage) {
      first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
          fill(second, subItems(newVal), 0);
        }
      });
    }
    new AlertDialog.Builder(mContext)
        .setView(layout)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            mSelect1 = first.getValue();
            mSelect2 = second.getValue();
            if (mOnOptionsSelectListener != null) {
              mOnOptionsSelectListener.onOptionsSelect(mSelect1, mSelect2, 0);
            }
          }
        })
        .show();
  }

  private List<?> subItems(int option1) {
    // An item past the end of the sub-item lists, or with a null one, gets an empty list, which
    // fill shows as one blank entry.
    return option1 < mOptions2.size() && mOptions2.get(option1) != null ? mOptions2.get(option1) : new ArrayList<>();
  }

  private void fill(NumberPicker picker, List<?> items, int select) {
    // There is at least one entry, since the picker's range must hold one or more values.
    String[] texts = new String[Math.max(1, items.size())];
    for (int i = 0; i < items.size(); i++) {
      texts[i] = String.valueOf(items.get(i));
    }
    if (items.isEmpty()) {
      texts[0] = "";
    }
    // The old texts go first, so the new range never exceeds the texts the picker holds.
    picker.setDisplayedValues(null);
    picker.setMinValue(0);
    picker.setMaxValue(texts.length - 1);
    picker.setDisplayedValues(texts);
    picker.setWrapSelectorWheel(mCyclic);
    // An out-of-range selection is pulled to the nearest end. For example, 7 over 5 entries gives
    // 4, and -2 gives 0.
    picker.setValue(clamp(select, texts.length));
  }

  private static int clamp(int value, int size) {
    return Math.max(0, Math.min(value, size - 1));
  }

  public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3);
  }
}
