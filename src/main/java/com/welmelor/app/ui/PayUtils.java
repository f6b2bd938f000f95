/*
 * Payment helpers: one builds a prepay request from a decimal price string, the other formats an
 * amount to two decimal places.
 */
package com.welmelor.app.ui;

import android.text.TextUtils;

import com.welmelor.app.entity.WxPrePay;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class PayUtils {

    public static WxPrePay getWxPrePay(String payPrice) {
        // A null or empty price becomes "0", giving a fee of "0". For example, "12.34" becomes
        // 1234 below, and a non-numeric string throws NumberFormatException.
        String pay = TextUtils.isEmpty(payPrice)?"0":payPrice;
        WxPrePay wxPrePay = new WxPrePay();
        wxPrePay.setIp("192.168.0.1");
        // round to whole cents so floating-point error does not drop a cent
        wxPrePay.setTotal_fee(String.valueOf(Math.round(Double.parseDouble(pay)*100)));
        wxPrePay.setTrade_type("APP");
        wxPrePay.setApp("4");
        return wxPrePay;
    }

    /**
     * Null or empty input gives "". Otherwise the amount is rounded half-up to two places and
     * always printed with two decimals: "3.456" gives "3.46" and "5" gives "5.00". Non-numeric
     * input throws NumberFormatException.
     */
    public static String getPayString(String message) {
        String str = "";
        if (TextUtils.isEmpty(message)) {
            str = "";
        } else {
            double d = (double) (new BigDecimal(message).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() );
            DecimalFormat fnum = new DecimalFormat("#####0.00");
            str = fnum.format(d);
        }
        return str;
    }
}
