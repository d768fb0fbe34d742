/*
 * A dialog fragment type that adds nothing to SafeDialogFragment.
 */
package com.elveza.emlive.live.view.fragment;

import com.elveza.live.ui.SafeDialogFragment;

public class InteractiveCreateFragment extends SafeDialogFragment {

}
