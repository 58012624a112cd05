/*
 * Extension helpers for Android UI chores: clipboard copy with a toast, dark-mode detection, Glide
 * image loading, debounced text input, tip dialogs that fall back to toasts, Gson parsing and
 * serialisation, opening links, and tinting or animating views. Several take a nullable input and
 * do nothing, or return false, when it is null. Debounced text callbacks run on the main
 * dispatcher, and the dialog helper works on whatever activity is currently on top.
 */
package com.alleno.txutils.ktx

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.alleno.txutils.R
import com.alleno.txutils.util.ToastHelper2
import com.alleno.txutils.widget.DialogBuilder

import app.config.RouterHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Nothing is copied or shown when content is null; a null toastText still copies but skips the
 * toast.
 */
fun copyText(content: String?, toastText: String?) {
    content?.let {
        ClipboardUtils.copyText(content)
        toastText?.showLongToast()
    }
}

fun Context?.isDarkMode(): Boolean {
    return this?.let {
        // Masking uiMode keeps only the night bits, so NIGHT_YES gives true while NO, UNDEFINED,
        // any other value and a null context all give false.
        val nightModeFlags: Int =
            it.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        when (nightModeFlags) {
            Configuration.UI_MODE_NIGHT_YES -> true
            Configuration.UI_MODE_NIGHT_NO -> false
            Configuration.UI_MODE_NIGHT_UNDEFINED -> false
            else -> false
        }
    } ?: false

}

fun ImageView.loadImage(data: Any?) {
    data?.let {
        Glide.with(context).load(data).into(this)
    }
}

fun EditText?.onDebounceTextChange(
    debounceTime: Long,
    listener: (String) -> Unit
) {
    if (this != null) {
        val scope = CoroutineScope(Dispatchers.Main)
        var job: Job? = null
        //每次输入变化时取消上一次任务,延迟后再回调
        this.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Cancelling the previous job restarts the wait on every edit: with debounceTime
                // 300, typing a, b, c 100 ms apart fires once, 300 ms after c, with the full text.
                job?.cancel()
                job = scope.launch {
                    delay(debounceTime)
                    // Reads the field's text at the moment the job fires, not the Editable passed
                    // to this edit.
                    listener(this@onDebounceTextChange.text.toString())
                }
            }
        })
    }
}

fun String.showTipDialog(btnRightAction: (() -> Unit)? = null) {

    val activity = ActivityUtils.getTopActivity()
    // A missing or finishing top activity cannot host the dialog, so the message falls back to a
    // short toast and btnRightAction is not run.
    if(activity != null && !activity.isFinishing) {
        //统一弹出框
        DialogBuilder(activity)
            .setTitleText("提示")
            .setMessageText(this)
            .setLeftButtonVisibility(View.GONE)
            .setRightButton("知道了"){dialog, view ->
                dialog.dismiss()
                btnRightAction?.invoke()
            }
            .showDialog(false)
    }else{
        showToast()
    }
}

fun CharSequence.showToast() {
    ToastHelper2.showShortToast(this)
}

fun CharSequence.showLongToast() {
    ToastHelper2.showLongToast(this)
}

/**
 * Json转换对象,主要是统一解析错误时的返回（可能是null）
 */
fun <T> String.fromJson(type: Class<T>): T? {
    var bean: T? = null
    try {
        // Any parse exception is swallowed, so malformed JSON yields null instead of throwing.
        bean = GsonUtils.fromJson(this, type)
    } catch (e: Exception) {
    }

    return bean
}

fun Any?.toJsonString(): String {
    return GsonUtils.toJson(this)
}

/**
 * 通过系统的VIEW意图打开链接
 */
fun openUrl(url: String?) {
    url?.let {
        // ACTION_VIEW with no explicit target lets the system choose which installed app handles
        // the link.
        val intent = Intent()
        intent.data = Uri.parse(url)
        intent.action = Intent.ACTION_VIEW
        ActivityUtils.startActivity(intent)
    }
}

fun openWebPage(url: String?) {
    url?.let {
        RouterHelper.openWebPage(url)
    }
}

fun Drawable.tintPrimary(): Drawable {
    // Sets the filter on this drawable itself and returns it for chaining; SRC_ATOP paints the
    // primary colour over its non-transparent pixels.
    this.colorFilter = PorterDuffColorFilter(
        ColorUtils.getColor(R.color.tx_colorPrimary),
        PorterDuff.Mode.SRC_ATOP
    )
    return this
}

/**
 * A selected tab's icon: a copy of the drawable tinted with the primary colour.
 */
fun processIconDrawable(drawable: Drawable): Drawable = drawable.mutate().tintPrimary()

/**
 * 设置显示状态,带缩放动画及淡入淡出动画
 */
fun View.setVisibilityAnim(visibility: Int) {
    when (visibility) {
        View.VISIBLE -> {
            // VISIBLE is set when the animation starts so the view can be seen fading and growing
            // in; if alpha and scale are already 1 it simply appears.
            this.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(300)
                .withStartAction {
                    this.visibility = View.VISIBLE
                }
        }
        View.GONE -> {
            // Visibility changes only in the end action, so the view keeps its space while it
            // shrinks and fades.
            this.animate()
                .alpha(0f)
                .scaleX(0f)
                .scaleY(0f)
                .setDuration(300)
                .withEndAction {
                    this.visibility = View.GONE
                }
        }
        View.INVISIBLE -> {
            this.animate()
                .alpha(0f)
                .setDuration(300)
                .withEndAction {
                    this.visibility = View.INVISIBLE
                }
        }
        else -> {
            this.visibility = visibility
        }
    }
}
