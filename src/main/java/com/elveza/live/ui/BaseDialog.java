/*
 * Builds a titleless dialog pinned to the bottom of the screen and relays its show and dismiss
 * events to an optional OnShowChangedListener. init runs from every constructor right after super,
 * so it calls the subclass's getDialogHeight and getDialogDimAmount before that subclass's own
 * constructor body and field initializers have run. Those overrides must therefore return values
 * that do not depend on subclass fields.
 */
package com.elveza.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog at the bottom of the screen, as wide as the screen, of the height (dp) and dim amount
 * that the subclass gives. Subclasses build their content in init, which every constructor calls.
 */
public abstract class BaseDialog extends Dialog {

  /**
   * Read only when the dialog shows or dismisses, so it can be set at any time after construction.
   */
  private OnShowChangedListener mOnShowChangedListener;

  public BaseDialog(@NonNull Context context) {
    super(context);
    init(context);
  }

  public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
    super(context, themeResId);
    init(context);
  }

  protected BaseDialog(@NonNull Context context, boolean cancelable,
      @Nullable DialogInterface.OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
    init(context);
  }

  protected void init(Context context) {
    // Comes first because a window feature must be requested before any content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setCanceledOnTouchOutside(true);
    Window window = getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    // Converts dp to px: 300 dp at density 2.0 gives 600 px, and the int cast drops any fraction.
    lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getDialogHeight(),
        context.getResources().getDisplayMetrics());
    lp.gravity = Gravity.BOTTOM;
    lp.dimAmount = getDialogDimAmount();
    window.setAttributes(lp);
    // This flag is what makes the dimAmount above take effect.
    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    // Dialog keeps one show listener and one dismiss listener, so setting either again elsewhere
    // replaces these relays.
    setOnShowListener(new OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        if (mOnShowChangedListener != null) {
          mOnShowChangedListener.onShow();
        }
      }
    });
    setOnDismissListener(new OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if (mOnShowChangedListener != null) {
          mOnShowChangedListener.onHide();
        }
      }
    });
  }

  /** The dialog's height in dp. */
  protected abstract int getDialogHeight();

  /** How much the screen behind darkens, 0 to 1. */
  protected float getDialogDimAmount() {
    return 0.5f;
  }

  public void setOnShowChangedListener(OnShowChangedListener listener) {
    mOnShowChangedListener = listener;
  }

  public interface OnShowChangedListener {
    void onShow();

    void onHide();
  }
}
