/*
 * A red circular dot whose visibility follows a boolean LiveData from the badge provider. It
 * observes under the view tree's lifecycle owner once the view is attached.
 */
package com.alleno.prototype.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.alleno.prototype.HomeBadgeProvider
import reddot.RedDotProvider

/**
 * 根据 RedDotProvider 返回值控制可见性
 */
class UpdateRedDotView : ImageFilterView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setBackgroundColor(Color.RED)
        // A round percent of 1 rounds the corners fully, so a square view draws as a circle.
        roundPercent = 1f
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setBackgroundColor(Color.RED)
        roundPercent = 1f
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Without a lifecycle owner or a provider, nothing is observed and the dot keeps the
        // visibility set by its layout.
        findViewTreeLifecycleOwner()?.let { owner ->
            val provider: HomeBadgeProvider = RedDotProvider.getInstance() ?: return
            provider.visibleLiveData()?.observe(owner) { visible ->
                setVisibility(if (visible) View.VISIBLE else View.GONE)
            }
        }
    }
}
