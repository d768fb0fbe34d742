package com.elveza.android.util.haitunutil;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class ListUtils {

    /**
     * Splits a list into smaller sub lists
     *
     * @param list      the list to split
     * @param chunkSize the maximum number of entries in each sub list
     * @param <T>       the element type
     * @return the split list (a list of list)
     */
    public static <T> List<List<T>> partition(List<T> list, int chunkSize) {
        int listSize = list.size();
        int remainder;
        List<List<T>> split;
        int numberOfSubLists;

        // The short-list case returns the caller's own list inside the result, while larger inputs
        // yield copies.
        if (listSize <= chunkSize) {
            split = new ArrayList<List<T>>(1);
            split.add(list);
            return split;
        }

        // Integer division already gives the count of full chunks, and the leftover is added after
        // the loop. For 10 items and chunkSize 3 this makes [0..2], [3..5], [6..8], then [9].
        // chunkSize must be positive once the list is longer, since 0 throws ArithmeticException
        // here.
        numberOfSubLists = (int) Math.ceil(listSize / chunkSize);
        remainder = listSize % chunkSize;

        split = new ArrayList<List<T>>(numberOfSubLists);


        for (int i = 0; i <= numberOfSubLists - 1; i ++) {
            List<T> subList = list.subList(i * chunkSize, (i + 1) * chunkSize);
            split.add(new ArrayList<T>(subList));
        }

        if (remainder > 0) {
            List<T> subList = list.subList(list.size() - remainder, list.size());
            split.add(new ArrayList<T>(subList));
        }

        return split;
    }

    public interface ItemEqualityChecker<T> {
        boolean isItemEqual(T item1, T item2);
    }

    public static <T> boolean equalLists(List<T> list1, List<T> list2, @NonNull ItemEqualityChecker<T> itemEqualityChecker) {
        if (list1 == list2) {
            // same object or both null
            return true;
        }

        // either one is null
        if (list1 == null || list2 == null) {
            // A null list never equals a non-null one, even an empty one.
            return false;
        }

        // sizes are different
        if (list1.size() != list2.size()) {
            return false;
        }

        // Items are compared by position, so equal lists in a different order count as unequal.
        for (int i = 0; i < list1.size(); i ++) {
            T item1 = list1.get(i);
            T item2 = list2.get(i);

            if (item1 == null && item2 != null) {
                return false;
            } else if (item1 != null && !itemEqualityChecker.isItemEqual(item1, item2)) {
                return false;
            }
        }

        return true;
    }
}
