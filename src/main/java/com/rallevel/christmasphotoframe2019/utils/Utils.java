package com.rallevel.christmasphotoframe2019.utils;

import android.content.Context;

/**
 * Turns percentages of a layout's size into pixels. getInstance keeps one instance and gives it
 * the sizes of each call.
 */
public class Utils {

    private static Utils utils;

    private int[] layoutSize;

    /**
     * Sizes are {width, height} in pixels; percentages are taken of layoutSize.
     */
    public static Utils getInstance(Context context, int[] screenSize, int[] layoutSize) {
        if (utils == null) {
            utils = new Utils();
        }
        utils.layoutSize = layoutSize;
        return utils;
    }

    public float getPercentageRelativeToLayoutWidth(float percentage) {
        return layoutSize[0] * percentage / 100f;
    }

    public float getPercentageRelativeToLayoutHeight(float percentage) {
        return layoutSize[1] * percentage / 100f;
    }
}
