/*
 * Feeds a recycling pager with red packet cards, each showing a description and, when a URL is
 * present, an avatar. With two or more items it reports a fixed 100 pages and maps each page back
 * onto the list by remainder, so the items repeat in a cycle. With zero or one item it reports the
 * real count. Views are recycled through a ViewHolder stored in each view's tag.
 */
package com.elveza.modulesocial.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.sdk.social.model.NearRedPacketInfo;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.tabIndicator.viewpager.RecyclingPagerAdapter;
import com.elveza.modulesocial.R;

import java.util.List;

public class RedPacketViewPagerAdapter extends RecyclingPagerAdapter {

    /**
     * Page count reported for two or more items. For example, 3 items give 100 pages, and page 7
     * shows item 7 % 3 = 1.
     */
    private final int virtualCount = 100;
    private Context context;
    private List<NearRedPacketInfo> infos;
    private int count = 0;

    public RedPacketViewPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return count == 0 || count == 1 ? count : virtualCount;
    }

    /**
     * 设置数据
     */
    public void setData(@NonNull List<NearRedPacketInfo> infos) {
        // Only stores the list and its size. getCount reads count, so it reflects the list as of
        // this call.
        this.infos = infos;
        this.count = this.infos.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {

        // Before any data is set, count is 0 and no view is built.
        if (count <= 0) {
            return null;
        }

        NearRedPacketInfo info = infos.get(position % count);

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_redpacket, container, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.descView.setText(info.getDesc());

        String yunAvatarUrl = info.getYunAvatarUrl();
        // TextUtils.isEmpty covers null as well as the empty string, so either one hides the
        // avatar.
        if (TextUtils.isEmpty(yunAvatarUrl)) {
            viewHolder.avatarView.setVisibility(View.GONE);
        } else {
            viewHolder.avatarView.setVisibility(View.VISIBLE);
            viewHolder.avatarView.setAvatarUrl(yunAvatarUrl);
        }

        return convertView;
    }

    private static class ViewHolder {
        public TextView descView;
        public AvatarLevelViewFresco avatarView;

        public ViewHolder(View root) {
            descView = (TextView) root.findViewById(R.id.redpacket_msg);
            avatarView = (AvatarLevelViewFresco) root.findViewById(R.id.redpacket_url);
        }
    }
}
