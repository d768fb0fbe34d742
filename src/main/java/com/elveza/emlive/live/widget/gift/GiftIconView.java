/*
 * Shows a gift's icon either as a static image loaded through Fresco or as a looping frame
 * animation built from the gift's preview resources. Two full-size children share one FrameLayout:
 * the static drawee on top and the animation ImageView beneath it, and only one of them is visible
 * at a time. Each public entry point records the current gift, shows the static image and, when
 * the gift has a preview URL, asks IconAnimationManager for an AnimationDrawable. The result is
 * posted back to this view and shown only if the view is still attached and still bound to the
 * same gift number.
 */
package com.elveza.emlive.live.widget.gift;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.live.widget.frameanimation.IconAnimationManager;
import com.elveza.emlive.sdk.gift.GiftRepository;
import com.elveza.emlive.sdk.gift.GiftResourceHelper;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class GiftIconView extends FrameLayout {
    /**
     * Gift the view currently stands for; each show or bind call replaces it, and it is read again
     * when an animation finishes loading.
     */
    private GiftItem mGiftItem;
    private SimpleDraweeView mStaticView;
    private ImageView mDynamicView;
    /**
     * Kept in step with the attach and detach callbacks so that an animation finishing after the
     * view left the window is not shown.
     */
    private boolean mIsAttached = false;

    public GiftIconView(@NonNull Context context) {
        super(context);
        init();
    }

    public GiftIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GiftIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttached = false;
    }

    /**
     * The animation view is added first and the static view second, so the static view draws on
     * top; the animation view stays GONE until a load succeeds.
     */
    private void init() {
        mStaticView = new SimpleDraweeView(getContext());
        mDynamicView = new ImageView(getContext());

        FrameLayout.LayoutParams dynamicLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mDynamicView, dynamicLP);
        mDynamicView.setVisibility(GONE);

        FrameLayout.LayoutParams staticLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mStaticView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mStaticView, staticLP);
    }

    /**
     * A null item only swaps the static image to the bundled default icon, which Fresco resolves
     * from a "res:/" URI plus the drawable id; visibility and the bound gift stay as they were.
     */
    public void showInPrivateMessage(GiftItem item) {
        if (item == null) {
            mStaticView.setImageURI(Uri.parse("res:/" + R.drawable.icon_gift_default));
            return;
        }

        showStaticView();
        mGiftItem = item;
        String url = mGiftItem.getIconUrl();
        if (!TextUtils.isEmpty(url)) {
            mStaticView.setImageURI(url);
        } else {
            mStaticView.setImageURI(Uri.parse("res:/" + R.drawable.icon_gift_default));
        }

        if (!TextUtils.isEmpty(mGiftItem.getPreviewUrl())) {
            loadDynamicAnimation(mGiftItem);
        }
    }

    /**
     * Looks the gift up by number and leaves the view untouched if the repository has none. The
     * static image comes from the url argument, not the gift's own icon URL, and falls back to the
     * default icon when that argument is empty.
     */
    public void showInGiftAnimation(int no, String url) {
        mGiftItem = GiftRepository.getGiftByNo(no);
        if (mGiftItem == null) {
            return;
        }

        showStaticView();

        if (!TextUtils.isEmpty(url)) {
            mStaticView.setImageURI(url);
        } else {
            mStaticView.setImageURI(Uri.parse("res:/" + R.drawable.icon_gift_default));
        }

        if (!TextUtils.isEmpty(mGiftItem.getPreviewUrl())) {
            loadDynamicAnimation(mGiftItem);
        }
    }

    /**
     * The image request is rebuilt only when a different GiftItem object arrives (compared by
     * reference), so rebinding the same item keeps the loaded image. Selection state is applied on
     * every call: a selected gift with a preview starts its animation, and any other gift shows
     * the static icon.
     */
    public void bindGiftItemInAdapter(GiftItem giftItem) {
        if (mGiftItem != giftItem) {
            mGiftItem = giftItem;
            String url = mGiftItem.getIconUrl();
            if (!TextUtils.isEmpty(url)) {
                setStaticViewInAdapter(url);
            }
        } else {
            LogUtil.d("em_icon same item, do not need set url again");
        }

        if (giftItem.isSelected()) {
            onSelected();
        } else {
            onUnSelected();
        }
    }

    private void onUnSelected() {
        showStaticView();
    }

    private void onSelected() {
        if (!TextUtils.isEmpty(mGiftItem.getPreviewUrl())) {
            loadDynamicAnimation(mGiftItem);
        } else {
            showStaticView();
        }
    }

    /**
     * Builds a Fresco request that decodes the icon at 112 by 112 pixels and reuses the drawee's
     * previous controller, then sets the URI on the view.
     */
    private void setStaticViewInAdapter(String url) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(112, 112))
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(mStaticView.getController())
                .build();
        mStaticView.setController(controller);
        mStaticView.setImageURI(url);
    }

    /**
     * Clearing the background drops the animation from the hidden view, because showDynamicView
     * installs the animation as that background.
     */
    private void showStaticView() {
        mStaticView.setVisibility(VISIBLE);
        mDynamicView.setVisibility(GONE);
        mDynamicView.setBackgroundDrawable(null);
    }

    /**
     * post() moves the view work of both callbacks onto this view's UI thread, whichever thread
     * delivers the load result.
     */
    private void loadDynamicAnimation(@NonNull final GiftItem item) {
        IconAnimationManager.createDrawable(item, new IconAnimationManager.LoadIconAnimationListener() {
            @Override
            public void onLoadSucceed(final AnimationDrawable frameDrawable) {
                LogUtil.d("em_preview load " + item.getGiftName() + " succeed");
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsAttached) {
                            showDynamicView(frameDrawable, item.getGiftNo());
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(boolean isPreviewNotExist) {
                LogUtil.d("em_preview load " + item.getGiftName() + " failed");
                // Only a missing preview triggers cleanup: the gift's preview directory is
                // deleted, and GiftResourceHelper is then told on the UI thread. An IOException
                // from the delete is only logged, and other failures leave the files alone.
                if (isPreviewNotExist) {
                    try {
                        FileUtils.deleteDirectory(new File(GiftResourceHelper.getPreviewDir(item)));

                        post(new Runnable() {
                            @Override
                            public void run() {
                                GiftResourceHelper.onPreviewDeleted(item.getGiftNo());
                            }
                        });
                    } catch (IOException e) {
                        LogUtil.e("em_gift delete preview exception", e);
                    }
                }
            }
        });
    }

    private void showDynamicView(AnimationDrawable drawable, int giftNo) {
        //防止结果呈现的时候，与当前的礼物不匹配，意味着用户已经切换了礼物，该结果已经无效。
        if (mGiftItem != null && mGiftItem.getGiftNo() == giftNo) {
            mStaticView.setVisibility(GONE);
            mDynamicView.setVisibility(VISIBLE);
            mDynamicView.setBackgroundDrawable(drawable);
            // Turning one-shot off makes the frames loop until the drawable is stopped or
            // replaced.
            drawable.setOneShot(false);
            drawable.start();
        }
    }
}
