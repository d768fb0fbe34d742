/*
 * Queries the media store for images or videos, newest first, into PhotoInfo lists of id and path.
 * It then groups them by parent directory into PhotoFolderInfo lists headed by one folder holding
 * everything. For images it also reads the preselected paths from GalleryFinal's open config and
 * adds the matching photos to the caller's selection lists. Matching and extraction use the path,
 * the same key PhotoInfo.equals uses.
 */
package cn.finalteam.galleryfinal.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoFolderInfo;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.elveza.modulebase.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's photos and videos into folders (by directory), newest first; the first
 * folder holds everything.
 */
public final class PhotoTools {

    private PhotoTools() {
    }

    /**
     * Keeps the list order, and a null list gives an empty list instead of null.
     */
    public static List<String> getPhotoPaths(List<PhotoInfo> photos) {
        List<String> paths = new ArrayList<>();
        if (photos != null) {
            for (PhotoInfo photo : photos) {
                paths.add(photo.getPhotoPath());
            }
        }
        return paths;
    }

    public static boolean isSelected(String path, List<PhotoInfo> selectedPhotos) {
        if (selectedPhotos != null) {
            for (PhotoInfo photo : selectedPhotos) {
                // TextUtils.equals handles null paths, and null entries in the list are skipped.
                if (photo != null && TextUtils.equals(photo.getPhotoPath(), path)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The photo folders. Photos whose path the open config lists as preselected are added to
     * selected and originalSelected (once).
     *
     * @param checkFileExists leave out photos whose file is gone
     */
    public static List<PhotoFolderInfo> getAllPhotoFolder(Context context, List<PhotoInfo> selected,
                                                          List<PhotoInfo> originalSelected, boolean checkFileExists) {
        FunctionConfig config = GalleryFinal.getFunctionConfig();
        // With no open config or no preselection, the loop below is skipped.
        List<String> preselected = config == null ? null : config.getSelectedList();
        List<PhotoInfo> photos = query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN, checkFileExists);
        if (preselected != null) {
            for (PhotoInfo photo : photos) {
                // Only preselected paths that the query returned are added. A preselected path the
                // media store does not list is not added.
                if (preselected.contains(photo.getPhotoPath())) {
                    // The isSelected checks stop a path from being added twice when the same lists
                    // are passed to a later call.
                    if (selected != null && !isSelected(photo.getPhotoPath(), selected)) {
                        selected.add(photo);
                    }
                    if (originalSelected != null && !isSelected(photo.getPhotoPath(), originalSelected)) {
                        originalSelected.add(photo);
                    }
                }
            }
        }
        return toFolders(photos, context.getString(R.string.all_photo));
    }

    /**
     * The video folders.
     */
    public static List<PhotoFolderInfo> getAllVideoFolder(Context context) {
        List<PhotoInfo> videos = query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN, false);
        for (PhotoInfo video : videos) {
            // Marks each entry as a video, using PhotoInfo's mime type values. File existence is
            // not checked for videos.
            video.setMimeType(201);
        }
        return toFolders(videos, context.getString(R.string.all_video));
    }

    private static List<PhotoInfo> query(Context context, Uri uri, String idColumn, String dataColumn,
                                         String bucketColumn, String dateColumn, boolean checkFileExists) {
        List<PhotoInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only the id and path are read, at indexes 0 and 1 of the projection. Rows come
            // sorted by the date column, newest first.
            cursor = context.getContentResolver().query(uri, new String[]{idColumn, dataColumn, bucketColumn},
                    null, null, dateColumn + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Skips rows with an empty path, and rows whose file is missing when
                // checkFileExists is set.
                if (TextUtils.isEmpty(path) || (checkFileExists && !new File(path).exists())) {
                    continue;
                }
                PhotoInfo info = new PhotoInfo();
                info.setPhotoId(cursor.getInt(0));
                info.setPhotoPath(path);
                list.add(info);
            }
        } catch (RuntimeException e) {
            // no media permission or no media store: nothing to list
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Rows read before a failure are still returned, so the list can be partial or empty but
        // is never null.
        return list;
    }

    /**
     * The all-media folder comes first with id 0, its own copy of the list, and the newest item as
     * cover, or a null cover when the list is empty. Then each directory becomes a folder in order
     * of first appearance, with ids from 1 upward and its first (newest) photo as cover. Example:
     * /a/x.jpg, /b/y.jpg, /a/z.jpg gives all (3), a (id 1: x, z), b (id 2: y).
     */
    private static List<PhotoFolderInfo> toFolders(List<PhotoInfo> photos, String allName) {
        List<PhotoFolderInfo> folders = new ArrayList<>();
        PhotoFolderInfo all = new PhotoFolderInfo();
        all.setFolderId(0);
        all.setFolderName(allName);
        all.setPhotoList(new ArrayList<PhotoInfo>(photos));
        all.setCoverPhoto(photos.isEmpty() ? null : photos.get(0));
        folders.add(all);
        Map<String, PhotoFolderInfo> byDir = new LinkedHashMap<>();
        for (PhotoInfo photo : photos) {
            File parent = new File(photo.getPhotoPath()).getParentFile();
            // A path with no parent directory falls into one folder keyed and named by the empty
            // string.
            String dir = parent == null ? "" : parent.getAbsolutePath();
            PhotoFolderInfo folder = byDir.get(dir);
            if (folder == null) {
                folder = new PhotoFolderInfo();
                folder.setFolderId(byDir.size() + 1);
                folder.setFolderName(parent == null ? dir : parent.getName());
                folder.setCoverPhoto(photo);
                folder.setPhotoList(new ArrayList<PhotoInfo>());
                byDir.put(dir, folder);
            }
            folder.getPhotoList().add(photo);
        }
        folders.addAll(byDir.values());
        return folders;
    }
}
