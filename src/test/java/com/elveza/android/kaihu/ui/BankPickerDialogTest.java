/*
 * Tests the bank picker dialog in both of its modes. show, given a current name and a listener,
 * opens a single-choice list with that bank checked, then reports the tapped bank's name and
 * closes. showBankList opens a plain list that only closes. Each test builds Bank beans through
 * bank(), digs the ListView out of the dialog's window with findList, and taps a row through
 * performItemClick.
 */
package com.elveza.android.kaihu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elveza.server.kaihu.bean.Bank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The account-opening picker: the bank of the depository screen, and the lists of the other screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankPickerDialogTest {

    /**
     * Written by the listener in the first test. JUnit makes a new test instance for each method,
     * so it is still null when the second test reads it.
     */
    private final String[] mPicked = new String[1];

    @Test
    public void pickingABankChecksTheCurrentOneAndHandsBackTheTappedName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Bank> banks = new ArrayList<>();
        banks.add(bank("工商银行"));
        banks.add(bank("建设银行"));

        BankPickerDialog dialog = BankPickerDialog.show(activity, banks, "建设银行",
                new BankPickerDialog.OnBankPickedListener() {
                    @Override
                    public void onBankPicked(String name) {
                        mPicked[0] = name;
                    }
                });
        ListView list = findList(dialog.getWindow().getDecorView());
        assertTrue(dialog.isShowing());
        // Position 1 is the second bank, the one whose name equals the current name passed to
        // show.
        assertEquals(1, list.getCheckedItemPosition());

        // getView builds a row for position 0, and the click goes through the list's item-click
        // path as a real tap would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("工商银行", mPicked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theSupportedBankListOnlyCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Bank> banks = new ArrayList<>();
        banks.add(bank("招商银行"));

        BankPickerDialog dialog = BankPickerDialog.showBankList(activity, banks);
        ListView list = findList(dialog.getWindow().getDecorView());
        assertEquals(1, list.getCount());
        assertEquals(ListView.CHOICE_MODE_NONE, list.getChoiceMode());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertFalse(dialog.isShowing());
        // showBankList takes no listener, so nothing can write the field.
        assertNull(mPicked[0]);
    }

    private static Bank bank(String name) {
        Bank bank = new Bank();
        bank.setBankName(name);
        return bank;
    }

    /**
     * Searches the view tree depth-first and returns the first ListView it meets, or null when
     * there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
