/*
 * Shows picked local photos in a grid with a trailing add slot, or, in video mode, video covers
 * with a play marker and no add slot. Two lists work together. photoPaths holds the real paths,
 * and mData, the displayed list, is a copy with an empty-string sentinel appended while
 * hasAddButton is true. Add, remove and reset edit both lists so the sentinel stays last and each
 * photo has the same index in both. Photos are capped at nine. Tapping a photo opens the photo
 * list at its position, and tapping a video opens full-screen play.
 */
package com.elveza.modulesocial.view.adapter;

import cn.finalteam.galleryfinal.GalleryFinal;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.model.CommImages;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.VideoCoverUtils;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.view.SocialLoadingView;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SocialPhotoAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {

    private Context context;
    private SocialLoadingView photoListener;
    private GalleryFinal.OnHanlderResultCallback imageLoader;

    /**
     * May be the caller's own list, since the constructor and setNewData keep it as passed.
     */
    private List<String> photoPaths;

    /**
     * Reused on every getCommImages call.
     */
    private List<CommImages> commImages = new ArrayList<>();

    /**
     * True while mData ends with the "" sentinel that binds as the add slot.
     */
    private boolean hasAddButton;
    private boolean deleteDisabled;
    private boolean videoMode;

    private static final String TAG = SocialPhotoAdapter.class.getSimpleName();

    public SocialPhotoAdapter(Context context, int layoutResId, SocialLoadingView socialLoadingView, boolean videoMode) {
        this(context, layoutResId, null, socialLoadingView, videoMode);
    }

    public SocialPhotoAdapter(Context context, int layoutResId, List<String> photoPaths, SocialLoadingView photoListener, boolean videoMode) {
        super(layoutResId, photoPaths);
        this.context = context;
        this.photoListener = photoListener;
        this.photoPaths = photoPaths == null ? new ArrayList<>() : photoPaths;
        this.videoMode = videoMode;

        // mData is replaced with a copy so the sentinel added below never enters photoPaths or the
        // caller's list.
        mData = new ArrayList<>(this.photoPaths);

        // The add slot appears only outside video mode and with fewer than nine photos: 8 paths
        // give a slot, 9 give none.
        if (!videoMode) {
            if (photoPaths == null || photoPaths.size() < 9) {
                showAddButton();
            }
        }
    }

    public void setImageLoader(GalleryFinal.OnHanlderResultCallback imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Read when the delete flag is tapped, so it can change after binding.
     */
    public void setDeleteDisabled(Boolean deleteDisabled) {
        this.deleteDisabled = deleteDisabled;
    }

    /**
     * Read only at bind and click time; it does not add or drop the sentinel in mData.
     */
    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindPhoto(helper, (String) item);
    }

    protected void bindPhoto(final BaseViewHolder helper, final String path) {
        LogUtil.d(TAG, "layout position: " + helper.getLayoutPosition());
        LogUtil.d(TAG, "adapter position: " + helper.getAdapterPosition());
        int size = ScreenUtils.getScreenWidth() / 5;

        // The sentinel is always the last item, so adapter position size - 1 identifies the add
        // slot while hasAddButton is true.
        if (hasAddButton && helper.getAdapterPosition() == mData.size() - 1) {//添加按钮位置

            View addButton = helper.a(R.id.social_photo_add);
            // The add tap only calls photoListener.hideLoading.
            addButton.setOnClickListener(view -> photoListener.hideLoading());
            addButton.setVisibility(View.VISIBLE);
            SimpleDraweeView simpleDraweeView = helper.a(R.id.social_photo);
            simpleDraweeView.setVisibility(View.GONE);
            helper.a(R.id.social_photo_flag).setVisibility(View.GONE);
        } else {
            SimpleDraweeView simpleDraweeView = helper.a(R.id.social_photo);

            if (videoMode) {
                // A cover file already written for the path is preferred; otherwise a frame is
                // extracted from the video.
                File coverFile = new File(VideoCoverUtils.toCoverPath(path));

                if (coverFile.exists()) {
                    simpleDraweeView.setImageURI(com.facebook.common.util.UriUtil.getUriForFile(coverFile));
                } else {
                    simpleDraweeView.setImageBitmap(VideoCoverUtils.extractFrame(path));
                }
            } else {
                // Local paths load as file URIs decoded at a fifth of the screen width, e.g. 216
                // px on a 1080 px screen. Passing the old controller lets Fresco reuse it.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(
                        new Uri.Builder().scheme("file").path(path).build()
                ).setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(size, size))
                        .build();

                simpleDraweeView.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                        .setOldController(simpleDraweeView.getController())
                        .setImageRequest(request)
                        .build());
            }

            simpleDraweeView.setVisibility(View.VISIBLE);
            simpleDraweeView.setOnClickListener(v -> {
                if (videoMode) {
                    // The played item is built from the current user as anchor, type 2, the local
                    // path, and the video's own width and height.
                    Anchor anchor = new Anchor();
                    anchor.updateFromUser(UserManager.getUser2());

                    RecordEntity recordEntity = new RecordEntity();
                    recordEntity.setAnchor(anchor);
                    recordEntity.setType(2);
                    recordEntity.setSocialVideo(path);

                    int[] videoSize = VideoCoverUtils.getVideoSize(path);
                    recordEntity.setWidth(videoSize[0]);
                    recordEntity.setHeight(videoSize[1]);

                    AppNavigator.openSmallVideoPlayFull(context, recordEntity, true, -1, false);
                } else {
                    // The cast needs photoPaths to be an ArrayList. The adapter position is also
                    // the index in photoPaths because the sentinel sits after all photos.
                    AppNavigator.openPhotoList(context, (ArrayList<String>) photoPaths, helper.getAdapterPosition(), true);
                }

            });

            if (videoMode) {
                // Rounding is changed on the params object taken from the hierarchy: square
                // corners for videos, 7.5 dp for photos.
                RoundingParams roundingParams = simpleDraweeView.getHierarchy().getRoundingParams();

                if (roundingParams != null) {
                    roundingParams.setCornersRadius(0.0F);
                }
            } else {
                RoundingParams roundingParams = simpleDraweeView.getHierarchy().getRoundingParams();

                if (roundingParams != null) {
                    roundingParams.setCornersRadius((float) DensityUtil.dp2px(7.5f));
                }
            }

            if (videoMode) {
                ViewGroup.LayoutParams layoutParams = helper.a(R.id.social_video_play).getLayoutParams();
                // The play icon is sized to a square one sixth of the screen width.
                layoutParams.width = layoutParams.height = ScreenUtils.getScreenWidth() / 6;
                helper.a(R.id.social_video_play).setLayoutParams(layoutParams);

                helper.a(R.id.social_video_play, true);
            } else {
                helper.a(R.id.social_video_play, false);
            }

            if (!videoMode) {
                ImageView flagImageView = helper.a(R.id.social_photo_flag);
                flagImageView.setVisibility(View.VISIBLE);
                flagImageView.setOnClickListener(v -> {
                    // remove gets getAdapterPosition at tap time, which is -1 for a row already
                    // leaving, and remove ignores that value.
                    if (!deleteDisabled) {
                        remove(helper.getAdapterPosition());
                    }
                });
            } else {
                helper.a(R.id.social_photo_flag, false);
            }

            helper.a(R.id.social_photo_add).setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams layoutParams = helper.c().getLayoutParams();

        // Video cells take a third of the screen width by a third of the screen height.
        if (videoMode) {
            layoutParams.width = ScreenUtils.getScreenWidth() / 3;
            layoutParams.height = ScreenUtils.getScreenHeight() / 3;
        } else {
            // Four 10 dp gaps are subtracted before the width is split into five square cells,
            // e.g. (1080 - 120) / 5 = 192 px at density 3.
            layoutParams.height = layoutParams.width = (ScreenUtils.getScreenWidth() - DensityUtil.dp2px(10 * 4)) / 5;
        }

        helper.c().setLayoutParams(layoutParams);
    }

    @Override
    public void remove(int position) {
        LogUtil.d(TAG, "remove:" + position);

        // -1 is the no-position value and is ignored.
        if (position != -1) {
            // With an add slot, the base class removes the item. A full grid has no slot, so after
            // the removal the sentinel is appended and its insertion notified: 9 photos become 8
            // plus the add slot.
            if (hasAddButton) {
                super.remove(position);
            } else {
                mData.remove(position);
                notifyItemRemoved(position);

                showAddButton();
                notifyItemInserted(mData.size() - 1);
            }

            // The same index is valid in photoPaths because the sentinel is always last in mData.
            photoPaths.remove(position);
            // Called after every removal of a valid position.
            photoListener.showLoading();
        }
    }

    @Override
    public void addData(Object data) {
        addPhoto((String) data);
    }

    @Override
    public void setNewData(List data) {
        // Rebuilds mData from the new paths and adds the sentinel unless in video mode or at nine
        // or more photos, then rebinds every row.
        this.photoPaths = data == null ? new ArrayList<String>() : data;
        this.mData = new ArrayList<>(photoPaths);

        if (videoMode || photoPaths.size() >= 9) {
            hasAddButton = false;
        } else {
            showAddButton();
        }

        notifyDataSetChanged();
    }

    /**
     * position is the sentinel's index, so the add slot must be present when this is called.
     */
    public void addPhoto(String path) {
        int position = mData.size() - 1;

        // Only when mData holds 8 photos plus the sentinel does the ninth photo take the
        // sentinel's place and drop the slot. Otherwise the photo is inserted just before the
        // sentinel, so 3 photos plus slot become 4 plus slot.
        if ((mData.size() + 1) > 9) {
            hasAddButton = false;

            mData.remove(position);
            mData.add(position, path);
            notifyItemChanged(position);
        } else {
            mData.add(position, path);
            notifyItemInserted(position);
        }

        photoPaths.add(path);
    }

    public List<String> getPhotoPaths() {
        return photoPaths;
    }

    /**
     * Rebuilds the reused list with one CommImages per path, its URL set to the local path; the
     * next call clears the returned list.
     */
    public List<CommImages> getCommImages() {

        this.commImages.clear();
        for (int i = 0; i < photoPaths.size(); i++) {
            CommImages commImages = new CommImages();
            commImages.setUrl(photoPaths.get(i));
            this.commImages.add(commImages);
        }

        return this.commImages;
    }

    /**
     * Must only run when mData has no sentinel yet, or mData would gain a second "" item.
     */
    private void showAddButton() {
        hasAddButton = true;
        mData.add("");
    }
}
