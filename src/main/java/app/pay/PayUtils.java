/*
 * Builds Alipay order parameters, joins them sorted by key into a query string, and signs the
 * unencoded join with an RSA private key. The signed text and the sent text come from the same map
 * through join, so they list the same keys in the same order; only the encode flag differs.
 */
package app.pay;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 支付宝订单参数的本地拼接与签名（payWithParams 用）
 */
public class PayUtils {

    /**
     * 订单参数：app_id、biz_content（商户订单号）、字符集、接口名、签名类型、时间戳、版本
     */
    public static Map<String, String> buildOrderParamMap(String appId, String outTradeNo, boolean rsa2) {
        // A HashMap keeps no order; join sorts the keys later.
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        JSONObject biz = new JSONObject();
        try {
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            biz.put("out_trade_no", outTradeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("biz_content", biz.toString());
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        // The rsa2 flag must be the same one passed to getSign, so the label matches the algorithm
        // used.
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // Formatted from the device clock in the default time zone.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /**
     * 按 key 排序拼成 key=value&...，value 做 URL 编码
     */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    /**
     * 用私钥对排序后的参数签名，返回 sign=...（已 URL 编码）
     */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        // Signing uses the raw values, while the URL-encoded form from buildOrderParam is what
        // gets sent.
        String content = join(map, false);
        String sign = "";
        try {
            // The key is Base64 text of a PKCS#8-encoded private key.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 on one line; URL encoding escapes +, / and = so the
            // signature can be appended to the query string.
            sign = URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            // On any failure the signature is left blank and only the sign= prefix is returned.
            e.printStackTrace();
        }
        return "sign=" + sign;
    }

    private static String join(Map<String, String> map, boolean encode) {
        // Natural String order; for example, app_id, biz_content, charset, method, sign_type,
        // timestamp, version.
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // & goes only between pairs, never at the start or the end.
            if (sb.length() > 0) {
                sb.append("&");
            }
            String value = map.get(key);
            if (encode) {
                try {
                    // URLEncoder uses form encoding, so the space in the timestamp becomes + and
                    // the colons become %3A.
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            sb.append(key).append("=").append(value);
        }
        return sb.toString();
    }
}
