/*
 * Popup menu with two entries that each close the popup and open the add-search screen, with index
 * 0 for the person entry and 1 for the group entry. init sets the popup's size, focus, touch
 * behaviour and animation, then wires both entries.
 */
package com.elveza.modulemessage.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.live.ui.BasePopupWindow;
import com.elveza.modulebase.R;
import com.elveza.modulebase.navigation.AppNavigator;

public class AddSearchMenu extends BasePopupWindow {


    public AddSearchMenu(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return com.elveza.modulemessage.R.layout.menu_add_search;
    }

    @Override
    protected void init() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable together lets a tap outside the popup dismiss it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.home_right_menu_animation);
        // A transparent drawable is set because PopupWindow needs a background for outside taps to
        // dismiss it on older Android releases.
        setBackgroundDrawable(new ColorDrawable(0));

        mContentView.findViewById(com.elveza.modulemessage.R.id.add_search_person).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openAddSearch(0);
                dismiss();
            }
        });

        mContentView.findViewById(com.elveza.modulemessage.R.id.add_search_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AppNavigator.openAddSearch(1);
            }
        });
    }
}
