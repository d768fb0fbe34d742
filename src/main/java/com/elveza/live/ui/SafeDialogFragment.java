package com.elveza.live.ui;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * A dialog fragment that can be shown and dismissed after its host saved its state: then the
 * transaction is committed allowing state loss instead of throwing.
 */
public class SafeDialogFragment extends DialogFragment {

  @Override
  public void show(FragmentManager manager, String tag) {
    if (manager == null || isAdded()) {
      return;
    }
    if (manager.isStateSaved()) {
      FragmentTransaction transaction = manager.beginTransaction();
      transaction.add(this, tag);
      transaction.commitAllowingStateLoss();
    } else {
      super.show(manager, tag);
    }
  }

  @Override
  public void dismiss() {
    if (getFragmentManager() == null) {
      return;
    }
    if (getFragmentManager().isStateSaved()) {
      dismissAllowingStateLoss();
    } else {
      super.dismiss();
    }
  }
}
