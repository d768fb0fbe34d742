/*
 * Shows a full-screen pager over the photo strings passed to newInstance, opening at a given
 * index, with a save button and a delete button that each appear only when their flag is set.
 * onPageSelected keeps position and the "current of total" title in step with the pager. Save asks
 * the adapter to download the current photo. Delete posts a PhotoDeletedEvent, then either closes
 * the screen when it was the only photo or removes the photo from the local list and rebuilds the
 * pager through init. Tapping a photo or the back button closes the screen through the activity's
 * back handling.
 */
package com.elveza.emlive.social.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.social.PhotoDeletedEvent;
import com.elveza.emlive.social.widget.ViewPagerFixed;
import com.elveza.emlive.user.view.adapter.PhotoPageAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import me.relex.photodraweeview.OnViewTapListener;

public class PhotoPageFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener
{
    public static final String TAG = PhotoPageFragment.class.getSimpleName();
    private ViewPagerFixed viewPager;
    private TextView backButton;
    private TextView titleView;
    private TextView saveButton;
    private ImageView deleteButton;
    private PhotoPageAdapter pageAdapter;

    private ArrayList<String> photoList;
    /**
     * Index of the photo on screen; save, delete and the title all read it, and onPageSelected and
     * deleteCurrentPhoto update it.
     */
    private int position;
    private boolean preservable;
    private boolean hasDelete;
    /**
     * Passed unchanged to PhotoPageAdapter.setPhotoMode.
     */
    private int photoType;

    public static PhotoPageFragment newInstance(ArrayList<String> list, int position, boolean preservable,
                                                boolean hasDelete, int photoType)
    {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("photo_list", list);
        bundle.putInt("photo_position", position);
        bundle.putBoolean("photo_preservable", preservable);
        bundle.putBoolean("photo_has_delete", hasDelete);
        bundle.putInt("photo_type", photoType);
        PhotoPageFragment pageFragment = new PhotoPageFragment();
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The arguments are read again each time the view is created; the photo list must be
        // present, because init calls size() on it.
        photoList = getArguments().getStringArrayList("photo_list");
        position = getArguments().getInt("photo_position");
        preservable = getArguments().getBoolean("photo_preservable", false);
        hasDelete = getArguments().getBoolean("photo_has_delete", false);
        photoType = getArguments().getInt("photo_type", 0);

        View view = inflater.inflate(R.layout.fragment_photo_page, container, false);
        bindViews(view);
        setupClickListeners();
        init();
        return view;
    }

    private void bindViews(View rootView)
    {
        backButton = (TextView) rootView.findViewById(R.id.page_back);
        titleView = (TextView) rootView.findViewById(R.id.page_title);
        viewPager = (ViewPagerFixed) rootView.findViewById(R.id.view_pager_page);
        saveButton = (TextView) rootView.findViewById(R.id.save_action);
        deleteButton = (ImageView) rootView.findViewById(R.id.delete_action);
    }

    private void setupClickListeners()
    {
        backButton.setOnClickListener(this);
        // The listeners are attached only while the buttons are visible, so onClick sees the save
        // and delete ids only when those actions are enabled.
        if (preservable)
        {
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setOnClickListener(this);
        }
        else
        {
            saveButton.setVisibility(View.GONE);
        }
        if (hasDelete)
        {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this);
        }
        else
        {
            deleteButton.setVisibility(View.GONE);
        }
    }


    private void init()
    {
        // The displayed number is one-based: position 2 in a list of 5 passes 3 and 5 to the
        // format string.
        titleView.setText(getString(R.string.gallery_page_title, position + 1, photoList.size()));
        // Also called after every deletion, so a fresh adapter over the shortened list replaces
        // the old one and the pager jumps to position.
        pageAdapter = new PhotoPageAdapter(getContext(), photoList);
        pageAdapter.setPhotoMode(photoType);
        pageAdapter.setTapListener(new OnViewTapListener()
        {
            @Override
            public void onViewTap(View view, float x, float y)
            {
                Activity activity = getActivity();
                if (activity != null)
                {
                    // A tap on the photo leaves the screen, just like the back button.
                    activity.onBackPressed();
                }
            }
        });
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(this);
    }

    private void savePhoto()
    {
        pageAdapter.downloadPhoto(position);
    }

    private void deleteCurrentPhoto()
    {
        // The event carries the index from before the removal, because it is posted before
        // photoList changes.
        EventBus.getDefault().post(new PhotoDeletedEvent(position, 1));
        // With a single photo left, deleting it closes the screen instead of showing an empty
        // pager.
        if (photoList.size() == 1)
        {
            Activity activity = getActivity();
            if (activity != null)
            {
                activity.onBackPressed();
            }
        }
        else
        {
            // The pager moves back one photo unless the first one was deleted: deleting index 2 of
            // 3 shows index 1, while deleting index 0 shows the photo that shifts into index 0.
            int tempPosition = position == 0 ? position : position - 1;
            photoList.remove(position);
            position = tempPosition;
            init();
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.save_action)
        {
            savePhoto();
        }
        else if (id == R.id.delete_action)
        {
            deleteCurrentPhoto();
        }
        else if (id == R.id.page_back)
        {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // The parameter shadows the field, so this.position keeps the page that was just selected
        // for later save and delete calls.
        this.position = position;
        titleView.setText(getString(R.string.gallery_page_title, this.position + 1, photoList.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }
}
