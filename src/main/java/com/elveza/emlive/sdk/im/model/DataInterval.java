/*
 * Holds a closed range of long values [start, end] and merges overlapping ranges. merge sorts the
 * input with RecordComparator, then sweeps it once: it extends a running interval while the next
 * start does not pass its end, and emits the interval otherwise.
 */
package com.elveza.emlive.sdk.im.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataInterval {
    private long start;
    private long end;

    public DataInterval(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    @Override
    public String toString() {
        return "[" + start + "," + end + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof DataInterval)) return false;
        DataInterval dataInterval = (DataInterval) obj;
        if (start != dataInterval.start) return false;
        if (end != dataInterval.end) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds each long's high and low halves into an int and combines both ends. This keeps it
        // consistent with equals, which compares start and end.
        return 31 * (int) (start ^ (start >>> 32)) + (int) (end ^ (end >>> 32));
    }

    public boolean isValid() {
        // Valid means start is non-negative and end is not before start; merge does not check
        // this.
        return (start >= 0) && (end >= start);
    }

    public static List<DataInterval> merge(List<DataInterval> intervals) {
        List<DataInterval> mergeResult = new ArrayList<>();
        // Sorts the caller's list in place, so the caller sees the new order. The list must be
        // non-empty because element 0 is read next.
        Collections.sort(intervals, new RecordComparator());

        DataInterval interval = intervals.get(0);
        for (int i = 0; i < intervals.size(); i++) {
            DataInterval interval1 = intervals.get(i);
            // Touching ranges merge, because only a start strictly greater than the running end
            // opens a new interval: [1,3] and [3,5] give [1,5], while [1,3] and [4,6] stay
            // separate. On the first pass the running interval is compared with itself.
            if (interval1.start > interval.end) {
                mergeResult.add(interval);
                interval = interval1;
            } else {
                // Builds a new interval instead of mutating, so input objects keep their values.
                // For example, [1,4] then [2,3] gives [1, max(4,3)] = [1,4].
                interval = new DataInterval(interval.start, Math.max(interval.end, interval1.end));
            }
        }
        // The last running interval is never emitted inside the loop, so it is added here.
        mergeResult.add(interval);
        return mergeResult;

    }

    /**
     * 按开始时间排序，若相同按结束时间排序
     */
    public static class RecordComparator implements Comparator<DataInterval> {
        @Override
        public int compare(DataInterval o1, DataInterval o2) {
            // Orders by start, then by end, so equal starts are ordered by their end.
            if (o1.start != o2.start) {
                return Long.compare(o1.start, o2.start);
            }
            return Long.compare(o1.end, o2.end);
        }
    }
}
