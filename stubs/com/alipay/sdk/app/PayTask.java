// Stand-in for Alipay SDK's PayTask: there is no Alipay app or gateway here, so every payment ends
// unpaid, as the user cancelling: "resultStatus={6001};memo={用户中途取消};result={}". Only a test's
// own call to setResultForTest may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

    private static String testResult;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer of later pay calls (null restores the cancelled answer). */
    public static void setResultForTest(String result) {
        testResult = result;
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        return testResult != null ? testResult : CANCELLED;
    }
}
