/*
 * Checks what KaihuPreferences keeps in app storage for the account-opening screens, plus two
 * KaihuUtils helpers for the fund account number. With nothing saved, the bank list is empty and
 * its version reads -1. Saved values read back as written, and the account id is always read
 * through KaihuUtils.decode.
 */
package com.elveza.android.kaihu.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.elveza.server.kaihu.bean.Bank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * What the account-opening home screen keeps between runs: the bank list it falls back to, and the
 * returning user's account id that the dynamic-code login sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KaihuPreferencesTest {

    @Test
    public void bankListFallsBackToTheSavedListAndItsVersion() {
        Context context = RuntimeEnvironment.getApplication();
        // Before any save, the getters return an empty list and the version -1.
        assertTrue(KaihuPreferences.getBankListContent(context).isEmpty());
        assertEquals("-1", KaihuPreferences.getBankListVersion(context));

        Bank bank = new Bank();
        bank.setBankName("工商银行");
        bank.setBankCode("0102");
        // The list is saved as Bank objects and read back with the same name and code.
        KaihuPreferences.setBankListContent(context, Collections.singletonList(bank));
        KaihuPreferences.setBankListVersion(context, "7");

        List<Bank> saved = KaihuPreferences.getBankListContent(context);
        assertEquals(1, saved.size());
        assertEquals("工商银行", saved.get(0).getBankName());
        assertEquals("0102", saved.get(0).getBankCode());
        assertEquals("7", KaihuPreferences.getBankListVersion(context));
    }

    @Test
    public void returningUsersAccountIdComesBackDecodedAndSwitchingPhonesClearsIt() {
        Context context = RuntimeEnvironment.getApplication();
        KaihuPreferences.setAccountId(context, "a1b2c3");
        // getAccountId returns the stored form, so it is passed through decode before the
        // comparison.
        assertEquals("a1b2c3", KaihuUtils.decode(KaihuPreferences.getAccountId(context)));

        // Saving an empty id, which is what switching phones leaves behind, reads back empty.
        KaihuPreferences.setAccountId(context, "");
        assertEquals("", KaihuUtils.decode(KaihuPreferences.getAccountId(context)));
    }

    @Test
    public void fundAccountNumberIsShownInGroupsOfFourAndSentWithoutSpaces() {
        // Twelve digits become three groups of four, each followed by a space, including a
        // trailing one; removeWhitespace strips them again for sending.
        String shown = KaihuUtils.formatWithSpaces("540012345678");
        assertEquals("5400 1234 5678 ", shown);
        assertEquals("540012345678", KaihuUtils.removeWhitespace(shown));
    }
}
