/*
 * Shows a list of text items as a dialog docked to the bottom of the screen at full width, with a
 * cancel row that dismisses it. Callers fill in items, an optional title, ids and a click listener
 * through the setters, and must do so before the view is created. onCreateView builds the
 * MenuAdapter once, from the values held at that moment, with any title placed ahead of the items.
 */
package com.elveza.emlive.common.widget;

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
import com.elveza.emlive.home.view.adapter.MenuAdapter;
import com.elveza.live.ui.SafeDialogFragment;

import java.util.ArrayList;

public class BottomMenuDialog extends SafeDialogFragment {

    private TextView mCancelView;
    private ListView mMenuList;
    private MenuAdapter mAdapter;
    private ArrayList<String> mItems = new ArrayList<String>();
    private String mTitle;
    private BottomMenuItemClickListener mListener;
    private boolean mHasTitle;
    /**
     * Looked up by position in getId, and stays null until one of the setItemsIds overloads runs.
     */
    private int[] mItemIds;

    public BottomMenuDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is embedded rather than shown as a dialog, and the
        // window setup is then skipped. The no-title request runs here, before the returned view
        // becomes the dialog's content.
        if(getDialog() != null){
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getDialog().getWindow().setWindowAnimations(R.style.bottom_menu_animation);
        }
        final View view = inflater.inflate(R.layout.fragment_bottom_menu_dialog, container, false);
        mCancelView = (TextView) view.findViewById(R.id.text_cancel);
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               BottomMenuDialog.this.dismiss();
            }
        });
        // An empty listener is installed so the adapter always receives a non-null one. A listener
        // passed to setListener after this point never reaches the adapter.
        if (mListener == null) {
            mListener = new BottomMenuItemClickListener() {
                @Override
                public void onItemClick(int index) {
                }
            };
        }
        mMenuList = (ListView) view.findViewById(R.id.lv_menu);
        mAdapter = new MenuAdapter(mHasTitle, mListener, getAdapterData());
        mMenuList.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width becomes the full display width in pixels, and the height keeps the window's
        // current value.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        getDialog().getWindow().setLayout(outMetrics.widthPixels, getDialog().getWindow().getAttributes().height);
        WindowManager.LayoutParams param = getDialog().getWindow().getAttributes();
        param.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(param);
    }

    @Override
    public void onStop() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_bottom_menu_disappear);
        getView().setAnimation(animation);
        super.onStop();
    }

    /**
     * Throws NullPointerException when no ids were set, and ArrayIndexOutOfBoundsException when
     * which falls outside the array.
     */
    public int getId(int which){
        return mItemIds[which];
    }
    public void setItems(@ArrayRes int arrayId) {
        setItems(AppContextHolder.getContext().getResources().getTextArray(arrayId));
    }

    public void addItem(int stringId) {
        mItems.add(AppContextHolder.getContext().getString(stringId));
    }

    /**
     * Appends rather than replaces, so repeated calls, or a mix with addItem, give the combined
     * list in call order.
     */
    public void setItems(@NonNull CharSequence... items) {
        for (CharSequence cs : items) {
            mItems.add(cs.toString());
        }
    }

    public void setItemsIds(@NonNull int[] ids){
        mItemIds = ids;
    }

    public void setItemsIds(@ArrayRes int arrayId){
        setItemsIds(AppContextHolder.getContext().getResources().getIntArray(arrayId));
    }

    /**
     * Any call, even with null, marks the dialog as titled.
     */
    public void setTitle(String title) {
        mTitle = title;
        mHasTitle = true;
    }

    public void setListener(BottomMenuItemClickListener listener) {
        mListener = listener;
    }

    /**
     * With a title it builds a new list, so title "T" and items [a, b] give [T, a, b]. Without a
     * title it returns mItems itself, so later additions change the list the adapter holds.
     */
    private ArrayList<String> getAdapterData() {
        ArrayList<String> list;
        if (mHasTitle) {
            list = new ArrayList<String>();
            list.add(mTitle);
            for (int i = 0;i < mItems.size();i ++){
                list.add(mItems.get(i));
            }
        } else {
            list = mItems;
        }
        return list;
    }

    public interface BottomMenuItemClickListener {
        void onItemClick(int index);
    }

}
