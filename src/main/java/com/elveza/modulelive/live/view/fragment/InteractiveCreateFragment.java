/*
 * Declares an empty dialog fragment that takes all its behaviour from SafeDialogFragment.
 */
package com.elveza.modulelive.live.view.fragment;

import com.elveza.live.ui.SafeDialogFragment;

public class InteractiveCreateFragment extends SafeDialogFragment {
}
