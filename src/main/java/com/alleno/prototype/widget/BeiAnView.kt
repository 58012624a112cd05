/*
 * Shows the ICP filing number from a string resource as a small centered link, or hides itself
 * entirely when that resource is empty. Tapping it opens the filing site, and long-pressing it
 * copies the number.
 */
package com.alleno.prototype.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.alleno.prototype.R
import com.alleno.txutils.ktx.copyText
import com.alleno.txutils.ktx.openUrl

class BeiAnView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    init {
        val beiAnNo = StringUtils.getString(R.string.BEI_AN_NO)

        if (!TextUtils.isEmpty(beiAnNo)) {
            visibility = VISIBLE
            setBackgroundColor(Color.TRANSPARENT)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F)
            setTextColor(ColorUtils.getColor(R.color.gray_666))
            gravity = Gravity.CENTER
            text = "ICP备案号：$beiAnNo >"
            // Returning true consumes the long press, so releasing it does not also fire the click
            // and open the site.
            setOnLongClickListener {
                copyText(beiAnNo, "ICP备案号已复制")
                true
            }
            setOnClickListener {
                openUrl("https://beian.miit.gov.cn/")
            }
            // Padding is set in a posted runnable, so it replaces any padding a caller sets right
            // after construction.
            post { applyPadding(this) }
        } else {
            visibility = GONE
        }
    }

    /**
     * Applies 10 dp on every side, converted to pixels; at a density of 3 that is 30 px.
     */
    private fun applyPadding(view: BeiAnView) {
        val paddingValue = SizeUtils.dp2px(10F)
        view.setPadding(paddingValue, paddingValue, paddingValue, paddingValue)
    }
}
