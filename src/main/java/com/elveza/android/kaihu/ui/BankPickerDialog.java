/*
 * Builds bottom-anchored, full-width dialogs on one style. It shows either a list of strings with
 * an optional title and a checked current value, or an inflated layout bound by a callback.
 * showBankList and show turn Bank lists into name arrays and hand them to showDialog. Every path
 * ends in showAtBottom, which sets window gravity and width before showing. A null listener turns
 * the list into a view-only one whose tap just dismisses the dialog.
 */
package com.elveza.android.kaihu.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.kaihu.R;
import com.elveza.server.kaihu.bean.Bank;

import java.util.List;

/**
 * Bottom dialog of the account-opening screens: picks one name out of a list (banks, dictionary
 * values, provinces, branches), shows the list of supported banks, or shows a given layout.
 */
public class BankPickerDialog extends Dialog {

    public interface OnBankPickedListener {
        void onBankPicked(String name);
    }

    public interface DialogViewCallback {
        void onViewCreated(View view, BankPickerDialog dialog);
    }

    public BankPickerDialog(Context context) {
        super(context, R.style.KaihuPopDialogStyle);
    }

    /**
     * Shows the supported banks; a tap only closes the list.
     */
    public static BankPickerDialog showBankList(Context context, List<Bank> banks) {
        // banks must not be null here, unlike show, which treats null as an empty list.
        String[] names = new String[banks.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = banks.get(i).getBankName();
        }
        return showDialog(context, "", names, null, null);
    }

    /**
     * Picks one of the banks by name; current is the name shown checked.
     */
    public static BankPickerDialog show(Context context, List<Bank> banks, String current, OnBankPickedListener listener) {
        int size = banks == null ? 0 : banks.size();
        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            names[i] = banks.get(i).getBankName();
        }
        return showDialog(context, "", names, current, listener);
    }

    /**
     * Picks one of the given names; current is the name shown checked. A null listener makes the
     * list a plain view that closes on a tap.
     */
    public static BankPickerDialog showDialog(Context context, String title, final String[] items, String current,
                                              final OnBankPickedListener listener) {
        final BankPickerDialog dialog = new BankPickerDialog(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // An empty or null title adds no header row; both bank helpers pass "" and so never get
        // one.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(Color.parseColor("#333333"));
            titleView.setPadding(0, 24, 0, 24);
            content.addView(titleView);
        }
        ListView listView = new ListView(context);
        // The listener decides both the choice mode and the row layout, so view-only lists show no
        // radio buttons.
        listView.setChoiceMode(listener == null ? ListView.CHOICE_MODE_NONE : ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(context, listener == null
                ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_single_choice, items));
        // Only the first item equal to current is checked and scrolled to. A null current, or one
        // not in the list, leaves nothing checked.
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].equals(current)) {
                listView.setItemChecked(i, true);
                listView.setSelection(i);
                break;
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener is called, and the string passed on
                // is looked up by position in items.
                dialog.dismiss();
                if (listener != null) {
                    listener.onBankPicked(items[position]);
                }
            }
        });
        content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(content);
        dialog.showAtBottom();
        return dialog;
    }

    /**
     * Shows the given layout; the callback binds its views before the dialog shows.
     */
    public static BankPickerDialog showLayout(Context context, int layoutId, boolean cancelable, DialogViewCallback callback) {
        BankPickerDialog dialog = new BankPickerDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        // Inflating with a null root drops the root element's layout_ attributes, so width and
        // height come from showAtBottom's setLayout instead.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        // The callback runs before setContentView and show, so it can bind views and keep the
        // dialog reference, for example to dismiss it from a button.
        if (callback != null) {
            callback.onViewCreated(view, dialog);
        }
        dialog.setContentView(view);
        dialog.showAtBottom();
        return dialog;
    }

    /**
     * Gravity and size are set on the window after content is set and before show. A null window
     * skips them, and the dialog shows with the style's defaults.
     */
    private void showAtBottom() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        show();
    }
}
