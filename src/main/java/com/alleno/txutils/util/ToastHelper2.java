package com.alleno.txutils.util;

import com.blankj.utilcode.util.ToastUtils;

public class ToastHelper2 {

    //短时间显示Toast
    public static void showShortToast(int context) {
        ToastUtils.showShort(context);
    }

    //短时间显示Toast
    public static void showShortToast(CharSequence text) {
        ToastUtils.showShort(text);

    }

    //长时间显示Toast
    public static void showLongToast(int context) {
        ToastUtils.showLong(context);

    }

    //长时间显示Toast
    public static void showLongToast(CharSequence text) {
        ToastUtils.showLong(text);
    }

}
