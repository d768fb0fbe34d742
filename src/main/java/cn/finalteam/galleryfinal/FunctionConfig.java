/*
 * Holds the options for one opening of the picker, built through Builder and read by the picker
 * screens. The private constructor copies every Builder field except mutiSelect. That flag starts
 * false and is set only through the package-private setter. GalleryFinal clones the caller's
 * config and sets the flag on the copy, so one FunctionConfig can serve both single and multiple
 * opens.
 */
package cn.finalteam.galleryfinal;

import java.util.ArrayList;
import java.util.List;

/**
 * How one opening of the picker behaves: single or multiple choice, camera, preview, cropping,
 * which media it lists and which photos start selected.
 */
public class FunctionConfig implements Cloneable {

    /** Lists photos and videos. */
    public static final int REQUEST_TYPE_ALL = 0;
    /** Lists photos. */
    public static final int REQUEST_TYPE_PHOTO = 1;
    /** Lists videos. */
    public static final int REQUEST_TYPE_VIDEO = 2;

    private boolean mutiSelect;
    /**
     * Set through setMutiSelectMaxSize, and the Builder default is 1.
     */
    private int maxSize;
    private boolean enableCamera;
    private boolean enablePreview;
    private boolean enableCrop;
    private int cropAspectX;
    private int cropAspectY;
    /**
     * Crop width and height default to 0 in Builder, and the aspect X and Y default to 1.
     */
    private int cropWidth;
    private int cropHeight;
    private String cropOutputPath;
    private int requestType;
    /**
     * This is the list object from Builder.setSelected's copy, and every clone shares it.
     */
    private ArrayList<String> selectedList;

    private FunctionConfig(Builder builder) {
        maxSize = builder.maxSize;
        enableCamera = builder.enableCamera;
        enablePreview = builder.enablePreview;
        enableCrop = builder.enableCrop;
        cropAspectX = builder.cropAspectX;
        cropAspectY = builder.cropAspectY;
        cropWidth = builder.cropWidth;
        cropHeight = builder.cropHeight;
        cropOutputPath = builder.cropOutputPath;
        requestType = builder.requestType;
        selectedList = builder.selectedList;
    }

    void setMutiSelect(boolean mutiSelect) {
        this.mutiSelect = mutiSelect;
    }

    public boolean isMutiSelect() {
        return mutiSelect;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public boolean isEnableCamera() {
        return enableCamera;
    }

    public boolean isEnablePreview() {
        return enablePreview;
    }

    public boolean isCrop() {
        return enableCrop;
    }

    public int getCropAspectX() {
        return cropAspectX;
    }

    public int getCropAspectY() {
        return cropAspectY;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    /**
     * Where the cropped photo is written; empty for the picker's own cache file.
     */
    public String getCropOutputPath() {
        return cropOutputPath;
    }

    public int getRequestType() {
        return requestType;
    }

    public ArrayList<String> getSelectedList() {
        return selectedList;
    }

    @Override
    public FunctionConfig clone() {
        try {
            return (FunctionConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            // Can't be reached because the class implements Cloneable, so the checked exception
            // becomes an error.
            throw new AssertionError(e);
        }
    }

    public static class Builder {
        private int maxSize = 1;
        private boolean enableCamera;
        private boolean enablePreview;
        private boolean enableCrop;
        private int cropAspectX = 1;
        private int cropAspectY = 1;
        private int cropWidth;
        private int cropHeight;
        private String cropOutputPath;
        /**
         * Requests photos by default. REQUEST_TYPE_ALL and REQUEST_TYPE_VIDEO are the other
         * values.
         */
        private int requestType = REQUEST_TYPE_PHOTO;
        private ArrayList<String> selectedList;

        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setEnableCamera(boolean enableCamera) {
            this.enableCamera = enableCamera;
            return this;
        }

        public Builder setEnablePreview(boolean enablePreview) {
            this.enablePreview = enablePreview;
            return this;
        }

        public Builder setEnableCrop(boolean enableCrop) {
            this.enableCrop = enableCrop;
            return this;
        }

        public Builder setCropAspectX(int cropAspectX) {
            this.cropAspectX = cropAspectX;
            return this;
        }

        public Builder setCropAspectY(int cropAspectY) {
            this.cropAspectY = cropAspectY;
            return this;
        }

        public Builder setCropWidth(int cropWidth) {
            this.cropWidth = cropWidth;
            return this;
        }

        public Builder setCropHeight(int cropHeight) {
            this.cropHeight = cropHeight;
            return this;
        }

        public Builder setCropOutputPath(String cropOutputPath) {
            this.cropOutputPath = cropOutputPath;
            return this;
        }

        public Builder setRequestType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        public Builder setSelected(List<String> selectedList) {
            // Copies the caller's list, so later changes to it don't reach the config. Null stays
            // null and means nothing is preselected.
            this.selectedList = selectedList == null ? null : new ArrayList<>(selectedList);
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
