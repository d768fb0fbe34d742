/*
 * Shows a host's feed of RecordEntity posts in four layouts: live, playback with a fitting title,
 * playback with a non-fitting title, and image posts. getDefItemViewType maps each record's type
 * to a view type, and for playback it also checks whether RecordTextRenderer says the title fits.
 * onCreateDefViewHolder inflates the matching layout, and onBindViewHolder dispatches on the
 * holder's view type to a bind method. Those four types bypass convert; other view types fall
 * through to the base adapter, whose convert hook bindRecord is empty here. One text renderer is
 * shared by type selection, cover binding and title rendering.
 */
package com.elveza.moduleme.view.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulebase.RecordTextRenderer;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulebase.widget.LinkTouchDecorHelper;
import com.elveza.modulebase.widget.SocialShowPhotoView;
import com.elveza.modulebase.widget.SocialTouchMovementMethod;
import com.elveza.moduleme.R;

import java.util.List;

/**
 * 主持人动态信息Adapter
 */
public class HostSocialAdapter extends BaseQuickAdapter<RecordEntity, BaseViewHolder> {

    /**
     * These view type ids are returned by getDefItemViewType and matched in onCreateDefViewHolder
     * and onBindViewHolder, so all three switches must stay in step.
     */
    private final int TYPE_LIVING = 100;
    private final int TYPE_VOD = 101;
    private final int TYPE_SHORT_VOD = 102;
    private final int TYPE_IMG = 103;


    private RecordTextRenderer textHelper;
    /**
     * searchIndex (-1) and keyword ("") are passed to buildLabeledText, and nothing in this class
     * changes them.
     */
    private int searchIndex = -1;
    private String keyword = "";


    public HostSocialAdapter(Context context, List<RecordEntity> data) {
        super(data);
        textHelper = new RecordTextRenderer(context);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Record types 1 and 2 both go through the title check. A title that fits gets
        // item_host_social_vod, and one that does not gets item_host_social_s_vod.
        switch (this.mData.get(position).getType()){
            case 0:
                return TYPE_LIVING;
            case 1:
            case 2:
                return getRecordViewType(this.mData.get(position));
            case 3:
                return TYPE_IMG;
            default:
                return super.getDefItemViewType(position);
        }
    }



    /**
     * 返回录播或短录播类型
     */
    private int getRecordViewType(RecordEntity item) {
        String title = item.getTitle();
        if (textHelper.isTitleFit(title)) {
            // 录播
            return TYPE_VOD;
        } else {
            // 短录播
            return TYPE_SHORT_VOD;
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case TYPE_LIVING:
                return createBaseViewHolder(getItemView(R.layout.item_host_social_living,parent));
            case TYPE_VOD:
                return createBaseViewHolder(getItemView(R.layout.item_host_social_vod,parent));
            case TYPE_SHORT_VOD:
                return createBaseViewHolder(getItemView(R.layout.item_host_social_s_vod,parent));
            case TYPE_IMG:
                return createBaseViewHolder(getItemView(R.layout.item_host_social_img,parent));
            default:
                return super.onCreateDefViewHolder(parent,viewType);

        }

    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        switch (holder.getItemViewType()){
            case TYPE_LIVING:
                // The data index is the layout position minus the header count. For example, with
                // one header, the row at layout position 3 binds mData[2]. The position argument
                // is used only in the default case.
                bindLivingItem(holder, mData.get(holder.getLayoutPosition() - getHeaderLayoutCount()));
                break;
            case TYPE_VOD:
                bindVodItem(holder, mData.get(holder.getLayoutPosition() - getHeaderLayoutCount()));
                break;
            case TYPE_SHORT_VOD:
                bindShortVodItem(holder, mData.get(holder.getLayoutPosition() - getHeaderLayoutCount()));
                break;
            case TYPE_IMG:
                bindImgItem(holder, mData.get(holder.getLayoutPosition() - getHeaderLayoutCount()));
                break;
            default:
                // Any other view type is left to the base adapter.
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordEntity item) {
        bindRecord(helper,item);
    }

    /**
     * Empty here; it runs only for view types the switch in onBindViewHolder does not handle.
     */
    protected void bindRecord(BaseViewHolder helper, RecordEntity item) {

    }


    private void bindImgItem(BaseViewHolder holder, final RecordEntity entity) {
        TextView textView = (TextView) holder.a(R.id.title);
        // An empty title hides the title view. Otherwise the renderer builds span text from the
        // title, searchIndex and keyword, and a movement method is set so those spans respond to
        // touches.
        if (TextUtils.isEmpty(entity.getTitle())) {
            holder.a(R.id.title, false);
        } else {
            SpannableStringBuilder spannableStringBuilder = textHelper.buildLabeledText(entity, entity.getTitle(), searchIndex, keyword);
            holder.a(R.id.title, true);
            holder.a(R.id.title, spannableStringBuilder);
            textView.setMovementMethod(new SocialTouchMovementMethod(new LinkTouchDecorHelper()));
        }

        SocialShowPhotoView socialShowPhotoView = (SocialShowPhotoView) holder.a(R.id.social_grid);
        socialShowPhotoView.setVisibility(View.VISIBLE);
        // The flag passed is true whenever publishState is non-zero.
        socialShowPhotoView.setSocialImage(entity.getSocialImgWidHeight(), entity.getPublishState() != 0);


        // An empty location hides the address view; otherwise the view is shown with the location
        // text.
        if (TextUtils.isEmpty(entity.getLocation()) || entity.getLocation().equals("")) {
            holder.a(R.id.social_user_address, false);
        } else {
            holder.a(R.id.social_user_address, true);
            holder.a(R.id.social_user_address, entity.getLocation());
        }

        holder.a(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppNavigator.openSocialDetail(mContext, String.valueOf(entity.getId()), entity.getType(), false, entity);
            }
        });
    }

    private void bindShortVodItem(BaseViewHolder holder, final RecordEntity entity) {
        final View item = holder.a(R.id.item_root_view);

        bindCommonInfo(holder, entity);

        // 录播图
        RecordViewUtils.bindCover(entity, holder, textHelper, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER, 4);
        // 事件监听
        bindClickListeners(holder.a(R.id.cover), item, entity);
    }

    private void bindVodItem(BaseViewHolder holder, final RecordEntity record) {
        final View itemView = holder.a(R.id.item_root_view);
        bindCommonInfo(holder, record);

        // The title view's visibility follows getName, not getTitle.
        holder.a(R.id.title, !TextUtils.isEmpty(record.getName()));
        // 录播图
        RecordViewUtils.bindCoverDefault(record, holder, textHelper, 2);
        // 事件
        bindClickListeners(holder.a(R.id.cover), itemView, record);
    }

    private void bindClickListeners(View cover, View itemView, final RecordEntity record) {
        // 退播图点击事件
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtil.throttleClick(view, 300);

                if (record.getType() == 1) {// 跳转回放页面
                    AppNavigator.openVodPlayer(mContext, record, "");
                } else {
                    if (record.getWidth() > record.getHeight()) {// 横屏
                        AppNavigator.openSocialDetail(mContext, String.valueOf(record.getId()), record.getType(), false, record);
                    } else {// 竖屏退播
                        AppNavigator.openSmallVideoPlay(mContext, record, true);
                    }
                }
            }
        });

        // 非特定区域点击事件
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtil.throttleClick(view, 300);

                // 跳转录播社交说说页面
                AppNavigator.openSocialDetail(mContext, String.valueOf(record.getId()), record.getType(), false, record);
            }
        });
    }

    private void bindLivingItem(BaseViewHolder holder, final RecordEntity record) {
        // 设置封面图
        RecordViewUtils.bindCoverDefault(record, holder, textHelper, 2);
        bindCommonInfo(holder, record);

        holder.a(R.id.item_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppNavigator.openVodPlayer(mContext, record, "");
            }
        });
    }

    /**
     * 绑定时间及通用信息
     */
    private void bindCommonInfo(BaseViewHolder holder, RecordEntity record) {
        // 时间
        if (record.getType() != 0){
            // Live records (type 0) get no time set. Other records show postTime, falling back to
            // liveStartTime when postTime is empty.
            holder.a(R.id.time, TextUtils.isEmpty(record.getPostTime()) ? record.getLiveStartTime() : record.getPostTime());

        }

        // 其他
        RecordViewUtils.bindCounters(holder, record);
    }

}
