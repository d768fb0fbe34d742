package com.elveza.cache;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Bounds the files of one directory: clean() deletes the oldest files until both the total size
 * and the file count are within their limits.
 */
public class FileCache {

    private final File mDir;
    private final long mMaxSize;
    private final int mMaxCount;

    private FileCache(File dir, long maxSize, int maxCount) {
        mDir = dir;
        mMaxSize = maxSize;
        mMaxCount = maxCount;
    }

    public static FileCache create(String dirPath, long maxSize, int maxCount) {
        return new FileCache(new File(dirPath), maxSize, maxCount);
    }

    public void clean() {
        File[] files = mDir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        int count = files.length;
        for (int i = 0; i < files.length && (total > mMaxSize || count > mMaxCount); i++) {
            long len = files[i].length();
            if (files[i].isFile() && files[i].delete()) {
                total -= len;
                count--;
            }
        }
    }
}
