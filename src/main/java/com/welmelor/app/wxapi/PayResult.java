/*
 * Keeps only the resultStatus of an Alipay result, whether it comes as a semicolon-separated
 * key={value} string or as a map. Other keys are ignored. The status stays null when the input is
 * null or empty, or when the key is missing.
 */
package com.welmelor.app.wxapi;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果。PayTask.pay 返回形如
 * resultStatus={9000};memo={};result={...} 的字符串，payV2 返回同样键的 Map。
 * resultStatus 为 "9000" 表示支付成功。
 */
public class PayResult {

    private static final String KEY_RESULT_STATUS = "resultStatus";

    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // When several segments start with resultStatus, the last one wins.
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith(KEY_RESULT_STATUS)) {
                resultStatus = getValue(resultParam, KEY_RESULT_STATUS);
            }
        }
    }

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get(KEY_RESULT_STATUS);
    }

    /**
     * 取出 key={value} 中花括号里的值
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        // Example: for "resultStatus={9000}" the prefix is found at 0 with length 14 and the last
        // "}" at 18, so substring(14, 18) gives "9000". A segment without the braces yields ""
        // rather than null.
        if (start < 0 || end < start + prefix.length()) {
            return "";
        }
        return content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
