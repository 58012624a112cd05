/*
 * Builds a full-size error view from the tx_error_view layout and shows the given message in its
 * tv_error text, styled as 16sp, centered, on a white background.
 */
package com.alleno.txutils.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alleno.txutils.R;

public class ErrorViewFactory {
    public static View createErrorView(Context context, String msg) {
        // Inflated with no parent, so the root's XML layout params are not applied; they are set
        // explicitly below.
        View layout = LayoutInflater.from(context).inflate(R.layout.tx_error_view, null, false);
        // 查找错误文字view
        TextView textView = layout.findViewById(R.id.tv_error);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setBackgroundColor(0xffffffff);
        textView.setGravity(Gravity.CENTER);
        textView.setText(msg);
        // LinearLayout params filling both dimensions, so the gravity below takes effect only when
        // the view is added to a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        layout.setLayoutParams(params);
        return layout;
    }
}
