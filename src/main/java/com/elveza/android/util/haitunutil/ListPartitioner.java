/*
 * Delegates splitting a list into chunks of a given size to ListUtil.divideList.
 */
package com.elveza.android.util.haitunutil;

import java.util.List;

public class ListPartitioner {

    public static <T> List<List<T>> divideList(List<T> list, int size) {
        return ListUtil.divideList(list, size);
    }
}
