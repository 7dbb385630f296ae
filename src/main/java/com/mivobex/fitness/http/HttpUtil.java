/*
 * Builds request parameter text for the HTTP layer. sign computes an HMAC-SHA1 with
 * HmacSHA1Encrypt, Base64-encodes it and URL-encodes the result for use in a query. getQueryString
 * joins map entries into key=value pairs, and createGpsJson turns a coordinate pair into
 * URL-encoded JSON. On failure each method returns an empty string and does not throw.
 */
package com.mivobex.fitness.http;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

    /**
     * Keys the MAC with the UTF-8 bytes of encryptKey and digests the UTF-8 bytes of encryptText.
     * It returns Base64 text, or "" if any step throws, including a null argument.
     */
    public static String HmacSHA1Encrypt(String encryptText, String encryptKey) {
        String MAC_NAME = "HmacSHA1";
        String ENCODING = "UTF-8";
        String encryptedStr = "";
        byte[] data;
        try {
            data = encryptKey.getBytes(ENCODING);

            //根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
            SecretKey secretKey = new SecretKeySpec(data, MAC_NAME);

            //生成一个指定 Mac 算法 的 Mac 对象
            Mac mac = Mac.getInstance(MAC_NAME);

            //用给定密钥初始化 Mac 对象
            mac.init(secretKey);

            byte[] text = encryptText.getBytes(ENCODING);
            //完成 Mac 操作
            byte[] encryptedByte = mac.doFinal(text);
            // Base64.DEFAULT wraps lines and adds a trailing newline: a 20-byte SHA-1 MAC becomes
            // 28 characters plus "\n". sign trims that newline before encoding.
            encryptedStr = Base64.encodeToString(encryptedByte, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encryptedStr;
    }


    /* 以 & 连接的查询参数字符串 */
    public static String getQueryString(Map queryMap) {
        StringBuilder query = new StringBuilder();

        // Pairs follow the map's key iteration order. Values go in through string conversion,
        // without URL encoding.
        Iterator<String> itor = queryMap.keySet().iterator();
        for (String key; itor.hasNext(); ) {
            key = itor.next();
            // Example: keys a=1 then b=2 build "&a=1&b=2", and the leading '&' is then removed to
            // give "a=1&b=2".
            query.append("&").append(key).append("=").append(queryMap.get(key));
        }

        // An empty map skips the delete and returns "".
        if (query.length() > 0) {
            query.delete(0, 1); // 删除首个 '&'
        }

        return query.toString().trim();
    }

    public static String sign(String content, String secret) {
        String string = HmacSHA1Encrypt(content, secret);
        try {
            // URL encoding turns the Base64 characters '+', '/' and '=' into percent escapes so
            // the signature fits in a query. An empty HMAC result stays "".
            string = URLEncoder.encode(string.trim(), "UTF-8").toString();
        } catch (Exception e) {
            e.printStackTrace();
            string = "";
        }
        return string;

    }
    public static String createGpsJson(String lat, String lng) {
        JSONObject jo = new JSONObject();
        try {
            // Both coordinates must be non-empty. Example: "1.5" and "2.25" give
            // {"lat":1.5,"lng":2.25}, URL-encoded; any empty input returns "".
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                jo.put("lat", Double.parseDouble(lat));
                jo.put("lng", Double.parseDouble(lng));
                // The one-argument URLEncoder.encode uses the platform default charset.
                return URLEncoder.encode(jo.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
