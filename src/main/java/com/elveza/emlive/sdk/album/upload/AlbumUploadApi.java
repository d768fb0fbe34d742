/*
 * Declares the image upload contract: a file goes in, and an EMRequest handle comes out.
 */
package com.elveza.emlive.sdk.album.upload;

import com.elveza.connect.EMRequest;

import java.io.File;

/**
 * 图片上传接口
 */
public interface AlbumUploadApi {

    EMRequest upload(File file);

}
