/*
 * Converts dp to pixels: at density 2.0, 10.3 dp gives round(20.6) = 21.
 */
package com.belvilio.rely.util;

import android.content.Context;

public class DisplayUtil {
    public static int dip2px(Context context, float dpValue) {
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }
}
