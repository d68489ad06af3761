/*
 * Compares dotted numeric versions and tests text for emptiness, treating the word "null" as
 * empty.
 */
package com.renvozo.mtwallet.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.IOException;

public class WebTextUtils {

    /**
     * 比较version1和version2的大小，返回1 ，0，-1
     */
    public static int compareVersion(@NonNull String version1, @NonNull String version2) throws IOException{
        // Gives 1 when version2 is higher, -1 when version1 is higher and 0 when equal, with parts
        // compared left to right: ("1.2.3", "1.3.0") gives 1. Unequal part counts, such as "1.2"
        // against "1.2.0", or a non-numeric part throw IOException.
        int result = 0;
        String[] versionArray1 = version1.split("\\.");//注意此处为正则匹配，不能用"."；
        String[] versionArray2 = version2.split("\\.");
        if(versionArray1.length!=versionArray2.length){
            throw  new IOException("Version Invalid");
        }
        try {
            for (int i = 0; i < versionArray1.length; i++) {
                int number1 = Integer.parseInt(versionArray1[i]);
                int number2 = Integer.parseInt(versionArray2[i]);
                if(number2!=number1){
                    result = number2>number1 ? 1 : -1;
                    break;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            throw  new IOException("Version must be number");
        }
        return result;
    }

    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

}
