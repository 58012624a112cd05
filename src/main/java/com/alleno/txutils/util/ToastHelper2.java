/*
 * Thin pass-throughs to utilcode ToastUtils that show a short or long toast from either a string
 * resource id or text.
 */
package com.alleno.txutils.util;

import com.blankj.utilcode.util.ToastUtils;

public class ToastHelper2 {

    //短时间显示Toast
    public static void showShortToast(int resId) {
        // Overloads that take an int treat it as a string resource id, so passing a plain number
        // looks up a resource instead of printing the number.
        ToastUtils.showShort(resId);
    }

    //短时间显示Toast
    public static void showShortToast(CharSequence text) {
        ToastUtils.showShort(text);

    }

    //长时间显示Toast
    public static void showLongToast(int resId) {
        ToastUtils.showLong(resId);

    }

    //长时间显示Toast
    public static void showLongToast(CharSequence text) {
        ToastUtils.showLong(text);
    }

}
