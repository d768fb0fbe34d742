package com.elveza.cache.disk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A bounded disk cache: each entry holds valueCount string values, one file per value. When the
 * total size passes maxSize the least recently used entries are removed.
 */
public final class DiskLruCache {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File mDirectory;
    private final int mValueCount;
    private final long mMaxSize;
    private long mSize;
    private final LinkedHashMap<String, Long> mEntries = new LinkedHashMap<>(0, 0.75f, true);

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        mDirectory = directory;
        mValueCount = valueCount;
        mMaxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be > 0");
        }
        File dir = new File(directory, String.valueOf(appVersion));
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        DiskLruCache cache = new DiskLruCache(dir, valueCount, maxSize);
        File[] files = dir.listFiles();
        if (files != null) {
            java.util.Arrays.sort(files, new java.util.Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            for (File f : files) {
                String name = f.getName();
                int dot = name.lastIndexOf('.');
                if (dot > 0) {
                    String key = name.substring(0, dot);
                    Long old = cache.mEntries.get(key);
                    cache.mEntries.put(key, (old == null ? 0 : old) + f.length());
                    cache.mSize += f.length();
                }
            }
        }
        return cache;
    }

    private File file(String key, int index) {
        return new File(mDirectory, key + "." + index);
    }

    private static String fileKey(String key) {
        return Integer.toHexString(key.hashCode()) + "_" + key.length();
    }

    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        return new Editor(fileKey(key));
    }

    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        String k = fileKey(key);
        if (mEntries.get(k) == null) {
            return null;
        }
        String[] values = new String[mValueCount];
        for (int i = 0; i < mValueCount; i++) {
            File f = file(k, i);
            values[i] = f.exists() ? readFile(f) : null;
        }
        return new Snapshot(values);
    }

    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        return removeEntry(fileKey(key));
    }

    private boolean removeEntry(String k) {
        Long size = mEntries.remove(k);
        if (size == null) {
            return false;
        }
        for (int i = 0; i < mValueCount; i++) {
            file(k, i).delete();
        }
        mSize -= size;
        return true;
    }

    /**
     * Deletes every entry and the directory; the cache can't be used afterwards.
     */
    public synchronized void delete() throws IOException {
        File[] files = mDirectory.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!f.delete()) {
                    throw new IOException("failed to delete " + f);
                }
            }
        }
        mDirectory.delete();
        mEntries.clear();
        mSize = -1;
    }

    private void checkNotClosed() {
        if (mSize < 0) {
            throw new IllegalStateException("cache is closed");
        }
    }

    private void trimToSize() {
        Iterator<Map.Entry<String, Long>> it = mEntries.entrySet().iterator();
        while (mSize > mMaxSize && it.hasNext()) {
            String k = it.next().getKey();
            it.remove();
            for (int i = 0; i < mValueCount; i++) {
                File f = file(k, i);
                mSize -= f.length();
                f.delete();
            }
        }
    }

    private static String readFile(File f) throws IOException {
        FileInputStream in = new FileInputStream(f);
        try {
            byte[] data = new byte[(int) f.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, UTF8);
        } finally {
            in.close();
        }
    }

    public final class Editor {
        private final String mKey;
        private final String[] mValues = new String[mValueCount];

        private Editor(String key) {
            mKey = key;
        }

        public void set(int index, String value) {
            mValues[index] = value;
        }

        public void commit() throws IOException {
            synchronized (DiskLruCache.this) {
                checkNotClosed();
                long size = 0;
                for (int i = 0; i < mValueCount; i++) {
                    File f = file(mKey, i);
                    if (mValues[i] == null) {
                        if (f.exists()) {
                            size += f.length();
                        }
                        continue;
                    }
                    FileOutputStream out = new FileOutputStream(f);
                    try {
                        out.write(mValues[i].getBytes(UTF8));
                    } finally {
                        out.close();
                    }
                    size += f.length();
                }
                Long old = mEntries.put(mKey, size);
                mSize += size - (old == null ? 0 : old);
                trimToSize();
            }
        }
    }

    public final class Snapshot {
        private final String[] mValues;

        private Snapshot(String[] values) {
            mValues = values;
        }

        public String getString(int index) {
            return mValues[index];
        }
    }
}
