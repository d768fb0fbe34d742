/*
 * Shows a set of photos in a swipeable pager that opens with a zoom from the tapped thumbnail and
 * closes by shrinking back to it. onCreate reads the PhotoBrowseInfo extra, picks the opening
 * window animation and builds one PhotoTransitionView per photo. It then hands those views to the
 * inner adapter, which loads each view's image as the pager asks for that page. The adapter runs
 * the enter transition once, for the starting position. finish() picks the exit effect for the
 * page on screen and, after a shrink transition, returns the shown position as the result.
 */
package com.elveza.modulesocial.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.util.OssImageUrls;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.live.ui.indicator.LineIndicator;
import com.elveza.live.ui.transitionAnim.HackyViewPager;
import com.elveza.live.ui.transitionAnim.PhotoBrowseInfo;
import com.elveza.live.ui.transitionAnim.PhotoSizeInfo;
import com.elveza.live.ui.transitionAnim.imageview.PhotoTransitionView;
import com.elveza.live.ui.transitionAnim.imageview.SmoothImageView;
import com.elveza.modulebase.base.ActivityStack;
import com.elveza.modulebase.base.BaseActivity;

import java.util.LinkedList;
import java.util.List;

import me.relex.photodraweeview.OnViewTapListener;

/**
 * 图片预览界面(含放大动画，可滑动切换)
 */
public class PhotoNewPageActivity extends BaseActivity {

    /**
     * Parcelable from the img_info extra. It supplies the photo count, the URLs, an optional size
     * list, the starting position and the source rectangles of the thumbnails on screen, all
     * indexed by photo position.
     */
    private PhotoBrowseInfo photoBrowseInfo;
    private HackyViewPager viewPager;
    /**
     * One view per photo, built in onCreate and indexed by pager position; pages reuse these
     * objects rather than creating new ones.
     */
    private List<PhotoTransitionView> photoViews;
    /**
     * Height-to-width ratio above which a photo counts as tall enough for the zoom-in window
     * animation.
     */
    private static float zoomRatio = 2.5f;
    /**
     * From the from_album_photo extra, false when absent; when true the URLs are shown as given
     * instead of through the compressed OSS URL.
     */
    private boolean fromAlbumPhoto;
    private PhotoPagerAdapter adapter;
    private LineIndicator indicator;

    @Override
    public void initContent() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void resetRootBackground() {
        setRootBackgroundRes(0);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitleBarVisible(false);
    }

    @Override
    protected void setupStatusBar() {
        StatusBarUtil.setStatusBarColor(this, com.elveza.modulesocial.R.color.black);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        disableSlideBack();
        // applyOpenTransition reads photoBrowseInfo, so the extras must be loaded before it.
        loadIntentExtras();

        applyOpenTransition();

        super.onCreate(savedInstanceState);
        setContentView(com.elveza.modulesocial.R.layout.activity_photo_new_page);

        // The views must exist before the adapter is set, since instantiateItem and finish index
        // into photoViews by pager position.
        createPhotoViews();
        indicator = (LineIndicator) findViewById(com.elveza.modulesocial.R.id.introduce_dot_view);
        viewPager = (HackyViewPager) findViewById(com.elveza.modulesocial.R.id.photopage);
        adapter = new PhotoPagerAdapter(this);
        viewPager.setAdapter(adapter);

        // Swiping is locked when there is exactly one photo; the pager starts on the photo the
        // user tapped.
        viewPager.setLocked(photoBrowseInfo.getPhotosCount() == 1);
        viewPager.setCurrentItem(photoBrowseInfo.getCurrentPhotoPosition());

        indicator.setIndicatorRadius(DensityUtil.dp2px(2f));
        indicator.setIndicatorMargin(DensityUtil.dp2px(6f));
        indicator.setIndicatorBackground(ContextCompat.getColor(this, com.elveza.modulesocial.R.color.gray_indicator_color));
        indicator.setIndicatorSelectedBackground(ContextCompat.getColor(this, com.elveza.modulesocial.R.color.gray_indicator_color));
        indicator.setViewPager(viewPager);

        // With zero or one photo there is nothing to switch between, so the indicator is hidden.
        if (photoViews.size() <= 1) indicator.setVisibility(View.GONE);

    }

    private void loadIntentExtras() {
        fromAlbumPhoto = getIntent().getBooleanExtra("from_album_photo", false);
        photoBrowseInfo = getIntent().getParcelableExtra("img_info");
    }

    /**
     * Picks the opening window animation from the size of the tapped photo. With no size list, or
     * a photo no taller than zoomRatio times its width, no window animation runs; only a taller
     * photo gets anim_photo_zoom_in. For example width 100 and height 300 gives 300 > 250, so the
     * zoom-in runs, while height 200 gives none. The size list is indexed by the starting
     * position, so it needs an entry there.
     */
    private void applyOpenTransition() {
        List<PhotoSizeInfo> photoSizeInfoList = photoBrowseInfo.getPhotoSizeInfoList();
        if (photoSizeInfoList == null || photoSizeInfoList.size() == 0) {
            overridePendingTransition(0, 0);
        } else {
            PhotoSizeInfo photoSizeInfo = photoSizeInfoList.get(photoBrowseInfo.getCurrentPhotoPosition());
            if (photoSizeInfo.getHeight() <= photoSizeInfo.getWidth() || photoSizeInfo.getHeight() <= photoSizeInfo.getWidth() * zoomRatio) {
                overridePendingTransition(0, 0);
            } else {
                overridePendingTransition(com.elveza.modulesocial.R.anim.anim_photo_zoom_in, 0);
            }
        }
    }

    /**
     * Creates every page view up front, so a page keeps its view object when the pager destroys
     * and re-adds it. A tap on any photo closes the screen the same way as the back key.
     */
    private void createPhotoViews() {
        photoViews = new LinkedList<>();
        int count = photoBrowseInfo.getPhotosCount();
        for (int i = 0; i < count; i++) {
            PhotoTransitionView tempView = new PhotoTransitionView(this);
            tempView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    onBackPressed();
                }
            });
            photoViews.add(tempView);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity leaves the ActivityStack before finish(), which may still run an exit
        // transition before the screen actually ends.
        ActivityStack.removeActivity(this);
        finish();
    }

    /**
     * Chooses the exit from the page currently shown. A loaded long image finishes with the
     * anim_photo_zoom_out window animation. A loaded normal image shrinks back to its source
     * rectangle and finishes in the transition callback. An image not yet loaded ends at once with
     * no animation. Only the shrink path sets RESULT_OK with photo_position.
     */
    @Override
    public void finish() {
        PhotoTransitionView photoView = this.photoViews.get(viewPager.getCurrentItem());
        if (photoView != null && photoView.isImageLoaded()) {
            if (photoView.isLongImage()) {
                super.finish();
                overridePendingTransition(0, com.elveza.modulesocial.R.anim.anim_photo_zoom_out);
            } else {
                // getViewLocalRects is indexed by pager position, so it needs an entry for each
                // photo that can be on screen when closing.
                Rect sourceBoundsRect = photoBrowseInfo.getViewLocalRects().get(viewPager.getCurrentItem());
                photoView.exitTransition(viewPager, sourceBoundsRect, new SmoothImageView.OnTransformListener() {
                    @Override
                    public void onTransform(SmoothImageView.Status status) {

                        // The result is built in the callback, so it carries the page shown when
                        // the transition ends. PhotoNewPageActivity.super.finish() bypasses this
                        // override, so the finish does not start another exit transition.
                        Intent intent = new Intent();
                        intent.putExtra("photo_position", viewPager.getCurrentItem());
                        setResult(Activity.RESULT_OK, intent);

                        PhotoNewPageActivity.super.finish();
                        overridePendingTransition(0, 0);
                    }
                });
            }
        } else {
            super.finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Pages are the prebuilt views from photoViews; the adapter only loads images into them and
     * adds them to or removes them from the container.
     */
    private class PhotoPagerAdapter extends PagerAdapter {
        private Context context;
        /**
         * True until the enter transition has run for the starting page.
         */
        private boolean firstInit;

        public PhotoPagerAdapter(Context context) {
            this.context = context;
            this.firstInit = true;
        }

        @Override
        public int getCount() {
            return photoBrowseInfo.getPhotosCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view object is returned for a position every time, which is what
            // isViewFromObject compares against.
            PhotoTransitionView photoView = photoViews.get(position);
            String url = photoBrowseInfo.getPhotoUrls().get(position);
            String displayUrl;
            // showImage receives both the original URL and the one to display; they differ only
            // when the photo is not from the album.
            if (fromAlbumPhoto) {
                displayUrl = url;
            } else {
                displayUrl = OssImageUrls.getCompressUrl(url);
            }

            List<PhotoSizeInfo> photoSizeInfoList = photoBrowseInfo.getPhotoSizeInfoList();
            PhotoSizeInfo photoSizeInfo;
            // Without size info every page gets null; otherwise the size list is indexed by
            // position like the URL list.
            if (photoSizeInfoList == null || photoSizeInfoList.size() == 0) {
                photoSizeInfo = null;
            } else {
                photoSizeInfo = photoSizeInfoList.get(position);
            }

            photoView.showImage(url, displayUrl, photoSizeInfo);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            LogUtil.d("photopage", "isFirstInitlize:" + firstInit);
            LogUtil.d("photopage", "position:" + position);
            LogUtil.d("photopage", "position equals:" + (position == photoBrowseInfo.getCurrentPhotoPosition()));
            // setPrimaryItem is called many times. firstInit lets the enter transition run only
            // the first time the starting page becomes primary, animating from its source
            // rectangle. The pager background turns black when that transition reports back.
            if (firstInit
                    && object instanceof PhotoTransitionView
                    && position == photoBrowseInfo.getCurrentPhotoPosition()) {
                firstInit = false;
                PhotoTransitionView photoView = (PhotoTransitionView) object;
                Rect sourceBoundsRect = photoBrowseInfo.getViewLocalRects().get(position);
                photoView.enterTransition(sourceBoundsRect, new SmoothImageView.OnTransformListener() {
                    @Override
                    public void onTransform(SmoothImageView.Status status) {
                        viewPager.setBackgroundResource(com.elveza.modulesocial.R.color.black);
                    }
                });
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in photoViews and is added again by
            // instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
