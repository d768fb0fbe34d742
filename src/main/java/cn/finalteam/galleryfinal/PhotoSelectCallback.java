package cn.finalteam.galleryfinal;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

/**
 * The picker screen as its preview sees it: the live selection and the way to finish.
 */
public interface PhotoSelectCallback {

    List<PhotoInfo> getSelectedPhotos();

    void onComplete();
}
