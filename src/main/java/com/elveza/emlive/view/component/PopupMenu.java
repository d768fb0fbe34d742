/*
 * Shows a small drop-down with two controls, a flash check box and a beauty image button, whose
 * backgrounds come from the caller's drawable array. Check changes and clicks go to
 * caller-registered listeners along with the matching drawable id. The caller pushes state back in
 * through setFlashState and setMakeUpState, and showLocation and hide keep a local flag that
 * isPoping reports.
 */
package com.elveza.emlive.view.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.elveza.emlive.R;

public class PopupMenu extends PopupWindow implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public Activity activity;

    /**
     * Caller-supplied backgrounds: index 0 for the flash check box and index 1 for the beauty
     * button. The constructor reads both, so the array needs at least two entries.
     */
    private int[] drawableResId;

    /**
     * Only showLocation and hide change this flag. A dismissal made by the window itself, such as
     * an outside touch, leaves it as it was.
     */
    private boolean isShowing = false;
    private View popView;
    private View v_item_flash;
    private View v_item_beauty;
    private CheckBox mCheckBoxFlash;
    private ImageButton mImageBeauty;

    private OnItemClickListener onItemClickListener;
    private OnItemCheckedChangeListener onCheckedChangedListener;

    public PopupMenu(Activity activity, int[] drawableResId) {
        super(activity);
        this.activity = activity;
        this.drawableResId = drawableResId;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        popView = inflater.inflate(R.layout.view_popup_menu, null);
        setContentView(popView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setTouchable(true);
        setOutsideTouchable(true);
        // Outside touches dismiss the window only when a background is set. The fully transparent
        // color keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        v_item_flash = popView.findViewById(R.id.ly_item_flash);
        v_item_beauty = popView.findViewById(R.id.ly_item_beauty);

        mCheckBoxFlash = (CheckBox) v_item_flash.findViewById(R.id.ck_flash);
        // Hides the default check mark, so the state is shown only through the index-0 background
        // drawable.
        mCheckBoxFlash.setButtonDrawable(android.R.color.transparent);
        mCheckBoxFlash.setChecked(false);
        mCheckBoxFlash.setBackgroundResource(drawableResId[0]);

        mImageBeauty = (ImageButton) v_item_beauty.findViewById(R.id.img_beauty);
        mImageBeauty.setBackgroundResource(drawableResId[1]);

        // Listeners are attached after setChecked(false), so setting the initial state fires no
        // callback.
        mCheckBoxFlash.setOnCheckedChangeListener(this);
        mImageBeauty.setOnClickListener(this);
    }


    public void showLocation(int resId, int xOff, int yOff) {
        isShowing = true;
        showAsDropDown(activity.findViewById(resId), xOff, yOff);
    }


    public void hide() {
        isShowing = false;
        dismiss();
    }


    public boolean isPoping() {
        return isShowing;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int resId = 0;


        // Only the beauty button registers this click listener. It reports the index-1 drawable
        // and passes the button itself as the anchor view.
        if (R.id.img_beauty == id) {
            resId = drawableResId[1];
            if (onItemClickListener != null) {
                onItemClickListener.onClick(v, resId, mImageBeauty);
            }
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        int resId = 0;


        // Any other button would be reported with resId 0, but only the flash check box registers
        // this listener.
        if (R.id.ck_flash == id) {
            resId = drawableResId[0];
        }


        if (onCheckedChangedListener != null) {
            onCheckedChangedListener.onCheckedChanged(buttonView, isChecked, resId);
        }
    }


    /**
     * Rounds dp to pixels: at density 2.0, 10 dp gives 20.5, which truncates to 20.
     */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        int pxValue = (int) (dpValue * scale + 0.5f);
        return pxValue;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Registers the checked-change listener.
     */
    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener onCheckedChangedListener) {
        this.onCheckedChangedListener = onCheckedChangedListener;
    }


    /**
     * CheckBox fires onCheckedChanged, and so the registered listener, only when the state
     * actually changes.
     */
    public void setFlashState(boolean onOff) {
        mCheckBoxFlash.setChecked(onOff);
    }


    /**
     * Swaps in fixed pressed or normal icons rather than the caller's index-1 drawable.
     */
    public void setMakeUpState(boolean onOff) {
        if (onOff) {
            mImageBeauty.setBackgroundResource(R.drawable.icon_make_up_pressed);
        } else {
            mImageBeauty.setBackgroundResource(R.drawable.icon_make_up_normal);
        }

    }

    public interface OnItemClickListener {
        public void onClick(View v, int resId, View anchorView);
    }


    public interface OnItemCheckedChangeListener {
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked,
                                     int resId);
    }

}
