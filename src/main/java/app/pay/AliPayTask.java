/*
 * Runnable that makes one Alipay payV2 call for a stored order string and posts the SDK's result
 * map as an AliPayEvent on the default EventBus, so listeners get the outcome without holding a
 * reference to the task.
 */
package app.pay;

import android.app.Activity;
import android.util.Log;

import apache.rio.kluas_third.alipay.event.AliPayEvent;

import com.alipay.sdk.app.PayTask;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class AliPayTask implements Runnable {


    public static final String TAG = AliPayTask.class.getSimpleName();

    public Activity activity;
    public String orderInfo;
    public boolean pending;

    public AliPayTask(Activity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }


    @Override
    public void run() {
        /**PayTask 的支付方法
         * 第一个参数需要一个依附的Activity
         * 第二个参数是进行支付的APP的支付订单
         * 第三个参数代表是否显示加载框
         */
        PayTask payTask = new PayTask(activity);
        // payV2 blocks until the payment flow ends, which is why this task is run on an executor.
        Map<String, String> result = payTask.payV2(orderInfo, true);
        Log.d(TAG, result.toString());
        AliPayEvent aliPayEvent = new AliPayEvent(result);
        EventBus.getDefault().post(aliPayEvent);
    }
}
