/*
 * Shows one photo per URL as pages of a recycling pager, loading each URL into a drawee view.
 * Tapping a photo hands the full URL list, the tapped position and a list of screen rectangles to
 * an OnPhotoClickListener. Because getItemPosition always reports POSITION_NONE, every
 * notifyDataSetChanged makes the pager rebuild all pages, and their views come back through the
 * parent's scrap.
 */
package com.elveza.moduleme.view.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.moduleme.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class PhotoWallAdapter extends RecyclingPagerAdapter {

    private ArrayList<String> photoUrls;
    private Context context;

    private List<Rect> clickRects;
    private OnPhotoClickListener listener;

    public PhotoWallAdapter(Context context, ArrayList<String> photoUrls, OnPhotoClickListener listener) {
        this.context = context;
        this.photoUrls = photoUrls;
        this.listener = listener;
        this.clickRects = new ArrayList<>();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        ViewHolder vh = null;
        if (null == convertView) {
            // Inflated without a parent, so the item root's layout params are not applied; the
            // holder is stored as the tag so a reused view skips this step.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_wall, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.photo = (SimpleDraweeView) convertView.findViewById(R.id.host_photo);
        vh.photo.setImageURI(Uri.parse(photoUrls.get(position)));
        vh.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRects.clear();
                Rect rect = new Rect();
                // The clicked view's visible bounds are captured in screen coordinates once, and
                // that same Rect object is added once per URL, so the list size matches photoUrls;
                // e.g. 4 URLs give 4 references to one rectangle.
                v.getGlobalVisibleRect(rect);
                for (int i = 0; i < photoUrls.size(); i++) {
                    clickRects.add(rect);
                }

                // With no listener, a tap only rebuilds clickRects.
                if (null != listener) {
                    listener.onPhotoClick(photoUrls, position, clickRects);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return photoUrls.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    private static class ViewHolder{
        private SimpleDraweeView photo;

        public ViewHolder(View convertView) {
            photo = (SimpleDraweeView) convertView.findViewById(R.id.host_photo);
        }
    }

    public interface  OnPhotoClickListener{
        void onPhotoClick(List<String> urls, int position, List<Rect> rects);
    }
}
