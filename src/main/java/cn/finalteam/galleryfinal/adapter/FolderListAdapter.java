/*
 * Builds each folder row in code: a fixed-size cover image beside a weighted name label. Recycled
 * rows are reused by reading their two children by index. The highlighted row is the folder set
 * through setSelectFolder, or the first row while none is set. Cover images go through the image
 * loader in GalleryFinal's core config.
 */
package cn.finalteam.galleryfinal.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoFolderInfo;

import java.util.List;

/**
 * The picker's folder list: cover, name and photo count of each folder; the chosen one is
 * highlighted.
 */
public class FolderListAdapter extends BaseAdapter {

    /**
     * Cover side in dp. getView turns it into pixels with the display density, so 64 dp at density
     * 3 is 192 px.
     */
    private static final int COVER_DP = 64;

    private final Activity mActivity;
    private final List<PhotoFolderInfo> mList;
    private final FunctionConfig mConfig;
    private PhotoFolderInfo mSelectFolder;

    public FolderListAdapter(Activity activity, List<PhotoFolderInfo> list, FunctionConfig config) {
        mActivity = activity;
        mList = list;
        mConfig = config;
    }

    public PhotoFolderInfo getSelectFolder() {
        return mSelectFolder;
    }

    public void setSelectFolder(PhotoFolderInfo folder) {
        mSelectFolder = folder;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PhotoFolderInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int cover = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, COVER_DP,
                mActivity.getResources().getDisplayMetrics());
        LinearLayout row;
        if (convertView == null) {
            row = new LinearLayout(mActivity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView coverView = new ImageView(mActivity);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(coverView, new LinearLayout.LayoutParams(cover, cover));
            TextView name = new TextView(mActivity);
            name.setPadding(cover / 4, 0, 0, 0);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        } else {
            // A recycled row keeps the children created above, with the cover at index 0 and the
            // name at index 1, and the lookups below rely on that order.
            row = (LinearLayout) convertView;
        }
        PhotoFolderInfo folder = mList.get(position);
        ImageView coverView = (ImageView) row.getChildAt(0);
        TextView name = (TextView) row.getChildAt(1);
        // A folder with no photo list counts as 0 instead of failing.
        int count = folder.getPhotoList() == null ? 0 : folder.getPhotoList().size();
        name.setText(folder.getFolderName() + " (" + count + ")");
        // Compares by reference, so the selected folder must be the same object as the list entry,
        // not an equal copy.
        boolean selected = mSelectFolder == null ? position == 0 : mSelectFolder == folder;
        row.setBackgroundColor(selected ? Color.parseColor("#E0E0E0") : Color.WHITE);
        CoreConfig core = GalleryFinal.getCoreConfig();
        if (folder.getCoverPhoto() != null && core != null && core.getImageLoader() != null) {
            core.getImageLoader().displayImage(mActivity, folder.getCoverPhoto().getPhotoPath(), coverView, null, cover, cover);
        } else {
            // Clears the cover so that a recycled row does not keep the previous folder's image.
            coverView.setImageDrawable(null);
        }
        return row;
    }
}
