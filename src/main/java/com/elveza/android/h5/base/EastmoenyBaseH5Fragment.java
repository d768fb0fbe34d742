/*
 * Abstract fragment type that adds nothing to BaseWebH5Fragment; concrete subclasses supply all
 * behavior.
 */
package com.elveza.android.h5.base;

import com.elveza.android.h5.BaseWebH5Fragment;

public abstract class EastmoenyBaseH5Fragment extends BaseWebH5Fragment {
}
