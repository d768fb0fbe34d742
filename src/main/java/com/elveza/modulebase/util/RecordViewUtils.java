/*
 * Static helpers that bind a RecordEntity to list-item views and open the record. openRecord and
 * openRecordByType send a record to one of three AppNavigator screens according to its type.
 * bindLabel, bindCover, bindCounters and the counter setters fill views from the entity's fields.
 * bindCover passes its cover URL to the loadImage overloads, each of which ends in one of two
 * Fresco loaders. Both loaders store the last requested URL in the view's tag and skip the request
 * when it has not changed, so a recycled view reloads only when its record's image differs.
 */
package com.elveza.modulebase.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.NumberFormatUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.live.ui.TextDrawable;
import com.elveza.modulebase.R;
import com.elveza.modulebase.RecordTextRenderer;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.view.adapter.ItemViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.RoundedBitmapDrawable;
import com.facebook.drawee.drawable.ScalingUtils.ScaleType;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

public final class RecordViewUtils {
    /**
     * Defaults for a plain open: no resume time (-1), the home-page flag set, and 0 as the option
     * forwarded to the live-room screen.
     */
    public static void openRecord(Context context, RecordEntity recordEntity, String pageTraceCategory) {
        openRecordByType(context, recordEntity, pageTraceCategory, -1, true, 0);
    }

    /**
     * Dispatches on recordEntity.getType(). Type 0 opens the live room with the record's id and
     * every option. Type 1 opens the VOD player with only the trace category. Type 2 opens the
     * full-screen small-video player with the home flag and resume time. Any other type opens
     * nothing. The type argument is read only by the type 0 branch, and type 2 does not pass
     * pageTraceCategory on.
     */
    public static void openRecordByType(Context context, RecordEntity recordEntity, String pageTraceCategory,
                                        int lastedVideoTime, boolean isHomePage, int type) {
        int recordType = recordEntity.getType();
        if (recordType == 0) {
            AppNavigator.openLiveRoomWithOptions(context, recordEntity.getId(), recordEntity, pageTraceCategory, isHomePage, type,
                    lastedVideoTime);
        } else if (recordType == 1) {
            AppNavigator.openVodPlayer(context, recordEntity, pageTraceCategory);
        } else if (recordType == 2) {
            AppNavigator.openSmallVideoPlayFull(context, recordEntity, isHomePage, lastedVideoTime, true);
        }
    }

    /**
     * Chooses the tag for a record. A non-custom record (isCustom 0) uses a fixed drawable for
     * each label value. A custom record (isCustom 1) gets a drawable built from its label text and
     * colour. Every other case, including a custom record missing either string, makes the same
     * false call as an unlabelled record.
     */
    public static void bindLabel(BaseViewHolder helper, RecordEntity item, int viewId) {
        if (item.getIsCustom() == 0) {
            // A fixed tag applies only to type 0 records with a nonzero label. Label values
            // outside 1 to 4 make the true call but set no drawable, so a recycled view keeps
            // whatever drawable it held before.
            if (item.getLabel() != 0 && item.getType() == 0) {
                helper.a(viewId, true);
                switch (item.getLabel()) {
                    case 1:
                        helper.b(viewId, R.drawable.tag_home_tuijian);
                        break;
                    case 2:
                        helper.b(viewId, R.drawable.tag_home_guanfang);
                        break;
                    case 3:
                        helper.b(viewId, R.drawable.tag_home_lianmai);
                        break;
                    case 4:
                        helper.b(viewId, R.drawable.tag_home_xinjin);
                }
            } else {
                helper.a(viewId, false);
            }
        } else if (item.getIsCustom() == 1 && !TextUtils.isEmpty(item.getCoverLabelName())
                && !TextUtils.isEmpty(item.getCoverLabelColor())) {
            // custom label: tag shape tinted with the label color, label text drawn on top
            TextDrawable textDrawable = new TextDrawable(helper.c().getContext());
            textDrawable.setText(item.getCoverLabelName());
            textDrawable.setTextSize(1, 12);
            textDrawable.setTextColor(Color.WHITE);
            Resources resources = helper.c().getResources();
            BitmapDrawable bitmapDrawable = new BitmapDrawable(helper.c().getResources(),
                    BitmapFactory.decodeResource(resources, R.drawable.tag_home_guanfang));
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for anything else, so a malformed colour string from the
            // entity fails here.
            int coverLabelColor = Color.parseColor(item.getCoverLabelColor());
            // SRC_IN keeps the tag bitmap's shape (its alpha) and paints every visible pixel in
            // the label colour.
            bitmapDrawable.setColorFilter(coverLabelColor, PorterDuff.Mode.SRC_IN);
            Drawable colorDraw = new ColorDrawable(coverLabelColor);
            // The tinted bitmap is stretched to the full height and pinned to the right edge,
            // where it forms the tag's right end.
            bitmapDrawable.setGravity(Gravity.FILL_VERTICAL | Gravity.RIGHT);
            // Layers draw in array order: the colour block at the back, the tag shape over it, the
            // text on top. The indices 0 and 2 used by the insets below refer to this array.
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{colorDraw, bitmapDrawable, textDrawable});
            // Text inset: 9dp from the left, 1.5dp from the top, 16.4dp from the right so the text
            // stays clear of the tag shape, and 2dp from the bottom.
            layerDrawable
                    .setLayerInset(2, DensityUtil.dpToPx(9.f), DensityUtil.dpToPx(1 + 0.5f),
                            DensityUtil.dpToPx(7 + 9.4f), DensityUtil.dpToPx(2.f));
            // The colour block ends bitmap-width-minus-one pixels before the right edge, so it
            // overlaps the tag shape by one pixel and leaves no seam. For example, a 30px-wide tag
            // bitmap puts the block's right edge 29px from the right of the bounds. The block's
            // bottom is also lifted 1.5dp.
            layerDrawable
                    .setLayerInset(0, 0, 0, bitmapDrawable.getIntrinsicWidth() - 1, DensityUtil.dpToPx(1 + 0.5f));
            helper.a(viewId, layerDrawable);
            helper.a(viewId, true);
        } else {
            helper.a(viewId, false);
        }
    }

    /**
     * Delegates with a null scale type, which ends in loadImageWithPlaceholder with no
     * postprocessor.
     */
    public static void loadImage(SimpleDraweeView draweeImage, String url, int placeHolder, final int resizeWidth,
                                 String urlMark) {
        loadImage(draweeImage, url, placeHolder, resizeWidth, urlMark, null);
    }

    /**
     * Delegates with no URL mark, so the URL is requested unchanged.
     */
    public static void loadImage(SimpleDraweeView draweeImage, String url, int placeHolder, final int resizeWidth) {
        loadImage(draweeImage, url, placeHolder, resizeWidth, null);
    }

    /**
     * Routes to loadImageWithPlaceholder with no postprocessor and the alpha option off.
     */
    public static void loadImage(SimpleDraweeView draweeImage, String url, int placeHolder, final int resizeWidth,
                                 String urlMark, ScaleType scaleType) {
        loadImageWithPlaceholder(draweeImage, url, placeHolder, resizeWidth, urlMark, scaleType,
                null, false);
    }

    /**
     * Loads url into draweeImage through Fresco unless url is empty or equals the String in the
     * view's tag. The tag must be null or a String, since any other object fails the cast. The URL
     * is written to the tag before the request, so a second call with the same URL does nothing
     * even while the first load is still running. A placeholder of -1 keeps the hierarchy's
     * existing placeholder, and scaleType applies only to the placeholder.
     */
    public static void loadImage(SimpleDraweeView draweeImage, String url, int placeHolder, final int resizeWidth,
                                 String urlMark, ScaleType scaleType, Postprocessor mRequestListener) {
        String tag = "";
        Object object = draweeImage.getTag();
        if (object != null) {
            tag = (String) object;
        }
        if (!TextUtils.isEmpty(url) && !url.equals(tag)) {
            draweeImage.setTag(url);
            GenericDraweeHierarchy draweeHierarchy = draweeImage.getHierarchy();
            if (placeHolder != -1) {
                if (scaleType != null) {
                    draweeHierarchy.setPlaceholderImage(placeHolder, scaleType);
                } else {
                    draweeHierarchy.setPlaceholderImage(placeHolder);
                }
            }
            // An empty urlMark requests the original URL; otherwise ImageUrlUtil.getResizedUrl
            // rewrites the URL with the mark. Decoding is capped to a resizeWidth-by-resizeWidth
            // square, and the postprocessor, which may be null, is attached to the request.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse((TextUtils.isEmpty(urlMark) ? url : ImageUrlUtil
                    .getResizedUrl(url, urlMark)))).setResizeOptions(new ResizeOptions(resizeWidth, resizeWidth)).setPostprocessor(mRequestListener).build();
            // Passing the old controller lets Fresco reuse it instead of building a fresh one.
            AbstractDraweeController controller = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                    .setOldController(draweeImage.getController())).setImageRequest(imageRequest).build();
            draweeImage.setController(controller);
        }
    }

    /**
     * Performs the same tag check and request as the seven-argument loadImage, with one addition.
     * When isAlpha is true and a scale type is given, the placeholder resource is rewrapped before
     * use. For Strings, compareTo returning 0 is the same test as equals.
     */
    public static void loadImageWithPlaceholder(SimpleDraweeView draweeImage, String url, int placeHolder,
                                                final int resizeWidth, String urlMark, ScaleType scaleType, Postprocessor mRequestListener,
                                                boolean isAlpha) {
        String tag = "";
        Object object = draweeImage.getTag();
        if (object != null) {
            tag = (String) object;
        }
        if (!TextUtils.isEmpty(url) && url.compareTo(tag) != 0) {
            draweeImage.setTag(url);
            GenericDraweeHierarchy draweeHierarchy = draweeImage.getHierarchy();
            if (placeHolder != -1) {
                if (scaleType != null) {
                    if (isAlpha) {
                        // The placeholder resource must be a bitmap drawable; any other drawable
                        // type makes this cast throw.
                        BitmapDrawable drawable = (BitmapDrawable) AppContext.getAppContext().getResources()
                                .getDrawable(placeHolder);
                        RoundedBitmapDrawable bitmapPaintDrawable = new RoundedBitmapDrawable(
                                AppContext.getAppContext()
                                        .getResources(),
                                drawable.getBitmap(),
                                drawable.getPaint());
                        // A border of colour 0 (fully transparent) and width 1 leaves the bitmap
                        // looking as it is. The placeholder is Fresco's rounded drawable built
                        // from the resource's bitmap and paint, not the resource drawable itself.
                        bitmapPaintDrawable.setBorder(0, 1.0f);
                        draweeHierarchy.setPlaceholderImage(bitmapPaintDrawable, scaleType);
                    } else {
                        draweeHierarchy.setPlaceholderImage(placeHolder, scaleType);
                    }
                } else {
                    draweeHierarchy.setPlaceholderImage(placeHolder);
                }
            }
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse((TextUtils.isEmpty(urlMark) ? url : ImageUrlUtil
                    .getResizedUrl(url, urlMark)))).setResizeOptions(new ResizeOptions(resizeWidth, resizeWidth)).setPostprocessor(mRequestListener).build();
            AbstractDraweeController controller = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                    .setOldController(draweeImage.getController())).setImageRequest(imageRequest).build();
            draweeImage.setController(controller);
        }
    }

    /**
     * State 0 puts the live-dot drawable to the left of the text with 4dp between them. Any other
     * state clears all four compound drawables but leaves the padding value unchanged.
     */
    public static void setLiveDotIcon(TextView view, int state) {
        if (state == 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_home_live_point, 0, 0, 0);
            view.setCompoundDrawablePadding(DensityUtil.dpToPx(4));
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * A count of zero or less shrinks the view to 1dp tall and leaves its previous text in place.
     * A positive count restores the 18dp height and shows the formatted count followed by a fixed
     * suffix.
     */
    public static void setParticipantCount(TextView view, int participantCount) {
        if (participantCount <= 0) {
            view.setHeight(DensityUtil.dpToPx(1));
        } else {
            view.setHeight(DensityUtil.dpToPx(18));
            view.setText(ImageUrlUtil.formatCount(participantCount) + "人参与");
        }
    }

    /**
     * Unlike setParticipantCount, a count of zero or less hides the view with INVISIBLE, so it
     * keeps its space in the layout, and its old text stays.
     */
    public static void setViewerCount(TextView view, int viewerCount) {
        if (viewerCount <= 0) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(ImageUrlUtil.formatCount(viewerCount) + "人参与");
        }
    }

    /**
     * Loads the cover through the six-argument loadImage with the default cover placeholder, a
     * 150dp square decode cap and URL mark "500". scaleType therefore affects only the
     * placeholder. The title is then filled: an empty title removes the view with GONE, type 3
     * records get no line limit, and all other records are capped at maxLines.
     */
    public static void bindCover(RecordEntity item, BaseViewHolder helper, RecordTextRenderer textHelper, ScaleType
            scaleType, int maxLines) {
        loadImage(((SimpleDraweeView) helper.a(R.id.cover)), item.getRecordImgUrl(),
                R.drawable.img_home_default_002, DensityUtil.dpToPx(150f), "500", scaleType);

        TextView title = helper.a(R.id.title);
        String text = item.getTitle();
        if (TextUtils.isEmpty(text)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(text);
            if (item.getType() != 3) {
                title.setMaxLines(maxLines);
            } else {
                title.setMaxLines(Integer.MAX_VALUE);
            }
        }
    }

    /**
     * Same as the BaseViewHolder version, except the cover request also carries the postprocessor
     * that the holder returns for this URL and purpose. That routes the load through the
     * seven-argument loadImage.
     */
    public static void bindCover(RecordEntity item, ItemViewHolder helper, RecordTextRenderer textHelper, ScaleType
            scaleType, int maxLines, int purpose) {
        loadImage(((SimpleDraweeView) helper.getView(R.id.cover)), item.getRecordImgUrl(),
                R.drawable.img_home_default_002, DensityUtil.dpToPx(150f), "500", scaleType,
                helper.getPostprocessor(item.getRecordImgUrl(), purpose));

        TextView title = (TextView) helper.getView(R.id.title);
        String text = item.getTitle();
        if (TextUtils.isEmpty(text)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(text);
            if (item.getType() != 3) {
                title.setMaxLines(maxLines);
            } else {
                title.setMaxLines(Integer.MAX_VALUE);
            }
        }
    }

    /**
     * Default cover binding that uses CENTER_INSIDE as the placeholder's scale type.
     */
    public static void bindCoverDefault(RecordEntity item, BaseViewHolder helper, RecordTextRenderer textHelper, int
            maxLines) {
        bindCover(item, helper, textHelper, ScaleType.CENTER_INSIDE, maxLines);
    }

    /**
     * Binds the watcher, like and comment counters with the same rule each. A count of zero or
     * less takes the false call. A positive count takes the true call, plus text built from a
     * string resource and NumberFormatUtil.formatNumber.
     */
    public static void bindCounters(BaseViewHolder helper, RecordEntity item) {
        if (item.getViewerCount() <= 0) {
            helper.a(R.id.watchers, false);
        } else {
            helper.a(R.id.watchers, true);
            // The viewer text gets an extra suffix appended for every record type except 0.
            helper.a(R.id.watchers, AppContext.getAppContext()
                    .getString(R.string.living_viewer_num, NumberFormatUtil.formatNumber(item.getViewerCount()))
                    + (item.getType() == 0
                    ? "" : "过"));
        }
        if (item.getLikeCount() <= 0) {
            helper.a(R.id.nod_num, false);
        } else {
            helper.a(R.id.nod_num, true);
            helper.a(R.id.nod_num, AppContext.getAppContext()
                    .getString(R.string.item_like_count, NumberFormatUtil.formatNumber(item.getLikeCount())));
        }
        if (item.getSocialReplyCount() <= 0) {
            helper.a(R.id.comment_num, false);
        } else {
            helper.a(R.id.comment_num, true);
            helper.a(R.id.comment_num, AppContext.getAppContext()
                    .getString(R.string.item_comment_count,
                            NumberFormatUtil.formatNumber(item.getSocialReplyCount())));
        }
    }
}
