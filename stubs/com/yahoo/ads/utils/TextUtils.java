// Stand-in for Yahoo Mobile SDK (com.yahoo.ads.utils.TextUtils).
package com.yahoo.ads.utils;

public class TextUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
