/*
 * Shows a post's images either as one aspect-sized single image or as a grid of up to nine cells
 * in three rows, with local files and network URLs taking separate paths. setSocialImage is the
 * entry point: it resets all visibility, hides grid rows by image count, then sends the list to
 * the local or network path. getImageLabel turns width and height into a layout label, and that
 * label chooses the URL variant, the single-image view and the size held in mCalWidth/mCalHeight.
 * Four images are laid out two by two using cells 0, 1, 3 and 4. Tapping any image opens an image
 * browser at that image's index.
 */
package com.elveza.emlive.social.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.util.ImageUrlUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.social.model.CommImages;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class SocialShowPhotoView extends LinearLayout {

    /**
     * Labels returned by getImageLabel; one label chooses the ImageUrlUtil variant, the
     * single-image view and the size used for a single image.
     */
    private static final int LABEL_NORMAL = 0;          //普通
    private static final int LABEL_VERTICAL = 1;        //竖图
    private static final int LABEL_HORIZONTAL = 2;      //横图
    private static final int LABEL_LONG_VERTICAL = 3;   //长条竖图

    /**
     * Single-image target sizes copied into mCalWidth/mCalHeight by setSimpleDraweeViewLayout; the
     * normal label uses 180x180 instead of these.
     */
    private static final int HEIGHT_NORMAL_VERTICAL = 188;
    private static final int HEIGHT_NORMAL_HORIZON = 140;
    private static final int WIDTH_NORMAL_VERTICAL = 140;
    private static final int WIDTH_NORMAL_HORIZON = 188;

    /**
     * Size for very tall images; a width of 70 is also the value showLocalImg checks before
     * widening the decode to 180.
     */
    private static final int HEIGHT_ABNORMAL = 188;
    private static final int WIDTH_ABNORMAL = 70;

    /**
     * Single-image views, one per label family; getSimpleDraweeView shows one and hides the other
     * two.
     */
    private SimpleDraweeView mSimpleNormalVertical;
    private SimpleDraweeView mSimpleNormalHorizon;
    private SimpleDraweeView mSimpleUnusualVertical;
    /**
     * Grid cells, reached through mSimpleDrawees by image index rather than by these fields.
     */
    private SimpleDraweeView mSimple1;
    private SimpleDraweeView mSimple2;
    private SimpleDraweeView mSimple3;
    private SimpleDraweeView mSimple4;
    private SimpleDraweeView mSimple5;
    private SimpleDraweeView mSimple6;
    private SimpleDraweeView mSimple7;
    private SimpleDraweeView mSimple8;
    private SimpleDraweeView mSimple9;

    /**
     * Grid row containers; setSocialImage hides the later rows when there are too few images to
     * fill them.
     */
    private View mSimpleLayout1;
    private View mSimpleLayout2;
    private View mSimpleLayout3;

    /**
     * Last computed single-image size, shared state: setSimpleDraweeViewLayout writes it and
     * showLocalImg callers read it, so the layout call must come first.
     */
    private int mCalWidth = WIDTH_NORMAL_VERTICAL;
    private int mCalHeight = HEIGHT_NORMAL_VERTICAL;

    /**
     * Grid cells in index order, filled once in init; image i goes to cell i, except in the
     * four-image layout.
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

    public SocialShowPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates the layout into this view and caches the child views; every constructor calls it,
     * so the fields are set before any setSocialImage call.
     */
    private void init() {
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

        // The order added here is the index order that the grid loops and dealSize's indices 0, 1,
        // 3 and 4 depend on.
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
     * Keeps input order so a browser opened at index i starts on image i.
     */
    private ArrayList<String> getImgUrlLists(List<CommImages> commImages) {
        ArrayList<String> imgUrlList = new ArrayList<String>();
        for (CommImages imgInfo : commImages) {
            imgUrlList.add(imgInfo.getUrl());
        }
        return imgUrlList;
    }

    /**
     * Maps the label to an ImageUrlUtil variant; the long and normal vertical labels share the
     * vertical variant, and the default branch covers unknown labels. Example: 800x600 is
     * horizontal, so the horizontal variant is used.
     */
    private String getResolutionUrl(String url, int width, int height) {
        String resolutionUrl = "";

        switch (getImageLabel(width, height)) {
            default:
            case LABEL_NORMAL:
                resolutionUrl = ImageUrlUtil.getNormalImageUrl(url);
                break;
            case LABEL_HORIZONTAL:
                resolutionUrl = ImageUrlUtil.getHorizontalImageUrl(url);
                break;
            case LABEL_VERTICAL:
                resolutionUrl = ImageUrlUtil.getVerticalImageUrl(url);
                break;
            case LABEL_LONG_VERTICAL:
                resolutionUrl = ImageUrlUtil.getVerticalImageUrl(url);
                break;
        }
        return resolutionUrl;
    }

    /**
     * Stores the single-image size for the label. Example: 800x600 gives 188x140, 600x800 gives
     * 140x188, 100x400 gives 70x188, and zero dimensions give 180x180.
     */
    private void setSimpleDraweeViewLayout(int width, int height) {
        switch (getImageLabel(width, height)) {
            default:
            case LABEL_NORMAL:
                mCalWidth = 180;
                mCalHeight = 180;
                break;
            case LABEL_HORIZONTAL:
                mCalWidth = WIDTH_NORMAL_HORIZON;
                mCalHeight = HEIGHT_NORMAL_HORIZON;
                break;
            case LABEL_VERTICAL:
                mCalWidth = WIDTH_NORMAL_VERTICAL;
                mCalHeight = HEIGHT_NORMAL_VERTICAL;
                break;
            case LABEL_LONG_VERTICAL:
                mCalWidth = WIDTH_ABNORMAL;
                mCalHeight = HEIGHT_ABNORMAL;
                break;
        }
    }

    /**
     * Loads a local file path as a file URI, decoded at the given size. A long-vertical width of
     * 70 is raised to 180 for decoding with the height unchanged, so 70x188 becomes a 180x188
     * request. Tapping opens the local browser with just this image at index 0.
     */
    private void showLocalImg(int width, final int height, final String url, SimpleDraweeView simpleDraweeView) {
        if (width == WIDTH_ABNORMAL) {
            width = 180;
        }
        simpleDraweeView.setVisibility(VISIBLE);
        Uri uri = new Uri.Builder()
                .scheme("file")
                .path(url)
                .build();
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder().setImageRequest(request);
        // Passing the view's current controller to the builder lets Fresco reuse it for the new
        // request.
        controller = controller.setOldController(simpleDraweeView.getController());
        simpleDraweeView.setController(controller.build());

        simpleDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> urls = new ArrayList<>();
                urls.add(url);
                Navigator.openLocalImageBrowser(getContext(), (ArrayList<String>) urls, 0, false);
            }
        });
    }

    /**
     * 显示图片
     *
     * @param commImages
     * @param isLocal    是否显示本地图片
     */
    public void setSocialImage(List<CommImages> commImages, boolean isLocal) {
        // Null or empty input hides the grid rows and the single-image views.
        if (commImages == null || commImages.size() <= 0) {
            // Empty input: hide all three rows and all three single views so nothing is shown.
            setSimpleSingleGone();
            mSimpleLayout1.setVisibility(GONE);
            mSimpleLayout2.setVisibility(GONE);
            mSimpleLayout3.setVisibility(GONE);
            return;
        }

        // Clears state left by an earlier call: the single views are hidden, all rows are shown,
        // and every cell is made INVISIBLE (keeping its space) until an image is bound to it.
        mSimpleNormalVertical.setVisibility(GONE);
        mSimpleNormalHorizon.setVisibility(GONE);
        mSimpleUnusualVertical.setVisibility(GONE);

        mSimpleLayout1.setVisibility(VISIBLE);
        mSimpleLayout2.setVisibility(VISIBLE);
        mSimpleLayout3.setVisibility(VISIBLE);

        for (int i = 0; i < mSimpleDrawees.size(); i++) {
            mSimpleDrawees.get(i).setVisibility(INVISIBLE);
        }

        // Rows kept by count: 1 to 3 images keep one row, 4 to 6 keep two, 7 to 9 keep three;
        // above nine no case matches, so all three rows stay visible.
        switch (commImages.size()) {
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
            case 7:
            case 8:
            case 9:
                break;
        }

        if (isLocal) {
            setLocalImages(commImages);
        } else {
            setNetImages(commImages);
        }
    }

    /**
     * A single image hides every row and uses a single view; any larger count goes to the grid.
     */
    private void setLocalImages(List<CommImages> commImages) {
        switch (commImages.size()) {
            case 1:
                mSimpleLayout1.setVisibility(GONE);
                mSimpleLayout2.setVisibility(GONE);
                mSimpleLayout3.setVisibility(GONE);
                setLocalSingleImage(commImages.get(0));
                break;
            default:
                setLocalMoreImage(commImages);
                break;
        }
    }

    private void setNetImages(List<CommImages> commImages) {
        switch (commImages.size()) {
            case 1:
                mSimpleLayout1.setVisibility(GONE);
                mSimpleLayout2.setVisibility(GONE);
                mSimpleLayout3.setVisibility(GONE);
                setNetSingleImage(commImages.get(0));
                break;
            default:
                setNetMoreImage(commImages);
                break;
        }
    }

    /**
     * Sizing must run before showLocalImg reads mCalWidth/mCalHeight. Example: 1080x4000 has 4000
     * > 3240, so it is long vertical, sized 70x188, decoded at 180x188 and shown in the unusual
     * vertical view.
     */
    private void setLocalSingleImage(CommImages commImages) {
        String url = commImages.getUrl();
        int width = commImages.getWidth();
        int height = commImages.getHeight();

        setSimpleDraweeViewLayout(width, height);

        int label = getImageLabel(commImages.getWidth(), commImages.getHeight());
        SimpleDraweeView simpleDraweeView = getSimpleDraweeView(label);

        showLocalImg(mCalWidth, mCalHeight, url, simpleDraweeView);
    }

    /**
     * 多张本地图片按九宫格显示，四张图时排成两行两列
     */
    private void setLocalMoreImage(final List<CommImages> commImages) {
        // One URL list is shared by every cell's listener, so the browser can page through all the
        // images.
        final ArrayList<String> urls = getImgUrlLists(commImages);
        // Exactly four images take the two-by-two layout instead of filling cells in order.
        if (commImages.size() == 4) {
            dealSize(commImages, true);
        } else {
            for (int i = 0; i < commImages.size(); i++) {
                // Each cell is decoded 180 wide at the current mCalHeight, which is whatever the
                // last single-image sizing left (188 initially).
                showLocalImg(180, mCalHeight, commImages.get(i).getUrl(), mSimpleDrawees.get(i));
                // Copies the loop index into a final local so the listener keeps this cell's
                // position.
                final int j = i;
                mSimpleDrawees.get(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.openLocalImageBrowser(getContext(), urls, j, false);
                    }
                });
            }
        }
    }

    /**
     * Binds image i to the given cell, decoded at 180x180; a tap opens the local browser over all
     * the images, starting at i.
     */
    private void dealLocalSizeFour(final List<CommImages> commImages, final SimpleDraweeView simpleDraweeView, final int i) {
        simpleDraweeView.setVisibility(VISIBLE);

        final ArrayList<String> urls = getImgUrlLists(commImages);
        Uri uri = new Uri.Builder()
                .scheme("file")
                .path(commImages.get(i).getUrl())
                .build();
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(180, 180))
                .build();
        // Builds the same controller as showLocalImg with the two setters in the other order.
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder().setOldController(simpleDraweeView.getController());
        controller = controller.setImageRequest(request);
        simpleDraweeView.setController(controller.build());
        simpleDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openLocalImageBrowser(getContext(), urls, i, false);
            }
        });
    }

    /**
     * Loads resized URL i into the cell; a tap opens the network browser over the same resized
     * list, starting at i.
     */
    private void dealNetSizeFour(final List<String> resizeUrls, SimpleDraweeView simpleDraweeView, final int i) {
        simpleDraweeView.setImageURI(Uri.parse(resizeUrls.get(i)));
        simpleDraweeView.setVisibility(VISIBLE);
        simpleDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openNetImageBrowser(getContext(), (ArrayList<String>) resizeUrls, i, false);
            }
        });
    }

    /**
     * Puts four images into cells 0, 1, 3 and 4; cell 2 stays INVISIBLE from setSocialImage's
     * reset. The network branch first turns each image into its resolution URL. Both branches
     * index items 0 to 3, so the list must hold four images.
     */
    private void dealSize(List<CommImages> commImages, boolean isLocal) {
        final ArrayList<String> resizeUrls = new ArrayList<>();

        if (!isLocal) {
            for (int i = 0; i < commImages.size(); i++) {
                resizeUrls.add(getResolutionUrl(commImages.get(i).getUrl(), commImages.get(i).getWidth(), commImages.get(i).getHeight()));
            }
            dealNetSizeFour(resizeUrls, mSimpleDrawees.get(0), 0);
            dealNetSizeFour(resizeUrls, mSimpleDrawees.get(1), 1);
            //第三格不用，后两张放到第二行
            dealNetSizeFour(resizeUrls, mSimpleDrawees.get(3), 2);
            dealNetSizeFour(resizeUrls, mSimpleDrawees.get(4), 3);
        } else {
            //第三格不用，后两张放到第二行
            dealLocalSizeFour(commImages, mSimpleDrawees.get(0), 0);
            dealLocalSizeFour(commImages, mSimpleDrawees.get(1), 1);
            dealLocalSizeFour(commImages, mSimpleDrawees.get(3), 2);
            dealLocalSizeFour(commImages, mSimpleDrawees.get(4), 3);
        }
    }

    /**
     * With both dimensions known, the label picks a single view; otherwise the first grid cell is
     * used and its row, hidden by setNetImages, is shown again.
     */
    private void setNetSingleImage(CommImages commImages) {
        String url = commImages.getUrl();
        int width = commImages.getWidth();
        int height = commImages.getHeight();

        SimpleDraweeView simpleDraweeView;

        if (commImages.getWidth() == 0 || commImages.getHeight() == 0) {
            setSimpleSingleGone();
            simpleDraweeView = mSimpleDrawees.get(0);
            mSimpleLayout1.setVisibility(View.VISIBLE);
        } else {
            setSimpleDraweeViewLayout(width, height);
            int label = getImageLabel(width, height);
            simpleDraweeView = getSimpleDraweeView(label);
        }

        // With zero dimensions the label is normal, so the normal URL variant is used. The view
        // itself loads the unmodified url, and only the browser gets this URL.
        final String realUrl = getResolutionUrl(url, width, height);

        simpleDraweeView.setVisibility(VISIBLE);
        simpleDraweeView.setImageURI(Uri.parse(url));
        simpleDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> urls = new ArrayList<>();
                urls.add(realUrl);
                Navigator.openNetImageBrowser(getContext(), (ArrayList<String>) urls, 0, false);
            }
        });
    }

    /**
     * Network grid: each image is displayed and browsed through its resolution URL.
     */
    private void setNetMoreImage(List<CommImages> commImages) {
        final ArrayList<String> urls = new ArrayList<>();
        if (commImages.size() == 4) {
            dealSize(commImages, false);
        } else {
            for (int i = 0; i < commImages.size(); i++) {
                CommImages images = commImages.get(i);
                urls.add(getResolutionUrl(images.getUrl(), images.getWidth(), images.getHeight()));
            }
            // Capped at the nine cells; images past the ninth are not displayed but are still in
            // the browser list.
            for (int i = 0; i < Math.min(commImages.size(), mSimpleDrawees.size()); i++) {
                mSimpleDrawees.get(i).setVisibility(VISIBLE);
                mSimpleDrawees.get(i).setImageURI(Uri.parse(urls.get(i)));
                final int j = i;
                mSimpleDrawees.get(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.openNetImageBrowser(getContext(), urls, j, false);
                    }
                });
            }
        }
    }

    /**
     * 根据图片宽高，获取图片排版时的label类型
     *
     * @param width
     * @param height
     * @return
     */
    private int getImageLabel(int width, int height) {
        // Zero in either dimension gives the normal label. Wider than tall is horizontal; long
        // vertical needs a height strictly above three times the width, so 100x400 is long
        // vertical, while 100x300 and square images are vertical.
        if (width == 0 || height == 0) {
            return LABEL_NORMAL;
        }
        if (width > height) {
            return LABEL_HORIZONTAL;
        } else if (height > width && height > width * 3) {
            return LABEL_LONG_VERTICAL;
        }
        return LABEL_VERTICAL;
    }

    /**
     * 根据图片排版类别，获取对应的simpleDraweeView，并隐藏其他单图控件
     *
     * @param label
     * @return
     */
    private SimpleDraweeView getSimpleDraweeView(int label) {
        // Normal and unknown labels share the vertical view with the vertical label.
        SimpleDraweeView simpleDraweeView;
        switch (label) {
            default:
            case LABEL_NORMAL:
            case LABEL_VERTICAL:
                simpleDraweeView = mSimpleNormalVertical;
                mSimpleUnusualVertical.setVisibility(GONE);
                mSimpleNormalHorizon.setVisibility(GONE);
                break;
            case LABEL_HORIZONTAL:
                simpleDraweeView = mSimpleNormalHorizon;
                mSimpleNormalVertical.setVisibility(GONE);
                mSimpleUnusualVertical.setVisibility(GONE);
                break;
            case LABEL_LONG_VERTICAL:
                simpleDraweeView = mSimpleUnusualVertical;
                mSimpleNormalVertical.setVisibility(GONE);
                mSimpleNormalHorizon.setVisibility(GONE);
                break;
        }
        return simpleDraweeView;
    }

    /**
     * 把单个的图片放大缩小显示GONE
     */
    private void setSimpleSingleGone() {
        // Used both for empty input and for network images without dimensions, which go to the
        // grid instead.
        mSimpleUnusualVertical.setVisibility(GONE);
        mSimpleNormalHorizon.setVisibility(GONE);
        mSimpleNormalVertical.setVisibility(GONE);
    }

}
