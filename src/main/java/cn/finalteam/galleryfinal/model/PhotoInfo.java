/*
 * A serializable value for one media item. Only the path takes part in equality, so two infos with
 * different ids or sizes but the same path count as one.
 */
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

/**
 * One picked photo (or video): its media id and file path.
 */
public class PhotoInfo implements Serializable {

    private int photoId;
    private String photoPath;
    /**
     * Width and height stay 0 unless set, and PhotoTools' query does not fill them.
     */
    private int width;
    private int height;
    /** 101 for a photo, 201 for a video. */
    private int mimeType = 101;

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getMimeType() {
        return mimeType;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Two infos are the same photo when their paths match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhotoInfo)) {
            return false;
        }
        String other = ((PhotoInfo) o).photoPath;
        return photoPath == null ? other == null : photoPath.equals(other);
    }

    @Override
    public int hashCode() {
        // Hashes the path alone so that it agrees with equals. A null path hashes to 0 and equals
        // only another null path.
        return photoPath == null ? 0 : photoPath.hashCode();
    }
}
