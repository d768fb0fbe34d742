/*
 * Splits a list into fixed-size chunks, each a separate copy.
 */
package com.elveza.android.util.haitunutil;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {

    /** 按每段 size 个切开，最后一段可以不满；size 不为正时整段返回 */
    public static <T> List<List<T>> divideList(List<T> list, int size) {
        List<List<T>> result = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return result;
        }
        if (size <= 0) {
            result.add(new ArrayList<>(list));
            return result;
        }
        for (int i = 0; i < list.size(); i += size) {
            // Each chunk is copied, so later changes to the source list do not show up in it.
            // Example: 5 items with size 2 give chunks of 2, 2 and 1.
            result.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return result;
    }
}
