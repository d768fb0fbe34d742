/*
 * Holds static lists of download items and task limits for the pitu feature, and builds each
 * item's local folder path for sticker and green-screen resources under the storage root.
 */
package com.elveza.emlive.sdk.pitu;

import com.elveza.android.util.haitunutil.StorageUtils;
import com.elveza.emlive.sdk.pitu.model.PituDownloadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PituResourceManager
{

    private static List<String> names = new CopyOnWriteArrayList<>();

    private static List<PituDownloadItem> items = new ArrayList<>();

    private static int maxTasks = 5;
    private static int taskCount = 0;

    /**
     * Detaches the listener from every item in items; items is a plain ArrayList, so it must not
     * change while this loop runs.
     */
    public static void removeListeners()
    {
        for (PituDownloadItem item : items)
        {
            item.removeListener();
        }
    }

    public interface DownloadListener
    {
    }

    /**
     * The root is concatenated with no separator added, so it must end with one. With item id 12
     * the result is the root, then pasterRes/.nomedia, a separator, 12, and a trailing separator,
     * ready for a file name to be appended.
     */
    public static String getPasterPath(PituDownloadItem item)
    {
        return getPasterDir() + File.separator + item.getId() + File.separator;
    }

    public static String getGreenScreenPath(PituDownloadItem item)
    {
        return getGreenScreenDir() + File.separator + item.getId() + File.separator;
    }

    private static String getPasterDir()
    {
        return StorageUtils.getStorageRootPath() + "pasterRes/.nomedia";
    }

    private static String getGreenScreenDir()
    {
        return StorageUtils.getStorageRootPath() + "greenScreenRes/.nomedia";
    }


}
