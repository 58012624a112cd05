/*
 * A hidden title entry: the parent OnMultiClickListener, built with a count of 5, calls
 * onTriggerClick once that many taps are reached. onTriggerClick then copies HybridSchemeParser's
 * current URL to the clipboard, or toasts that it is empty.
 */
package com.alleno.prototype.module.hybrid.activity

import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.alleno.prototype.module.hybrid.HybridSchemeParser
import com.alleno.txutils.util.ToastHelper2

/**
 * 隐藏入口：点击 title N 次复制 url
 */
public class CopyUrlClickListener : ClickUtils.OnMultiClickListener(5) {
    /**
     * Taps before the trigger count do nothing.
     */
    override fun onBeforeTriggerClick(
        v: View?,
        index: Int
    ) {}

    override fun onTriggerClick(v: View?) {
        val url = HybridSchemeParser.getCurrentUrl()
        // isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(url)) {
            ToastHelper2.showShortToast("URL为空")
        } else {
            ClipboardUtils.copyText(url)
            ToastHelper2.showShortToast("URL已复制到剪贴板")
        }
    }
}
