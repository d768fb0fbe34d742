/*
 * Shows a post's images either as one sized single image or in a grid of nine cells, loading
 * network URLs or local file paths with Fresco, and opens a photo browser on tap. setSocialImage
 * is the entry point: it resets visibility, hides grid rows by image count, then routes to the
 * local or net handlers. Those handlers split one image from several, and lay out exactly four
 * images in their own pattern. getImageLabel classes an image as horizontal, vertical, long
 * vertical or unknown from its width and height. That label picks the single view, the decode size
 * kept in mCalWidth/mCalHeight, and the URL variant. A tap hands the browser the URLs, the
 * on-screen rects of visible cells and the size of each image.
 */
package com.elveza.modulebase.widget;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.util.ImageUrlUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.emlive.sdk.social.model.CommImages;
import com.elveza.live.ui.transitionAnim.PhotoSizeInfo;
import com.elveza.modulebase.R;
import com.elveza.modulebase.navigation.AppNavigator;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class SocialShowPhotoView extends LinearLayout {
    private static final int WIDTH_NORMAL_VERTICAL = 140;  //正常竖图宽度
    private static final int HEIGHT_NORMAL_VERTICAL = 188;  //正常竖图高度
    private static final int WIDTH_NORMAL_HORIZON = 188;   //正常横图宽度
    private static final int HEIGHT_NORMAL_HORIZON = 140;   //正常横图高度
    private static final int WIDTH_ABNORMAL = 70;   //异常图宽度
    private static final int HEIGHT_ABNORMAL = 188;  //异常图高度
    /**
     * Labels returned by getImageLabel; LABEL_NORMAL is only produced when a width or height is
     * zero.
     */
    private static final int LABEL_VERTICAL = 1;
    private static final int LABEL_HORIZONTAL = 2;
    private static final int LABEL_LONG_VERTICAL = 3;
    private static final int LABEL_NORMAL = 0;
    private SimpleDraweeView mSimple1;
    private SimpleDraweeView mSimple2;
    private SimpleDraweeView mSimple3;
    private SimpleDraweeView mSimple4;
    private SimpleDraweeView mSimple5;
    private SimpleDraweeView mSimple6;
    private SimpleDraweeView mSimple7;
    private SimpleDraweeView mSimple8;
    private SimpleDraweeView mSimple9;
    private SimpleDraweeView mSimpleNormalVertical, mSimpleNormalHorizon, mSimpleUnusualVertical;
    private View mSimpleLayout1, mSimpleLayout2, mSimpleLayout3;
    /**
     * Decode size shared between calls: setSimpleDraweeViewLayout writes it, the single local
     * image reads both values, and the multi-image local path reads mCalHeight. It starts at the
     * normal vertical 140 by 188 and keeps whatever the last single-image layout set.
     */
    private int mCalWidth = 140, mCalHeight = 188;

    /**
     * The nine grid cells in index order; for the grid layouts an index here is the image
     * position, and getAllRect walks the same order.
     */
    private List<SimpleDraweeView> mSimpleDrawees = new ArrayList<>();

    public SocialShowPhotoView(Context context) {
        super(context);

        init();
    }

    public SocialShowPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public SocialShowPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Attaching to this view means the returned view is this layout, so the lookups below find
        // the inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_social_show_photo, this, true);

        mSimple1 = (SimpleDraweeView) view.findViewById(R.id.simple_drawee_1);
        mSimple2 = (SimpleDraweeView) view.findViewById(R.id.simple_drawee_2);
        mSimple3 = (SimpleDraweeView) view.findViewById(R.id.simple_drawee_3);
        mSimple4 = (SimpleDraweeView) view.findViewById(R.id.simple_drawee_4);
        mSimple5 = (SimpleDraweeView) view.findViewById(R.id.simple_drawee_5);
        mSimple6 = (SimpleDraweeView) view.findViewById(R.id.simple_drawee_6);
        mSimple7 = (SimpleDraweeView) view.findViewById(R.id.simple_drawee_7);
        mSimple8 = (SimpleDraweeView) view.findViewById(R.id.simple_drawee_8);
        mSimple9 = (SimpleDraweeView) view.findViewById(R.id.simple_drawee_9);
        mSimpleNormalVertical = (SimpleDraweeView) view.findViewById(R.id.simple_normal_vertical);
        mSimpleNormalHorizon = (SimpleDraweeView) view.findViewById(R.id.simple_normal_horizon);
        mSimpleUnusualVertical = (SimpleDraweeView) view.findViewById(R.id.simple_unusual_vertical);

        mSimpleLayout1 = view.findViewById(R.id.photo_layout_1);
        mSimpleLayout2 = view.findViewById(R.id.photo_layout_2);
        mSimpleLayout3 = view.findViewById(R.id.photo_layout_3);

        mSimpleDrawees.add(mSimple1);
        mSimpleDrawees.add(mSimple2);
        mSimpleDrawees.add(mSimple3);
        mSimpleDrawees.add(mSimple4);
        mSimpleDrawees.add(mSimple5);
        mSimpleDrawees.add(mSimple6);
        mSimpleDrawees.add(mSimple7);
        mSimpleDrawees.add(mSimple8);
        mSimpleDrawees.add(mSimple9);
    }

    /**
     * 获取所有图片的url
     */
    private ArrayList<String> getImgUrlLists(List<CommImages> images) {
        ArrayList<String> urlLists = new ArrayList<>();
        for (CommImages commImages : images) {
            urlLists.add(commImages.getUrl());
        }
        return urlLists;
    }

    /**
     * 获取不同图片的分辨率
     */
    private String getResolutionUrl(String url, int width, int height) {
        String resolutionUrl = "";
        // Vertical and long vertical both take the vertical URL variant; a zero width or height
        // lands on the normal variant.
        switch (getImageLabel(width, height)){
            case LABEL_VERTICAL:
                resolutionUrl = ImageUrlUtil.getVerticalUrl(url);
                break;
            case LABEL_HORIZONTAL:
                resolutionUrl = ImageUrlUtil.getHorizontalUrl(url);
                break;
            case LABEL_LONG_VERTICAL:
                resolutionUrl = ImageUrlUtil.getVerticalUrl(url);
                break;
            case LABEL_NORMAL:
            default:
                resolutionUrl = ImageUrlUtil.getNormalUrl(url);
                break;
        }
        return resolutionUrl;
    }

    private void setSimpleDraweeViewLayout(int width, int height) {
        switch (getImageLabel(width, height)) {
            case LABEL_VERTICAL:
                mCalWidth = WIDTH_NORMAL_VERTICAL;
                mCalHeight = HEIGHT_NORMAL_VERTICAL;
                break;

            case LABEL_HORIZONTAL:
                mCalWidth = WIDTH_NORMAL_HORIZON;
                mCalHeight = HEIGHT_NORMAL_HORIZON;
                break;

            case LABEL_LONG_VERTICAL:
                mCalWidth = WIDTH_ABNORMAL;
                mCalHeight = HEIGHT_ABNORMAL;
                break;

            case LABEL_NORMAL:
            default:
                // Reached only for a zero side, giving a 180 by 180 square.
                mCalWidth = WIDTH_NORMAL_VERTICAL + 40;
                mCalHeight = HEIGHT_NORMAL_VERTICAL - 8;
                break;
        }
    }


    /**
     * 使用本地图片
     */
    private void showLocalImg(int width, final int height, String url, final SimpleDraweeView simpleDraweeView) {
        // 70 is the width LABEL_LONG_VERTICAL sets, so a local long image is decoded 180 wide by
        // 188 high rather than 70 wide.
        if (width == WIDTH_ABNORMAL) {
            width = WIDTH_NORMAL_VERTICAL + 40;
        }
        simpleDraweeView.setVisibility(VISIBLE);
        final int finalWidth = width;
        // The local path becomes a file URI, and ResizeOptions asks Fresco to decode it down to
        // about width by height pixels instead of full size.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(new Uri.Builder().scheme("file").path(url).build())
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
                .setOldController(simpleDraweeView.getController())
                .build();
        simpleDraweeView.setController(controller);
        simpleDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtil.debounce(simpleDraweeView, 500);
                List<String> img = new ArrayList<>();
                img.add(url);

                List<Rect> rects = new ArrayList<>();
                Rect rect = new Rect();
                rects.add(rect);

                List<PhotoSizeInfo> infos = new ArrayList<>();
                infos.add(new PhotoSizeInfo(finalWidth, height));

                // Opens the browser on this one path at index 0, with the decode size as its size
                // info.
                AppNavigator.openPhotoBrowse(getContext(), img, 0, rects, false, infos);
            }
        });
    }

    /**
     * 获取所有九宫图的屏幕位置
     */
    private ArrayList<Rect> getAllRect() {
        ArrayList<Rect> rects = new ArrayList<>();
        for (int i = 0; i < mSimpleDrawees.size(); i++) {
            // Only VISIBLE cells give a rect; INVISIBLE ones are skipped. In the four-image layout
            // cells 0, 1, 3 and 4 yield four rects, which line up with image positions 0 to 3.
            if (mSimpleDrawees.get(i).getVisibility() == View.VISIBLE) {
                Rect rect = new Rect();
                // Fills the rect with the part of the cell visible on screen, in screen
                // coordinates.
                mSimpleDrawees.get(i).getGlobalVisibleRect(rect);
                rects.add(rect);
            }
        }
        return rects;
    }

    /**
     * 获取所有图片的尺寸
     */
    private ArrayList<PhotoSizeInfo> getAllPhotoSize(List<CommImages> images) {
        ArrayList<PhotoSizeInfo> sizeInfos = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            CommImages commImages = images.get(i);
            sizeInfos.add(new PhotoSizeInfo(commImages.getWidth(), commImages.getHeight()));
        }
        return sizeInfos;
    }

    public void setSocialImage(List<CommImages> imageList, boolean isLocal) {
        // Null or empty hides all three grid rows and the single-image views.
        if (imageList != null && imageList.size() > 0) {
            // The single-image views start hidden; the single-image paths show exactly one of them
            // again.
            mSimpleNormalVertical.setVisibility(GONE);
            mSimpleNormalHorizon.setVisibility(GONE);
            mSimpleUnusualVertical.setVisibility(GONE);
            //设置layout显示状态
            mSimpleLayout1.setVisibility(VISIBLE);
            mSimpleLayout2.setVisibility(VISIBLE);
            mSimpleLayout3.setVisibility(VISIBLE);

            for (int i = 0; i < mSimpleDrawees.size(); i++) {
                // INVISIBLE rather than GONE keeps each unused cell's space, so filled cells keep
                // their places in a partly used row; the loaders set used cells VISIBLE.
                mSimpleDrawees.get(i).setVisibility(INVISIBLE);
            }
            // Rows by count: 1 to 3 images use row one, 4 to 6 use rows one and two, 7 to 9 use
            // all three. Of more than nine net images the first nine show; local images come from
            // the picker, at most nine.
            switch (imageList.size()) {
                case 1:
                case 2:
                case 3:
                    mSimpleLayout2.setVisibility(GONE);
                    mSimpleLayout3.setVisibility(GONE);
                    break;
                case 4:
                case 5:
                case 6:
                    mSimpleLayout3.setVisibility(GONE);
                    break;
            }
            if (isLocal) {
                setLocalImages(imageList);
            } else {
                setNetImages(imageList);
            }


        } else {
            setSimpleSingleGone();
            mSimpleLayout1.setVisibility(GONE);
            mSimpleLayout2.setVisibility(GONE);
            mSimpleLayout3.setVisibility(GONE);
        }
    }

    private void setLocalImages(final List<CommImages> images) {
        switch (images.size()) {
            case 1:
                // A single image uses the separate single views, so row one is hidden too, on top
                // of rows two and three already hidden.
                mSimpleLayout1.setVisibility(GONE);
                mSimpleLayout2.setVisibility(GONE);
                mSimpleLayout3.setVisibility(GONE);
                setLocalSingleImage(images.get(0));
                break;

            default:
                setLocalMoreImage(images);
                break;
        }
    }

    //网络图片
    private void setNetImages(final List<CommImages> images) {
        switch (images.size()) {
            case 1:
                mSimpleLayout1.setVisibility(GONE);
                mSimpleLayout2.setVisibility(GONE);
                mSimpleLayout3.setVisibility(GONE);
                setNetSingleImage(images.get(0));
                break;

            default:
                setNetMoreImage(images);
                break;
        }
    }

    private void setLocalSingleImage(CommImages images) {
        final String orgUrl = images.getUrl();
        int realWidth = images.getWidth();
        int realHeight = images.getHeight();
        SimpleDraweeView simpleDraweeView;

        // This must run before showLocalImg reads mCalWidth/mCalHeight. For example, a 300 by 1000
        // image has 1000 > 900, so it is long vertical: the size is 70 by 188, the unusual
        // vertical view is picked, and showLocalImg then widens it to 180.
        setSimpleDraweeViewLayout(realWidth, realHeight);
        simpleDraweeView = getSimpleDraweeView(getImageLabel(realWidth, realHeight));
        showLocalImg(mCalWidth, mCalHeight, orgUrl, simpleDraweeView);
    }

    private void setLocalMoreImage(final List<CommImages> images) {
        final ArrayList<String> urlLists = getImgUrlLists(images);
        if (images.size() == 4) {
            dealSize(images, true);
        } else {
            for (int i = 0; i < images.size(); i++) {
                // Width is fixed at 180 and the height comes from mCalHeight. The click listener
                // showLocalImg installs is replaced right below, so a tap opens the whole list at
                // this index.
                showLocalImg(WIDTH_NORMAL_VERTICAL + 40, mCalHeight, images.get(i).getUrl(), mSimpleDrawees.get(i));
                final int finalI = i;
                mSimpleDrawees.get(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickUtil.debounce(mSimpleDrawees.get(finalI), 500);
                        ArrayList<Rect> rectList = getAllRect();
                        ArrayList<PhotoSizeInfo> sizeInfos = getAllPhotoSize(images);
                        // The browser gets every local path, the tapped index, the rects of the
                        // visible cells and the size of each image.
                        AppNavigator.openPhotoBrowse(getContext(), urlLists, finalI, rectList, false, sizeInfos);
                    }
                });
            }
        }
    }

    /**
     * 处理本地4个图片的大小
     */
    private void dealLocalSizeFour(final List<CommImages> images, final SimpleDraweeView simpleDraweeView, final int position) {
        simpleDraweeView.setVisibility(View.VISIBLE);
        final ArrayList<String> urls = getImgUrlLists(images);
        // Every one of the four tiles is decoded at 180 by 180, whatever its orientation.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(new Uri.Builder().scheme("file").path(images.get(position).getUrl()).build())
                .setResizeOptions(new ResizeOptions(WIDTH_NORMAL_VERTICAL + 40, HEIGHT_NORMAL_VERTICAL - 8))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(simpleDraweeView.getController())
                .setImageRequest(imageRequest)
                .build();
        simpleDraweeView.setController(controller);
        simpleDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtil.debounce(simpleDraweeView, 500);
                ArrayList<Rect> rectList = getAllRect();
                ArrayList<PhotoSizeInfo> sizeInfos = getAllPhotoSize(images);
                // The list passed here holds the original local paths, not resized ones.
                AppNavigator.openPhotoBrowse(getContext(), urls, position, rectList, false, sizeInfos);
            }
        });
    }

    /**
     * 处理4个图片的大小
     */
    private void dealNetSizeFour(final List<String> resizePicUrlList, final List<CommImages> originPicList, final SimpleDraweeView simpleDraweeView, final int position) {
        // The tile loads the resolution URL, and a tap passes that same list of resolution URLs to
        // the browser.
        simpleDraweeView.setImageURI(Uri.parse(resizePicUrlList.get(position)));
        simpleDraweeView.setVisibility(View.VISIBLE);
        simpleDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtil.debounce(simpleDraweeView, 500);
                ArrayList<Rect> rectList = getAllRect();

                ArrayList<PhotoSizeInfo> sizeInfos = getAllPhotoSize(originPicList);

                AppNavigator.openPhotoBrowse(getContext(), resizePicUrlList, position, rectList, false, sizeInfos);
            }
        });
    }

    /**
     * 处理四个图片
     */
    private void dealSize(final List<CommImages> photoList, final boolean isLocal) {
        ArrayList<String> resizePicUrlList = new ArrayList<>();
        if (!isLocal) {
            for (int i = 0; i < photoList.size(); i++) {
                CommImages commImages = photoList.get(i);
                resizePicUrlList.add(getResolutionUrl(commImages.getUrl(), commImages.getWidth(), commImages.getHeight()));
            }
            // Four images go to cells 0, 1, 3 and 4, skipping index 2, which stays INVISIBLE from
            // setSocialImage.
            dealNetSizeFour(resizePicUrlList, photoList, mSimpleDrawees.get(0), 0);
            dealNetSizeFour(resizePicUrlList, photoList, mSimpleDrawees.get(1), 1);
            dealNetSizeFour(resizePicUrlList, photoList, mSimpleDrawees.get(3), 2);
            dealNetSizeFour(resizePicUrlList, photoList, mSimpleDrawees.get(4), 3);
        } else {
            dealLocalSizeFour(photoList, mSimpleDrawees.get(0), 0);
            dealLocalSizeFour(photoList, mSimpleDrawees.get(1), 1);
            dealLocalSizeFour(photoList, mSimpleDrawees.get(3), 2);
            dealLocalSizeFour(photoList, mSimpleDrawees.get(4), 3);
        }
    }

    private void setNetSingleImage(CommImages images) {
        final String orgUrl = images.getUrl();
        int realWidth = images.getWidth();
        int realHeight = images.getHeight();
        SimpleDraweeView simpleDraweeView;

        // With a zero width or height there is no label to size by, so the image falls back to
        // grid cell 0, and row one, which setNetImages hid, is shown again.
        if (images.getWidth() == 0 || images.getHeight() == 0) {
            setSimpleSingleGone();

            simpleDraweeView = mSimpleDrawees.get(0);
            mSimpleLayout1.setVisibility(View.VISIBLE);
        } else {

            setSimpleDraweeViewLayout(realWidth, realHeight);
            simpleDraweeView = getSimpleDraweeView(getImageLabel(realWidth, realHeight));
        }
        // Computed from the real size; for a zero side this is the normal URL variant.
        final String realUrl = getResolutionUrl(orgUrl, realWidth, realHeight);
        final int finalRealWidth = realWidth;
        final int finalRealHeight = realHeight;
        simpleDraweeView.setVisibility(VISIBLE);
        // The view itself shows the original URL, while a tap opens realUrl.
        simpleDraweeView.setImageURI(Uri.parse(orgUrl));
        final SimpleDraweeView draweeView = simpleDraweeView;
        simpleDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtil.debounce(draweeView, 500);
                List<String> img = new ArrayList<>();
                img.add(realUrl);

                List<Rect> rects = new ArrayList<>();
                Rect rect = new Rect();
                // Unlike the local single path, this rect is filled from the view's on-screen
                // area.
                draweeView.getGlobalVisibleRect(rect);
                rects.add(rect);

                List<PhotoSizeInfo> infos = new ArrayList<>();
                infos.add(new PhotoSizeInfo(finalRealWidth, finalRealHeight));

                AppNavigator.openPhotoBrowse(getContext(), img, 0, rects, false, infos);
            }
        });
    }

    private void setNetMoreImage(final List<CommImages> images) {
        final ArrayList<String> urlLists = new ArrayList<>();

        if (images.size() == 4) {
            dealSize(images, false);
        } else {
            for (int i = 0; i < images.size(); i++) {
                CommImages commImages = images.get(i);
                // One resolution URL per image, including any past the ninth.
                urlLists.add(getResolutionUrl(commImages.getUrl(), commImages.getWidth(), commImages.getHeight()));
            }
            // At most nine cells are filled. With 12 images only the first nine show, yet a tap
            // passes all 12 URLs and sizes while the rects cover only the nine visible cells.
            for (int i = 0; i < Math.min(images.size(), mSimpleDrawees.size()); i++) {
                mSimpleDrawees.get(i).setVisibility(View.VISIBLE);
                mSimpleDrawees.get(i).setImageURI(Uri.parse(urlLists.get(i)));
                final int finalI = i;
                mSimpleDrawees.get(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickUtil.debounce(mSimpleDrawees.get(finalI), 500);
                        ArrayList<Rect> rectList = getAllRect();
                        ArrayList<PhotoSizeInfo> sizeInfos = getAllPhotoSize(images);
                        AppNavigator.openPhotoBrowse(getContext(), urlLists, finalI, rectList, false, sizeInfos);
                    }
                });
            }
        }
    }

    /**
     * Classifies by aspect ratio: a zero side gives normal, wider than tall gives horizontal, and
     * taller than tall gives vertical or long vertical.
     */
    private int getImageLabel(int width, int height) {
        if (width == 0 || height == 0) {
            return LABEL_NORMAL;
        }

        if (width > height) { //横图
            return LABEL_HORIZONTAL;

        } else if (height > width) //竖图
        {
            // The ratio must exceed three: 100 by 300 stays vertical, while 100 by 301 is long
            // vertical.
            if (height > width * 3) {
                return LABEL_LONG_VERTICAL;
            }
            return LABEL_VERTICAL;
        }
        // Square images end here and count as vertical.
        return LABEL_VERTICAL;
    }

    /**
     * 获取指定的SimpleDraweeView
     */
    private SimpleDraweeView getSimpleDraweeView(int label) {
        SimpleDraweeView simpleDraweeView;

        // Hides the other two single views and returns the one for the label; normal and vertical
        // share the normal vertical view.
        switch (label) {
            case LABEL_HORIZONTAL:
                mSimpleNormalVertical.setVisibility(GONE);
                mSimpleUnusualVertical.setVisibility(GONE);
                simpleDraweeView = mSimpleNormalHorizon;
                break;
            case LABEL_LONG_VERTICAL:
                mSimpleNormalVertical.setVisibility(GONE);
                mSimpleNormalHorizon.setVisibility(GONE);
                simpleDraweeView = mSimpleUnusualVertical;
                break;
            case LABEL_NORMAL:
            case LABEL_VERTICAL:
            default:
                mSimpleUnusualVertical.setVisibility(GONE);
                mSimpleNormalHorizon.setVisibility(GONE);
                simpleDraweeView = mSimpleNormalVertical;
                break;
        }
        return simpleDraweeView;
    }

    /**
     * Used for an empty list and for the zero-size network fallback, where the grid stands in for
     * the single views.
     */
    private void setSimpleSingleGone() {
        mSimpleUnusualVertical.setVisibility(GONE);
        mSimpleNormalHorizon.setVisibility(GONE);
        mSimpleNormalVertical.setVisibility(GONE);
    }

}
