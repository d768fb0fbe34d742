/*
 * Shows a swipeable full-screen preview of photo paths taken from the static
 * PhotoDataHolder.photoList, and lets the user tick or untick the photo on screen in the selection
 * list supplied by the host PhotoSelectActivity. onCreateView reads the start index and the two
 * flags from the arguments. setupPager then adapts the path list, binds the pager adapter and sets
 * the title, check mark and complete button. Page changes keep the position field and check mark
 * in step. Clicks on the check mark add or remove the current path and refresh the count badge.
 * The static path list is cleared in onDestroy, so it has to be filled before the view is created.
 */
package cn.finalteam.galleryfinal;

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

import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.utils.PhotoSelectChecker;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.social.widget.ViewPagerFixed;
import com.elveza.emlive.user.view.adapter.PhotoPageAdapter;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener{

    private static final String TAG = PhotoPreviewFragment.class.getSimpleName();
    /**
     * Argument keys written by newInstance and read back in onCreateView; both sides must use the
     * same keys.
     */
    private static final String POSITION = "photo_position";
    private static final String PHOTO_SHOW_PREVIEW = "photo_is_preview";
    private static final String PHOTO_HAS_CAMERA = "photo_has_camera";

    private TextView leftMenuView;
    private TextView titleView;
    private ViewPagerFixed viewPager;
    private ImageView chooseFlag;
    private TextView completeText;
    private MsgView completeCount;

    private PhotoSelectCallback selectCallback;

    /**
     * Either the shared holder list itself or, when the camera slot is dropped, a private copy of
     * it.
     */
    private List<String> photoPaths;
    /**
     * List returned by the host callback; add and remove calls below change that list object
     * directly.
     */
    private List<PhotoInfo> selectedPhotos;

    /**
     * Index into photoPaths after any camera shift; onPageSelected keeps it equal to the pager
     * page, and toggleSelect relies on it.
     */
    private int position;
    private int photoCount;
    /**
     * Mirrors the check mark state for the page at position; it decides whether a tap means add or
     * remove.
     */
    private boolean selected;
    private boolean isPreview;
    private boolean hasCamera;

    private PhotoPageAdapter pageAdapter;

    public static PhotoPreviewFragment newInstance(int position, boolean isPreview, boolean hasCamera) {
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        bundle.putBoolean(PHOTO_SHOW_PREVIEW, isPreview);
        bundle.putBoolean(PHOTO_HAS_CAMERA, hasCamera);
        PhotoPreviewFragment photoPreviewFragment = new PhotoPreviewFragment();
        photoPreviewFragment.setArguments(bundle);
        return photoPreviewFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must be a PhotoSelectActivity; any other context makes the cast fail, and a
            // new ClassCastException carrying the context's string is thrown.
            selectCallback = (PhotoSelectActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        position = getArguments().getInt(POSITION);
        isPreview = getArguments().getBoolean(PHOTO_SHOW_PREVIEW);
        hasCamera = getArguments().getBoolean(PHOTO_HAS_CAMERA);
        View view = inflater.inflate(R.layout.fragment_photo_preview, container, false);
        bindViews(view);
        setupPager();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared static list when the fragment dies, so a later preview only has data
        // if the list is filled again first.
        PhotoDataHolder.photoList = null;
    }

    private void bindViews(View view) {
        leftMenuView = (TextView)view.findViewById(R.id.iv_left_menu);
        titleView = (TextView)view.findViewById(R.id.preview_title);
        viewPager = (ViewPagerFixed)view.findViewById(R.id.view_pager_page);
        chooseFlag = (ImageView)view.findViewById(R.id.choose_flag);
        completeText = (TextView)view.findViewById(R.id.complete_text);
        completeCount = (MsgView)view.findViewById(R.id.complete_count);
    }

    private void setupPager() {
        photoPaths = PhotoDataHolder.photoList;
        selectedPhotos = selectCallback.getSelectedPhotos();
        // drop the camera entry at the head of the list
        if(!isPreview && hasCamera && photoPaths != null && photoPaths.size() > 0) {
            // Copies the list before removing, so the camera slot is dropped only here and the
            // holder's list stays intact for other users.
            photoPaths = new ArrayList<>(photoPaths);
            photoPaths.remove(0);
            // Shifts the start index by one to match the shortened list, e.g. grid position 3 with
            // a camera at index 0 becomes path index 2.
            position--;
        }
        photoCount = photoPaths != null ? photoPaths.size() : 0;
        // On a null or empty list nothing is bound: no adapter, no listeners, and the title keeps
        // its layout text.
        if(photoPaths == null || photoPaths.size() == 0) {
            return;
        }
        // Title shows a 1-based index over the total, e.g. position 2 of 10 paths fills the format
        // with 3 and 10.
        titleView.setText(getString(R.string.gallery_page_title, position+1, photoCount));
        pageAdapter = new PhotoPageAdapter(getContext(), photoPaths);
        pageAdapter.setPhotoMode(0);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(this);
        leftMenuView.setOnClickListener(this);
        chooseFlag.setOnClickListener(this);
        completeText.setOnClickListener(this);
        completeCount.setOnClickListener(this);

        // Complete button is dimmed and the badge hidden with no selection; otherwise it turns the
        // strong colour and the badge shows the count.
        if(selectedPhotos == null || selectedPhotos.size() == 0) {
            completeText.setTextColor(ContextCompat.getColor(getContext(), R.color.tran30_blue));
            completeCount.setVisibility(View.GONE);
        } else {
            completeText.setTextColor(ContextCompat.getColor(getContext(), R.color.haitun_blue));
            completeCount.setVisibility(View.VISIBLE);
            completeCount.setText(String.valueOf(selectedPhotos.size()));
        }

        // Only sets the mark when the start photo is already selected; selected keeps its default
        // false otherwise.
        String currentPhotoPath = photoPaths.get(position);
        if(PhotoSelectChecker.isSelected(currentPhotoPath, selectedPhotos)) {
            chooseFlag.setImageResource(R.drawable.btn_pic_radio_button_pressed);
            selected = true;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The parameter shadows the field, so this.position is updated here for title and toggle
        // use.
        this.position = position;
        titleView.setText(getString(R.string.gallery_page_title, this.position+1, photoCount));
        String currentPhotoPath = photoPaths.get(position);
        if(PhotoSelectChecker.isSelected(currentPhotoPath, selectedPhotos)) {
            chooseFlag.setImageResource(R.drawable.btn_pic_radio_button_pressed);
            selected = true;
        } else {
            chooseFlag.setImageResource(R.drawable.btn_pic_radio_button_normal);
            selected = false;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_left_menu:
                Activity activity = getActivity();
                if(activity != null) {
                    activity.onBackPressed();
                }
                break;
            // Taps ask for the opposite of the current state; the outcome depends on whether add
            // or remove succeeds.
            case R.id.choose_flag:
                toggleSelect(!selected);
                break;
            // Both the text and its count badge finish the selection through the host callback.
            case R.id.complete_text:
            case R.id.complete_count:
                selectCallback.onComplete();
                break;
        }
    }

    private void toggleSelect(boolean newSelected) {
        if(newSelected) {//if select position photo
            // Flag and icon change only when the add succeeds, so a refused add at the limit or a
            // duplicate leaves the photo unticked.
            if (addSelected(photoPaths.get(position))) {
                chooseFlag.setImageResource(R.drawable.btn_pic_radio_button_pressed);
                selected = true;
            }
        } else {
            if (removeSelected(photoPaths.get(position))) {
                chooseFlag.setImageResource(R.drawable.btn_pic_radio_button_normal);
                selected = false;
            }
        }

        // Refreshes the complete button after every tap, with the same rule as setupPager, because
        // the selection size may have changed.
        if(selectedPhotos == null || selectedPhotos.size() == 0) {
            completeText.setTextColor(ContextCompat.getColor(getContext(), R.color.tran30_blue));
            completeCount.setVisibility(View.GONE);
        } else {
            completeText.setTextColor(ContextCompat.getColor(getContext(), R.color.haitun_blue));
            completeCount.setVisibility(View.VISIBLE);
            completeCount.setText(String.valueOf(selectedPhotos.size()));
        }
    }

    private boolean removeSelected(String photoPath){
        boolean ret = false;
        // A fresh PhotoInfo carrying only the path is the lookup key for contains and remove, so
        // matching depends on how PhotoInfo defines equality.
        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.setPhotoPath(photoPath);
        if(selectedPhotos.contains(photoInfo)) {
            selectedPhotos.remove(photoInfo);
            ret = true;
            LogUtil.d(TAG, "removeSelect success:" + photoPath);
        } else {
            LogUtil.d(TAG, "removeSelect not find:" + photoPath);
        }
        return ret;
    }

    private boolean addSelected(String photoPath) {
        boolean ret = false;
        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.setPhotoPath(photoPath);
        if (GalleryConfig.getOptions().isSelectLimited()) {
            // With a limit set, adding stops once the list size equals the configured max, e.g. 9
            // of 9 gives the toast and returns false.
            if (selectedPhotos.size() == GalleryConfig.getOptions().getMaxSize()) {
                ToastUtil.showToast(R.string.select_max_tips);
                LogUtil.d(TAG, "addSelect over");
            } else {
                if (!selectedPhotos.contains(photoInfo)) {
                    selectedPhotos.add(photoInfo);
                    ret = true;
                    LogUtil.d(TAG, "addSelect success:" + photoPath);
                } else {
                    LogUtil.d(TAG, "addSelect duplicate:" + photoPath);
                }
            }
        } else {
            // Without a limit only duplicates are refused; every new path is appended and counts
            // as success.
            if(selectedPhotos.contains(photoInfo)) {
                LogUtil.d(TAG, "addSelect duplicate:" + photoPath);
            } else {
                ret = true;
                selectedPhotos.add(photoInfo);
                LogUtil.d(TAG, "addSelect success:" + photoPath);
            }
        }
        return ret;
    }

}
