/*
 * Starts Alipay payments on a worker thread. Each entry point that passes its checks wraps an
 * order string in an AliPayTask and hands it to the ThreadPool executor, so the blocking SDK call
 * stays off the caller's thread.
 */
package app.pay;

import android.app.Activity;
import android.text.TextUtils;

import app.lib.third.executor.ThreadPool;

import androidx.annotation.NonNull;

import java.util.Map;

public class AliPayHelper {


    /**
     * 支付宝支付，本地拼接订单参数并签名
     */
    public static void payWithParams(@NonNull String amount, @NonNull String outTradeNo, @NonNull Activity activity) {
        if (TextUtils.isEmpty("") || TextUtils.isEmpty(amount)) {
            return;
        }
        boolean rsa2 = (amount.length() > 0);
        Map<String, String> params = PayUtils.buildOrderParamMap("", outTradeNo, rsa2);
        String orderParam = PayUtils.buildOrderParam(params);
        String sign = PayUtils.getSign(params, amount, rsa2);
        // The final order string is the encoded parameters, then '&', then the sign text from
        // PayUtils.getSign.
        final String orderInfo = orderParam + "&" + sign;
        AliPayTask aliPayTask = new AliPayTask(activity, orderInfo);
        ThreadPool.getInstance().getExecutor().execute(aliPayTask);
    }

    /**
     * 支付宝支付，使用已有的订单信息
     */

    public static void payWithOrder(@NonNull String orderInfo, @NonNull Activity activity) {
        if (TextUtils.isEmpty("") || TextUtils.isEmpty(orderInfo)) {
            return;
        }
        AliPayTask aliPayTask = new AliPayTask(activity, orderInfo);
        ThreadPool.getInstance().getExecutor().execute(aliPayTask);
    }


}
