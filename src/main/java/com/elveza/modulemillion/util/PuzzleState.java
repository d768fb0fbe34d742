/*
 * Source-retained int annotation that limits annotated values to four puzzle states, 0 through 3,
 * split between viewer and contest modes; only lint checks it.
 */
package com.elveza.modulemillion.util;

import android.support.annotation.IntDef;
import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef ({PuzzleState.VIEWER_INIT, PuzzleState.CONTEST_INIT, PuzzleState.CONTEST_RESULT, PuzzleState.VIEWER_RESULTS})
@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface PuzzleState {
  int VIEWER_INIT = 0;
  int CONTEST_INIT = 1;
  int CONTEST_RESULT = 2;
  int VIEWER_RESULTS = 3;
}
