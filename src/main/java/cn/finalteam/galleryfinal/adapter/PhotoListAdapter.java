/*
 * Builds each grid cell in code: a square thumbnail with a check image pinned to its top-end
 * corner, both kept in a ViewHolder stored as the cell's tag. Selection is read by path from the
 * list passed in, and the adapter never changes that list. Taps and long presses go to the
 * OnPhotoActionListener, which decides what to select or preview.
 */
package cn.finalteam.galleryfinal.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.utils.PhotoTools;

import com.elveza.modulebase.R;

import java.util.List;

/**
 * The picker's photo grid: four square cells a row, each with its photo and a check mark that
 * follows the selection list.
 */
public class PhotoListAdapter extends BaseAdapter {

    private static final int COLUMNS = 4;

    public interface OnPhotoActionListener {
        /**
         * A cell was tapped; the view carries its ViewHolder as tag.
         */
        void onPhotoClick(View view, int position);

        /**
         * A cell was long-pressed.
         */
        void onPhotoPreview(PhotoInfo photo);
    }

    public static class ViewHolder {
        public ImageView ivThumb;
        public ImageView ivCheck;
    }

    private final Activity mActivity;
    private final List<PhotoInfo> mList;
    /**
     * Held by reference, so changes the caller makes to this list show on the next getView, for
     * example after notifyDataSetChanged.
     */
    private final List<PhotoInfo> mSelected;
    private final int mCellSize;
    private OnPhotoActionListener mListener;

    public PhotoListAdapter(Activity activity, List<PhotoInfo> list, List<PhotoInfo> selected, int screenWidth) {
        mActivity = activity;
        mList = list;
        mSelected = selected;
        // Cell side in pixels, from integer division. A 1080-pixel-wide screen gives 270, and any
        // remainder is dropped.
        mCellSize = screenWidth / COLUMNS;
    }

    public void setOnPhotoActionListener(OnPhotoActionListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PhotoInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            FrameLayout cell = new FrameLayout(mActivity);
            cell.setLayoutParams(new AbsListView.LayoutParams(mCellSize, mCellSize));
            holder = new ViewHolder();
            holder.ivThumb = new ImageView(mActivity);
            holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(holder.ivThumb, new FrameLayout.LayoutParams(mCellSize, mCellSize));
            holder.ivCheck = new ImageView(mActivity);
            cell.addView(holder.ivCheck, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PhotoInfo photo = mList.get(position);
        CoreConfig core = GalleryFinal.getCoreConfig();
        if (core != null && core.getImageLoader() != null) {
            // The thumbnail is requested at the cell size on both sides, so the loader can decode
            // or resize to about that size.
            core.getImageLoader().displayImage(mActivity, photo.getPhotoPath(), holder.ivThumb, null, mCellSize, mCellSize);
        }
        // Set on every bind, so a recycled cell always shows the state of its current photo.
        holder.ivCheck.setImageResource(PhotoTools.isSelected(photo.getPhotoPath(), mSelected)
                ? R.drawable.btn_pic_radio_button_pressed : R.drawable.btn_pic_radio_button_normal);
        final View cellView = convertView;
        // The listeners are attached again on each bind because the cell may be recycled for
        // another position. The click passes the cell itself, whose tag holds the ViewHolder.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPhotoClick(cellView, position);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onPhotoPreview(photo);
                }
                // Returns true even with no listener, which consumes the long press so it does not
                // also fire the click.
                return true;
            }
        });
        return convertView;
    }
}
