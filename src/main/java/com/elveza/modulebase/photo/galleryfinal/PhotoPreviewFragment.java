/*
 * Shows a full-screen pager over the photo paths stored in the static
 * PhotoPathHolder.selectedPaths, and lets the user mark or unmark the current photo in the
 * selection list that the host activity returns through PhotoSelectCallback. The call order is
 * fixed: onAttach stores the host as the callback, then onCreateView reads the arguments, binds
 * the views in initViews and builds the pager in setupPager. Page changes refresh the title and
 * the selection flag, and taps add to or remove from that list. The complete button's colour and
 * count follow the list size, and onDestroy clears the static holder.
 */
package com.elveza.modulebase.photo.galleryfinal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.utils.PhotoTools;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.PhotoSelectCallback;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.viewpager.ViewPagerFixed;
import com.elveza.modulebase.R;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.view.adapter.PhotoPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private static final String logTag = PhotoPreviewFragment.class.getSimpleName();

    private ImageView chooseFlagView;
    private TextView titleView;
    private TextView completeTextView;
    private MsgView completeCountView;
    private TextView leftMenu;

    private PhotoSelectCallback selectCallback;

    /**
     * Index of the shown page within photoPaths; setupPager lowers it by one when the camera entry
     * is dropped.
     */
    private int currentPosition;
    private PhotoPageAdapter pageAdapter;
    private ViewPagerFixed viewPager;
    private List<String> photoPaths;
    /**
     * Stays 0 when the holder list is null, so the title is then never set.
     */
    private int photoCount;
    private List<PhotoInfo> selectedPhotos;
    /**
     * Mirrors the flag icon for the current page; onClick toggles against it, so it must be
     * refreshed on every page change.
     */
    private boolean selected;
    private boolean isPreview;
    private boolean hasCamera;


    public PhotoPreviewFragment() {
    }


    /**
     * The three arguments are read back in onCreateView under the same keys. When hasCamera is
     * true and isPreview is false, position counts the camera entry at index 0 of the holder list.
     */
    public static PhotoPreviewFragment newInstance(int position, boolean isPreview, boolean hasCamera) {
        Bundle bundle = new Bundle();
        bundle.putInt("photo_position", position);
        bundle.putBoolean("photo_is_preview", isPreview);
        bundle.putBoolean("photo_has_camera", hasCamera);

        PhotoPreviewFragment previewFragment = new PhotoPreviewFragment();
        previewFragment.setArguments(bundle);
        return previewFragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must be a PhotoSelectActivity; any other context makes attach fail with a
            // rethrown ClassCastException.
            selectCallback = (PhotoSelectActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read on every view creation, so a recreated view starts again from the
        // original position.
        currentPosition = getArguments().getInt("photo_position");
        isPreview = getArguments().getBoolean("photo_is_preview");
        hasCamera = getArguments().getBoolean("photo_has_camera");

        View rootView = inflater.inflate(R.layout.fragment_photo_preview, container, false);
        initViews(rootView);
        // setupPager uses the views that initViews binds, so it must run second.
        setupPager();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared static list when the fragment is destroyed, so the holder must be
        // filled again before another preview fragment is created.
        PhotoPathHolder.selectedPaths = null;
    }

    private void initViews(View rootView) {
        leftMenu = rootView.findViewById(R.id.iv_left_menu);
        titleView = rootView.findViewById(R.id.preview_title);
        viewPager = rootView.findViewById(R.id.view_pager_page);
        chooseFlagView = rootView.findViewById(R.id.choose_flag);
        completeTextView = rootView.findViewById(R.id.complete_text);
        completeCountView = rootView.findViewById(R.id.complete_count);
    }

    private void setupPager() {
        photoPaths = PhotoPathHolder.selectedPaths;
        selectedPhotos = selectCallback.getSelectedPhotos();
        // the camera entry at index 0 is not a photo, drop it when browsing the gallery
        if (!isPreview && hasCamera && photoPaths != null && photoPaths.size() > 0) {
            // The list is copied before the removal so the holder's list keeps its camera entry.
            // For example, [camera, a, b] at position 2 becomes [a, b] at position 1, and the
            // title gets 2 and 2.
            photoPaths = new ArrayList<>(photoPaths);
            photoPaths.remove(0);
            currentPosition--;
        }
        if (photoPaths != null) {
            photoCount = photoPaths.size();
        }
        // With a null or empty list no adapter or click listener is set, so the screen stays
        // inert.
        if (photoPaths != null && photoPaths.size() != 0) {
            String pageTitle = getString(R.string.gallery_page_title, currentPosition + 1, photoCount);
            titleView.setText(pageTitle);
            pageAdapter = new PhotoPageAdapter(getContext(), photoPaths);
            pageAdapter.setPhotoMode(0);
            viewPager.setAdapter(pageAdapter);
            viewPager.setCurrentItem(currentPosition);
            viewPager.addOnPageChangeListener(this);
            leftMenu.setOnClickListener(this);
            chooseFlagView.setOnClickListener(this);
            completeTextView.setOnClickListener(this);
            completeCountView.setOnClickListener(this);
            //show select count normal
            if (selectedPhotos == null || selectedPhotos.size() == 0) {
                completeTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.tran30_blue));
                completeCountView.setVisibility(View.GONE);
            } else {
                completeTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.haitun_blue));
                completeCountView.setVisibility(View.VISIBLE);
                completeCountView.setText(String.valueOf(selectedPhotos.size()));
            }

            // The initial flag is set here only when the photo is selected; otherwise the icon
            // keeps its layout default and selected keeps its initial false.
            boolean isSelected = PhotoTools.isSelected(photoPaths.get(currentPosition), selectedPhotos);
            if (isSelected) {
                chooseFlagView.setImageResource(R.drawable.btn_pic_radio_button_pressed);
                selected = true;
            }
        }

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageSelected(int position) {
        // Unlike setupPager, this sets the flag both ways, because the previous page may have left
        // it pressed.
        currentPosition = position;
        String pageTitle = getString(R.string.gallery_page_title, currentPosition + 1, photoCount);
        titleView.setText(pageTitle);

        boolean isSelected = PhotoTools.isSelected(photoPaths.get(position), selectedPhotos);
        if (isSelected) {
            chooseFlagView.setImageResource(R.drawable.btn_pic_radio_button_pressed);
            selected = true;
        } else {
            chooseFlagView.setImageResource(R.drawable.btn_pic_radio_button_normal);
            selected = false;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The current flag state decides whether this tap adds or removes the shown photo.
        if (id == R.id.choose_flag) {
            toggleSelect(!selected);
        } else if (id == R.id.complete_text || id == R.id.complete_count) {
            selectCallback.onComplete();
        } else if (id == R.id.iv_left_menu) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    /**
     * The icon and selected change only when the add or remove really changed the list. The
     * complete button is refreshed afterwards in either case, with the same rule setupPager uses.
     */
    private void toggleSelect(boolean flag) {
        if (flag) {
            boolean result = addSelect(photoPaths.get(currentPosition));
            if (result) {
                chooseFlagView.setImageResource(R.drawable.btn_pic_radio_button_pressed);
                selected = true;
            }
        } else {
            boolean result = removeSelect(photoPaths.get(currentPosition));
            if (result) {
                chooseFlagView.setImageResource(R.drawable.btn_pic_radio_button_normal);
                selected = false;
            }
        }

        if (selectedPhotos == null || selectedPhotos.size() == 0) {
            completeTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.tran30_blue));
            completeCountView.setVisibility(View.GONE);
        } else {
            completeTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.haitun_blue));
            completeCountView.setVisibility(View.VISIBLE);
            completeCountView.setText(String.valueOf(selectedPhotos.size()));
        }
    }

    private boolean removeSelect(String path) {
        boolean result = false;
        // contains and remove match through PhotoInfo.equals, using a fresh object that carries
        // only the path.
        PhotoInfo info = new PhotoInfo();
        info.setPhotoPath(path);
        boolean isSelected = selectedPhotos.contains(info);
        if (isSelected) {
            selectedPhotos.remove(info);
            result = true;
            LogUtil.d(logTag, "removeSelect success:" + path);
        } else {
            // Nothing is removed here, so the caller leaves the flag pressed.
            LogUtil.d(logTag, "removeSelect not find:" + path);
        }
        return result;
    }

    private boolean addSelect(String path) {
        boolean result = false;
        PhotoInfo info = new PhotoInfo();
        info.setPhotoPath(path);

        // Adding is refused once the list size reaches GalleryFinal.getFunctionConfig().getMaxSize() while GalleryFinal.getFunctionConfig().isMutiSelect() holds. The toast
        // is shown and false is returned.
        if (GalleryFinal.getFunctionConfig().isMutiSelect() && selectedPhotos.size() == GalleryFinal.getFunctionConfig().getMaxSize()) {
            ToastUtil.show(R.string.select_max_tips);
            LogUtil.d(logTag, "addSelect over");
        } else {
            // A duplicate path also returns false, so toggleSelect leaves the flag and the
            // selected field unchanged.
            boolean isSelected = selectedPhotos.contains(info);
            if (isSelected) {
                LogUtil.d(logTag, "addSelect duplicate:" + path);
            } else {
                // The stored entry carries only the path; no other PhotoInfo field is set.
                selectedPhotos.add(info);
                result = true;
                LogUtil.d(logTag, "addSelect success:" + path);
            }
        }
        return result;
    }
}
