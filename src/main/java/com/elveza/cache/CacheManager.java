package com.elveza.cache;

import android.content.Context;

import com.elveza.cache.json.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Key-value cache kept as one file per key in a directory. Each file holds a header line
 * ("expiry-millis class-name") and the value as JSON; an entry whose expiry has passed reads as null
 * and is removed.
 */
public class CacheManager {

    private static final String DEFAULT_DIR = "em_cache";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Map<String, CacheManager> sInstances = new HashMap<>();
    private static int sVersion = 1;

    private final File mDir;

    private CacheManager(File dir) {
        mDir = dir;
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
    }

    public static void init(Context context, int version) {
        sVersion = version;
        getInstance(context);
    }

    public static CacheManager getInstance(Context context) {
        return get(new File(context.getApplicationContext().getCacheDir(), DEFAULT_DIR + "_v" + sVersion));
    }

    public static CacheManager get(Context context) {
        return getInstance(context);
    }

    public static CacheManager getCache(Context context) {
        return getInstance(context);
    }

    public static synchronized CacheManager get(File dir) {
        String path = dir.getAbsolutePath();
        CacheManager manager = sInstances.get(path);
        if (manager == null) {
            manager = new CacheManager(dir);
            sInstances.put(path, manager);
        }
        return manager;
    }

    public void put(String key, String value) {
        write(key, value, String.class, -1);
    }

    public void put(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        write(key, JsonUtils.toJson(value), value.getClass(), -1);
    }

    public void putObject(String key, Object value) {
        put(key, value);
    }

    /**
     * @param saveTime seconds the value stays valid
     */
    public void putString(String key, String value, int saveTime) {
        write(key, value, String.class, System.currentTimeMillis() + saveTime * 1000L);
    }

    public String get(String key) {
        String[] entry = read(key);
        return entry == null ? null : entry[1];
    }

    public String getString(String key) {
        return get(key);
    }

    public <T> T get(String key, Class<T> cls) {
        String[] entry = read(key);
        return entry == null ? null : JsonUtils.fromJson(entry[1], cls);
    }

    public <T> T getObject(String key, Class<T> cls) {
        return get(key, cls);
    }

    public <T> T get(String key, TypeToken<T> typeToken) {
        String[] entry = read(key);
        return entry == null ? null : JsonUtils.<T>fromJson(entry[1], typeToken);
    }

    /**
     * Reads the value back as the class it was put with.
     */
    public Object getAsObject(String key) {
        String[] entry = read(key);
        if (entry == null) {
            return null;
        }
        if (String.class.getName().equals(entry[0])) {
            return entry[1];
        }
        try {
            Type type = Class.forName(entry[0]);
            return JsonUtils.fromJson(entry[1], type, null);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    public synchronized void clear() {
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    public synchronized int size() {
        File[] files = mDir.listFiles();
        return files == null ? 0 : files.length;
    }

    private File file(String key) {
        return new File(mDir, String.valueOf(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }

    private synchronized void write(String key, String value, Class<?> cls, long expiry) {
        if (value == null) {
            remove(key);
            return;
        }
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file(key));
            out.write((expiry + " " + cls.getName() + "\n" + value).getBytes(UTF8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * @return class name and value, or null when absent or expired
     */
    private synchronized String[] read(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            byte[] data = new byte[(int) f.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            String text = new String(data, 0, off, UTF8);
            int nl = text.indexOf('\n');
            if (nl < 0) {
                return null;
            }
            String[] header = text.substring(0, nl).split(" ", 2);
            long expiry = Long.parseLong(header[0]);
            if (expiry > 0 && System.currentTimeMillis() > expiry) {
                close(in);
                in = null;
                f.delete();
                return null;
            }
            return new String[]{header.length > 1 ? header[1] : String.class.getName(), text.substring(nl + 1)};
        } catch (IOException | NumberFormatException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
