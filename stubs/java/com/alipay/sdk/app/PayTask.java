// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): a billing stand-in, not a pay client.
// No Alipay client exists in this build, so every payment answers unpaid (resultStatus "4000").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "No Alipay client is available in this build; the order was not paid.");
        return result;
    }
}
