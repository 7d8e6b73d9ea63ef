/*
 * Static helpers that build a key-sorted URL-encoded query string, a random alphanumeric string
 * and a lowercase hex HmacSHA256 digest. The methods do not call each other and share no state.
 * Failures inside formatUrlParam and HMACSHA256 are caught and returned as an empty string.
 */
package com.galtavex.beisu.okhttp.utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import mtopsdk.common.util.StringUtils;

public class SortUtils {

    /**
     * Sorts entries by key with String.compareTo, which is case-sensitive, so "B" comes before
     * "a". Blank keys are skipped, only values are encoded, and pairs are joined with "&". Keys
     * are lowercased after sorting, so the order follows their original case. Example: {b:"x y",
     * a:"1"} with "UTF-8" gives "a=1&b=x+y".
     */
    public static String formatUrlParam(Map<String, String> params, String urlCoder,boolean isformatUrlParamKey) {
        String urlParam = "";
        try {
            List<Map.Entry<String, String>> paramsList = new ArrayList<Map.Entry<String, String>>(params.entrySet());
            Collections.sort(paramsList, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> arg0, Map.Entry<String, String> arg1) {
                    return (arg0.getKey()).toString().compareTo(arg1.getKey());
                }
            });

            StringBuffer param = new StringBuffer();
            for (Map.Entry<String, String> entry : paramsList) {
                if (StringUtils.isNotBlank(entry.getKey())) {
                    if(isformatUrlParamKey){
                        param.append((entry.getKey()).toLowerCase()+  "=" + URLEncoder.encode(entry.getValue(), urlCoder));
                    }else{
                        param.append((entry.getKey())+  "=" + URLEncoder.encode(entry.getValue(), urlCoder));
                    }

                    param.append("&");
                }
            }

            urlParam = param.toString();
            if (!urlParam.isEmpty()) {
                // Removes the "&" added after the last pair. The string stays empty when no key
                // was kept.
                urlParam = urlParam.substring(0, urlParam.length() - 1);
            }
        } catch (Exception e) {
            urlParam = "";
        }
        return urlParam;
    }

    //获取指定长度的随机字符串
    public static String getRandomString(int length){
        String str="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random=new Random();
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<length;i++){
            // nextInt(62) returns 0..61, one index for each character of str. A length of zero or
            // less returns an empty string.
            int number=random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    /**
     * 计算 HmacSHA256 摘要
     *
     * @param data 报文
     * @param key 密钥
     * @return 十六进制摘要，出错时返回空字符串
     */

    public static String HMACSHA256(String data, String key) {
        String HMAC_SHA256 = "HmacSHA256";
        try {
            Mac sha256_HMAC = Mac.getInstance(HMAC_SHA256);
            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes("UTF-8"), HMAC_SHA256);
            sha256_HMAC.init(secret_key);
            byte[] array = sha256_HMAC.doFinal(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte item : array) {
                // OR-ing with 0x100 always gives three hex digits, and substring(1,3) keeps the
                // last two. For example 0x0A becomes "10a" and then "0a". The result is
                // zero-padded lowercase hex, 64 characters for the 32-byte digest.
                sb.append(Integer.toHexString((item & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
