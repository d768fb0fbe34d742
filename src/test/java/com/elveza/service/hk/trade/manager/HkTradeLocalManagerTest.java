/*
 * Saves two fund numbers under two names and reads them back: a login account is then reported,
 * and the numbers come back joined by "|" in the order they were saved.
 */
package com.elveza.service.hk.trade.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The trade accounts that users logged in with are kept encrypted and come back on the next read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HkTradeLocalManagerTest {

    @Test
    public void savedFundAccountsComeBackInLoginOrder() {
        Context context = RuntimeEnvironment.getApplication();
        HkTradeLocalManager.saveFundNumber(context, "张三", "540011112222");
        HkTradeLocalManager.saveFundNumber(context, "李四", "540033334444");

        assertTrue(HkTradeLocalManager.isHasLoginAccount(context));
        // The first number saved comes first, and a single bar separates the two.
        assertEquals("540011112222|540033334444", HkTradeLocalManager.getTradeFuncNumber(context));
    }
}
