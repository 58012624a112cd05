package com.alleno.txutils.util;

import com.blankj.utilcode.util.ToastUtils;

public class ToastHelper2 {

    //短时间显示Toast
    public static void showShortToast(int context) {
        ToastUtils.v(context);
    }

    //短时间显示Toast
    public static void showShortToast(CharSequence text) {
        ToastUtils.w(text);

    }

    //长时间显示Toast
    public static void showLongToast(int context) {
        ToastUtils.t(context);

    }

    //长时间显示Toast
    public static void showLongToast(CharSequence text) {
        ToastUtils.u(text);
    }

}
