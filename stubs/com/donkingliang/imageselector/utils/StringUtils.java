// Stand-in for ImageSelector (com.donkingliang.imageselector): the string check the app uses.
package com.donkingliang.imageselector.utils;

public class StringUtils {
    public static boolean isEmptyString(String s) {
        return s == null || s.length() == 0;
    }
}
