/*
 * Builds string keys, such as "puzzle_sheet_answer_option_7_A" for question 7 and option "A".
 */
package com.elveza.modulemillion.util;

public class PuzzleKeys {
  // 答案选项的标记键：问题 id + 选项字串
  public static String puzzleAnswerOptionKey(int questionId, String selectString){
    return "puzzle_sheet_answer_option_" + questionId + "_" + selectString;
  }
}
