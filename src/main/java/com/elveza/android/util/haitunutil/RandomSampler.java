package com.elveza.android.util.haitunutil;

import java.util.Random;

public final class RandomSampler {

    /**
     * Samples n (n <= range) random integers in an integer range without replacement
     *
     * @param lowerBound the range lower-bound
     * @param upperBound the range upper-bound
     * @param n number of integers to sample
     * @return an array of sampled integers
     */
    public static int[] randomSample(int lowerBound, int upperBound, int n) {
        // upperBound is exclusive, so n may be at most upperBound - lowerBound. Larger n or an
        // inverted range gives an empty array.
        if (upperBound < lowerBound || n > (upperBound - lowerBound)) {
            return new int[0];
        }
        int range = upperBound - lowerBound;
        int[] rangeArr = new int[range];
        for (int i = lowerBound; i < lowerBound + range; i ++) {
            rangeArr[i - lowerBound] = i;
        }

        int[] randomSample = new int[n];
        Random random = new Random();

        // Partial Fisher-Yates: the last still-unpicked value is moved into the picked slot, so
        // the first `range` entries are always the unpicked ones. For bounds 5 and 10 the
        // candidates are 5..9.
        for (int i = 0; i < randomSample.length; i ++) {
            int randseed = random.nextInt(); //随机数种子
            int toSwap = randseed % range;//种子对剩余list大小取余
            toSwap = Math.abs(toSwap);
            randomSample[i] = rangeArr[toSwap];
            rangeArr[toSwap] = rangeArr[range - 1];	// 将最后一个数移到抽取位置
            range --;
        }
        return randomSample;
    }
}
