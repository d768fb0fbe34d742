/*
 * Holds, in one static list, the photo paths a preview screen shows.
 */
package com.elveza.modulebase.photo.galleryfinal;

import java.util.List;

/**
 * 保存交给预览界面的已选图片路径
 */
 class PhotoPathHolder {
    public static List<String> selectedPaths;
}
