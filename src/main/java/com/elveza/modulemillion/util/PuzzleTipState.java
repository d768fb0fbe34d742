/*
 * Source-retained int annotation that limits annotated values to five tip states, 0 through 4:
 * countdown running, time out, puzzle out, right answer and wrong answer.
 */
package com.elveza.modulemillion.util;

import android.support.annotation.IntDef;
import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef ({PuzzleTipState.TIME_GOING, PuzzleTipState.TIME_IS_OUT, PuzzleTipState.PUZZLE_OUT, PuzzleTipState.ANSWER_RIGHT, PuzzleTipState.ANSWER_WRONG})
@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface PuzzleTipState {
  int TIME_GOING = 0;
  int TIME_IS_OUT = 1;
  int PUZZLE_OUT = 2;
  int ANSWER_RIGHT = 3;
  int ANSWER_WRONG = 4;
}
