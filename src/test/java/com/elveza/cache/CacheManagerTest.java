/*
 * Tests CacheManager, reached through getInstance with the application context. Values go in
 * through put or putString and come back through get, getString or getAsObject. A putString with a
 * save time expires, and remove, clear and size manage the entries.
 */
package com.elveza.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CacheManagerTest {

    private CacheManager cache() {
        Context context = RuntimeEnvironment.application;
        return CacheManager.getInstance(context);
    }

    /** Values come back as put: strings as they are, objects through their JSON. */
    @Test
    public void putAndGetTypedValues() {
        CacheManager cache = cache();
        cache.put("labels_cache", new ArrayList<>(Arrays.asList("a", "b")));
        HashMap<String, Integer> map = new HashMap<>();
        map.put("ch1", 3);
        cache.put("cache_live_play_map", map);
        cache.put("liked", "yes");

        // The anonymous TypeToken subclass keeps the generic type, so stored lists and maps come
        // back with their element types.
        assertEquals(Arrays.asList("a", "b"), cache.get("labels_cache", new TypeToken<List<String>>() {}));
        Map<String, Integer> back = cache.get("cache_live_play_map", new TypeToken<HashMap<String, Integer>>() {});
        assertEquals(Integer.valueOf(3), back.get("ch1"));
        assertEquals("yes", cache.get("liked"));
    }

    /** getAsObject rebuilds the object as the class it was put with. */
    @Test
    public void getAsObjectKeepsTheClass() {
        CacheManager cache = cache();
        Point p = new Point();
        p.x = 7;
        cache.put("point", p);
        assertEquals(7, ((Point) cache.getAsObject("point")).x);
    }

    /** A value put with a save time reads as gone once the time has passed. */
    @Test
    public void expiredStringReadsAsNull() throws Exception {
        CacheManager cache = cache();
        // Judged by the sleep, the last argument is the save time in seconds: a value saved for 1
        // s and read after 1.1 s is gone.
        cache.putString("key_push_url", "rtmp://push", 1);
        assertEquals("rtmp://push", cache.getString("key_push_url"));
        Thread.sleep(1100);
        assertNull(cache.getString("key_push_url"));
    }

    @Test
    public void removeAndClear() {
        CacheManager cache = cache();
        cache.put("a", "1");
        cache.put("b", "2");
        cache.remove("a");
        assertNull(cache.get("a"));
        cache.clear();
        assertNull(cache.get("b"));
        // size counts the entries left, and there are none after clear.
        assertEquals(0, cache.size());
    }

    /**
     * Static, so its instances carry no reference to the test object and can be rebuilt on their
     * own.
     */
    static class Point {
        int x;
    }
}
