/*
 * Reads display metrics from a Context's resources: the density in dpi, the screen height in
 * pixels, and a dp-to-pixel conversion.
 */
package com.alvonex.pinyinlearn.System;

import android.content.Context;

//屏幕密度工具
public class MyDensityUtil
{
    public int getScreendensityDpi(Context context)
    {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    //屏幕高度(px)
    public int getScreenHeight(Context context)
    {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: 3dp at density 1.5
        // gives 4.5 + 0.5 = 5, where plain truncation would give 4.
        return (int) (dpValue * scale + 0.5f);
    }
}
