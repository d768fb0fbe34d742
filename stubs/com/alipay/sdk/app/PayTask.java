// Stand-in for the Alipay pay SDK (a pay service that can't be had here): every payment answers unpaid
// (resultStatus 4000); only a test's own call to setResultForTest sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String UNPAID = "resultStatus={4000};memo={no Alipay on this machine};result={}";

    private static volatile String sResultForTest;

    public PayTask(Activity activity) {
    }

    /** The Alipay answer string: resultStatus={code};memo={text};result={data}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String result = sResultForTest;
        return result != null ? result : UNPAID;
    }

    /** For tests only: the answer that pay gives until reset with null. */
    public static void setResultForTest(String result) {
        sResultForTest = result;
    }
}
