/*
 * Shows a list of text choices in a dialog pinned to the bottom of the screen and stretched to the
 * full screen width, with a cancel row that dismisses it. Callers fill in the items, an optional
 * title, caller-defined ids and the click listener through the setters before the dialog is shown,
 * because onCreateView reads them once to build a BottomMenuAdapter. When a title is set, it is
 * passed to the adapter as the first row, ahead of the items. getId maps a position back to the
 * array supplied by setItemsIds.
 */
package com.elveza.modulebase.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.ArrayRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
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

import com.elveza.android.util.AppContext;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.modulebase.R;
import com.elveza.modulebase.view.adapter.BottomMenuAdapter;

import java.util.ArrayList;

/**
 * 底部弹窗列表
 * 使用范例:
 * <pre>{@code
 *   final BottomMenuDialog dialog = new BottomMenuDialog();
 *   dialog.setItems("回复", "转发", "编辑");
 *   dialog.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {
 *      public void onItemClick(int position) {
 *            dialog.dismissAllowingStateLoss();
 *            switch (dialog.getId(position)) {
 *                case 0:
 *                    回复
 *                break;
 *                case 1:
 *                    转发
 *                break;
 *                case 2:
 *                    编辑
 *                break;
 *                default:
 *             }
 *        }
 *    });
 *    dialog.show(getFragmentManager(), "dialog");
 *  }
 * </pre>
 */
public class BottomMenuDialog extends SafeDialogFragment {

    /**
     * Caller-defined ids, looked up by getId with the same index; stays null until setItemsIds is
     * called.
     */
    private int[] mItemIds;
    /**
     * Item texts in insertion order; every setItems and addItem call appends, and nothing here
     * removes earlier entries.
     */
    private ArrayList<String> mItems = new ArrayList<>();
    private TextView mCancelView;
    private ListView mMenuList;
    private BottomMenuAdapter mAdapter;

    private boolean mHasTitle;
    private String mTitle;
    private BottomMenuItemClickListener mListener;
    /**
     * Holds a color resource id, not a color value, since it is resolved through
     * ActivityCompat.getColor below; -1 means none was set.
     */
    private int mItemTextColor = -1;
    public void setItemTextColor(int itemTextColor) {
        this.mItemTextColor = itemTextColor;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog returns null when the fragment is not shown as a dialog, so the window setup
        // is skipped in that case.
        if (getDialog() != null) {
            // 设置Dialog可取消和点击外部可取消
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
            // 去掉标题栏，背景透明
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 为dialog设置动画
            getDialog().getWindow().setWindowAnimations(R.style.bottom_menu_animation);
        }

        View view = inflater.inflate(R.layout.fragment_bottom_menu_dialog, container, false);
        mCancelView = (TextView) view.findViewById(R.id.text_cancel);

        // With the -1 default, the cancel row keeps the text color from its layout.
        if (mItemTextColor != -1) {
            mCancelView.setTextColor(ActivityCompat.getColor(AppContext.getAppContext(), mItemTextColor));
        }
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A no-op listener means the adapter never receives null when setListener was not called.
        if (null == mListener) {
            mListener = new BottomMenuItemClickListener() {
                @Override
                public void onItemClick(int position) {
                }
            };
        }
        mMenuList = (ListView) view.findViewById(R.id.lv_menu);
        // The title flag and listener reference are read once here, so a later setTitle or
        // setListener does not change this adapter.
        mAdapter = new BottomMenuAdapter(mHasTitle, mListener, getAdapterData());
        // The field is passed as it is, even when it is still -1.
        mAdapter.setSelectedColor(mItemTextColor);
        mMenuList.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置dialog的宽度为当前手机屏幕的宽度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width becomes the display width in pixels, while height keeps whatever value the window
        // attributes already hold.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        // 使dialog在底部
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onStop() {
        // The exit animation is attached to the content view before super.onStop runs.
        Animation downOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_bottom_menu_disappear);
        getView().setAnimation(downOutAnim);
        super.onStop();
    }

    /**
     * 获取资源角标 所对应的item id
     *
     * @param index 资源角标
     * @return 函数调用方 定义的ID
     */
    public int getId(int index) {
        // Requires an earlier setItemsIds call with an entry at index; a null array or one that is
        // too short throws at runtime.
        return mItemIds[index];
    }


    /**
     * 从数组资源设置元素列表
     *
     * @param id 元素列表ID
     */
    public void setItems(@ArrayRes int id) {
        // id names a string-array resource, and each of its entries is appended the same way as in
        // the varargs overload.
        setItems(AppContext.getAppContext().getResources().getTextArray(id));
    }

    public void addItem(int id){
        // id is a string resource resolved against the application context; the text is added
        // after any existing items.
        mItems.add(AppContext.getAppContext().getString(id));
    }

    /**
     * 设置元素列表
     *
     * @param items 元素列表
     */
    public void setItems(@NonNull CharSequence... items) {
        for (int i = 0, j = items.length; i < j; i++) {
            // Every element must be non-null, because toString is called on it.
            mItems.add(items[i].toString());
        }
    }

    /**
     * 设置item id列表
     *
     * @param ids 放进list的元素们的id
     */
    public void setItemsIds(@NonNull int[] ids) {
        mItemIds = ids;
    }

    /**
     * 设置item id对应的array
     *
     * @param arrayId item id数组资源ID
     */
    public void setItemsIds(@ArrayRes int arrayId) {
        setItemsIds(AppContext.getAppContext().getResources().getIntArray(arrayId));
    }

    /**
     * 设置title
     *
     * @param title title 元素内容
     */
    public void setTitle(String title) {
        mTitle = title;
        // Must be called before the dialog's view is created, since the title is read only inside
        // onCreateView.
        mHasTitle = true;
    }

    public void setListener(BottomMenuItemClickListener listener) {
        mListener = listener;
    }

    /**
     * With a title, a new list is built with the title at position 0, so item k of mItems shows at
     * position k+1. Without a title, mItems itself is returned rather than a copy.
     */
    private ArrayList<String> getAdapterData() {
        ArrayList<String> copyItems;
        if (mHasTitle) {
            copyItems = new ArrayList<>();
            copyItems.add(mTitle);
            copyItems.addAll(mItems);
        } else {
            copyItems = mItems;
        }
        return copyItems;
    }

    public interface BottomMenuItemClickListener {
        /**
         * Invoked by the adapter; the dialog code itself never calls it.
         */
        void onItemClick(int position);
    }

}
