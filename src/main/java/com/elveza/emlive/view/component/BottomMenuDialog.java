/*
 * Shows a list of menu entries as a full-width dialog anchored to the bottom of the screen, with a
 * cancel view that dismisses it. Callers set the items, optional ids, an optional title and a
 * click listener before it is shown. onCreateView merges the title and items into the adapter data
 * and hands the listener to BottomMenuAdapter. Items, ids and title survive recreation through the
 * saved-state bundle, while the listener does not. onStart sizes and positions the window, and
 * onStop attaches the exit animation.
 */
package com.elveza.emlive.view.component;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.ArrayRes;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.util.AppContextHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.view.adapter.BottomMenuAdapter;
import com.elveza.live.ui.SafeDialogFragment;

public class BottomMenuDialog extends SafeDialogFragment {

    public interface BottomMenuItemClickListener{
        public void onItemClick(int position);
    }

    private BottomMenuAdapter mAdapter;

    private TextView mCancelView;
    private ListView mMenuList;

    /**
     * True once setTitle is called; it makes the adapter data start with the title row and is also
     * passed to the adapter.
     */
    private boolean mHasTitle;
    private String mTitle;
    private CharSequence[] mItems;
    private int[] mItemIds;
    private BottomMenuItemClickListener mListener;

    public BottomMenuDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores what onSaveInstanceState wrote under the same keys; a fresh instance keeps the
        // values given to the setters.
        if(savedInstanceState != null){
            mItems = savedInstanceState.getCharSequenceArray("bottom_menu_items");
            mItemIds = savedInstanceState.getIntArray("bottom_menu_item_ids");
            mTitle = savedInstanceState.getString("bottom_menu_title");
            mHasTitle = savedInstanceState.getBoolean("bottom_menu_has_title");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequenceArray("bottom_menu_items", mItems);
        outState.putIntArray("bottom_menu_item_ids", mItemIds);
        outState.putString("bottom_menu_title", mTitle);
        outState.putBoolean("bottom_menu_has_title", mHasTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is not shown as a dialog, and window setup is
        // skipped then; requestWindowFeature has to run before the dialog's content is set, which
        // happens after onCreateView.
        if(getDialog()!=null){
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getDialog().getWindow().setWindowAnimations(R.style.bottom_menu_animation);
        }
        View view = inflater.inflate(R.layout.fragment_bottom_menu_dialog, container, false);
        mCancelView = (TextView) view.findViewById(R.id.text_cancel);
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The listener is not part of the saved state; when none is set, a no-op one is used so
        // the adapter always gets a non-null listener.
        if(mListener == null){
            mListener = new BottomMenuItemClickListener() {
                @Override
                public void onItemClick(int position) {

                }
            };
        }
        mMenuList = (ListView) view.findViewById(R.id.lv_menu);
        mAdapter = new BottomMenuAdapter(mHasTitle, mListener, getAdapterData());
        mMenuList.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = getDialog().getWindow();
        // Width becomes the full display width taken from the activity's metrics, while the
        // window's current height is kept.
        window.setLayout(dm.widthPixels, window.getAttributes().height);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // Gravity BOTTOM pins the dialog to the bottom edge of the screen.
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);
    }

    @Override
    public void onStop() {
        // The exit animation is attached to the content view before super.onStop runs.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_bottom_menu_disappear);
        getView().setAnimation(animation);
        super.onStop();
    }

    /**
     * Maps a position to the id at the same index in the array from setItemsIds; an index outside
     * that array, or ids never set, throws.
     */
    public int getId(int position){
        return mItemIds[position];
    }

    public void setItems(@ArrayRes int itemsResId){
        // Reads the array through the resources returned by AppContextHolder, not through the
        // fragment's context.
        setItems(AppContextHolder.getInstance().getResources().getTextArray(itemsResId));
    }

    public void setItems(@NonNull CharSequence... items) {
        mItems = items;
    }

    public void setItemsIds(@NonNull int[] ids){
        mItemIds = ids;
    }

    public void setItemsIds(@ArrayRes int idsResId){
        setItemsIds(AppContextHolder.getInstance().getResources().getIntArray(idsResId));
    }

    public void setTitle(String title){
        mTitle = title;
        mHasTitle = true;
    }

    public void setListener(BottomMenuItemClickListener listener){
        mListener = listener;
    }

    /**
     * Prepends the title when there is one; e.g. title T with items A and B yields T, A, B of
     * length 3, while without a title the items array itself is returned.
     */
    private CharSequence[] getAdapterData(){
        CharSequence[] adapterData;
        if(mHasTitle){
            adapterData = new CharSequence[mItems.length+1];
            adapterData[0] = mTitle;
            for(int i=0;i<mItems.length;i++){
                adapterData[i+1] = mItems[i];
            }
        }else{
            adapterData = mItems;
        }
        return adapterData;
    }

}
