/*
 * A serializable value for one folder, with getters and setters that do no checks. The photo list
 * and cover are stored by reference and stay null until set. PhotoTools fills it, giving id 0 to
 * the all-media folder and ids from 1 upward to directories.
 */
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;
import java.util.List;

/**
 * A media folder: its name, the photo shown as its cover and its photos, newest first.
 */
public class PhotoFolderInfo implements Serializable {

    private int folderId;
    private String folderName;
    private PhotoInfo coverPhoto;
    private List<PhotoInfo> photoList;

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public PhotoInfo getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(PhotoInfo coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public List<PhotoInfo> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PhotoInfo> photoList) {
        this.photoList = photoList;
    }
}
