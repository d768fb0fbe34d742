/*
 * Shows a swipeable full-screen gallery of the photo URLs passed in the arguments, with a
 * "current/total" title, a back button and optional save and delete actions. newInstance packs the
 * list, start index and flags into a Bundle. onCreateView unpacks them into fields, then wires
 * views, listeners and the pager in that order, because each step reads what the one before set.
 * The position field is shared state: onPageSelected keeps it on the visible page, and savePhoto
 * and deletePhoto act on that index.
 */
package com.elveza.modulesocial.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.live.ui.viewpager.ViewPagerFixed;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.view.adapter.PhotoPageAdapter;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.model.IntPair;

import java.util.ArrayList;

import me.relex.photodraweeview.OnViewTapListener;

import org.greenrobot.eventbus.EventBus;

public class PhotoPageFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public static final String TAG = PhotoPageFragment.class.getSimpleName();
    private TextView backView;
    private TextView titleView;
    private ViewPagerFixed viewPager;
    private TextView saveView;
    private ImageView deleteView;

    /**
     * Holds the list taken from the arguments; deletePhoto removes entries from it in place, so
     * its size drives the total in the title.
     */
    private ArrayList<String> photoList;
    /**
     * Zero-based index of the photo on screen; it starts at the argument value and then follows
     * page swipes and deletions.
     */
    private int position;
    private PhotoPageAdapter adapter;
    private boolean preservable;
    private boolean hasDelete;
    private int photoType;

    /**
     * 新建图片浏览页
     *
     * @param photoList   图片链接列表
     * @param position    当前图片位置
     * @param preservable 图片可否保存
     * @param hasDelete   图片可否删除
     * @param photoType   图片类型
     */
    public static PhotoPageFragment newInstance(ArrayList<String> photoList, int position, boolean preservable,
                                                boolean hasDelete, int photoType) {
        // The keys written here must match those read in onCreateView; when a flag is absent there
        // it defaults to false, and the type defaults to 0.
        Bundle args = new Bundle();
        args.putStringArrayList("photo_list", photoList);
        args.putInt("photo_position", position);
        args.putBoolean("photo_preservable", preservable);
        args.putBoolean("photo_has_delete", hasDelete);
        args.putInt("photo_type", photoType);
        PhotoPageFragment fragment = new PhotoPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read on every view creation, so position resets to the argument value
        // and swipes made before the view was recreated are not kept.
        photoList = getArguments().getStringArrayList("photo_list");
        position = getArguments().getInt("photo_position");
        preservable = getArguments().getBoolean("photo_preservable", false);
        hasDelete = getArguments().getBoolean("photo_has_delete", false);
        photoType = getArguments().getInt("photo_type", 0);
        View view = inflater.inflate(R.layout.fragment_photo_page, container, false);
        // Views must be found before bindListeners and setupPager touch them.
        initViews(view);
        bindListeners();
        setupPager();

        return view;
    }

    /**
     * 更新当前浏览的图片
     */
    private void setupPager() {
        // The title uses a one-based index: at position 0 of 5 photos the format string gets 1 and
        // 5.
        titleView.setText(getString(R.string.gallery_page_title, position + 1, photoList.size()));
        // A new adapter is built on every call, which is how deletePhoto redraws the pages after
        // it removes an entry.
        adapter = new PhotoPageAdapter(getContext(), photoList);
        adapter.setPhotoMode(photoType);
        // Tapping a photo closes the screen the same way the back button does.
        adapter.setTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(this);
    }

    private void initViews(View view) {
        backView = (TextView) view.findViewById(R.id.page_back);
        titleView = (TextView) view.findViewById(R.id.page_title);
        viewPager = (ViewPagerFixed) view.findViewById(R.id.view_pager_page);
        saveView = (TextView) view.findViewById(R.id.save_action);
        deleteView = (ImageView) view.findViewById(R.id.delete_action);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        // When its flag is false, save or delete is hidden with GONE and gets no click listener,
        // so onClick only receives the ids of visible actions.
        if (preservable) {
            saveView.setVisibility(View.VISIBLE);
            saveView.setOnClickListener(this);
        } else {
            saveView.setVisibility(View.GONE);
        }
        if (hasDelete) {
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(this);
        } else {
            deleteView.setVisibility(View.GONE);
        }
    }

    /**
     * 调用保存图片
     */
    private void savePhoto() {
        // Downloads whichever photo is on screen, because position follows onPageSelected.
        adapter.downloadPhoto(position);
    }

    /**
     * 发送图片删除事件，更新已浏览图片，删除最后一张图片时退出
     */
    private void deletePhoto() {
        // The event carries the index before the entry is removed, so receivers see the position
        // in the list as it was.
        EventBus.getDefault().post(new IntPair(position, 1));
        // With one photo left nothing would remain to show, so the screen closes instead of
        // rebuilding the pager.
        if (photoList.size() == 1) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else {
            // Moves to the previous photo, or stays at 0. Deleting index 2 of 3 leaves 2 photos at
            // index 1, titled 2 of 2. Deleting index 0 shows the former index 1 at 0.
            int newPosition = position == 0 ? position : position - 1;
            photoList.remove(position);
            position = newPosition;
            setupPager();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.save_action) {
            savePhoto();
        } else if (id == R.id.delete_action) {
            deletePhoto();
        } else if (id == R.id.page_back) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps position on the visible page so save and delete target it, then refreshes the
        // title.
        position = i;
        titleView.setText(getString(R.string.gallery_page_title, position + 1, photoList.size()));
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
