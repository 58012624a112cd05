/*
 * A text view that counts down sixty seconds in one-second steps. It shows the remaining seconds
 * and then a resend label, and forwards start, tick, finish and error events to one optional
 * listener.
 */
package com.alleno.prototype.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class TimeCountDown(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    // 默认 60秒
    private val countDownSeconds = 60
    private val resendText = "重新获取"
    private val secondUnit = "秒"
    private var listener: TimeCountDownListener? = null
    /**
     * One timer of 60 × 1000 = 60000 ms, ticking every 1000 ms, is built with the view and used by
     * every start and cancel call.
     */
    private val timer: CountDownTimer = object : CountDownTimer(countDownSeconds.toLong() * 1000, 1000) {
        override fun onFinish() {
            listener?.onCountDownFinish()
            text = resendText
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            listener?.onCountDownTick(millisUntilFinished.toInt())
            // Integer division floors the seconds, so 59400 ms remaining shows "59 秒".
            text = "${millisUntilFinished / 1000} $secondUnit"
        }
    }

    fun cancelTimer() {
        timer.cancel()
    }

    fun startCountDown() {
        try {
            timer.start()
            // Listeners get onCountDownStart only if start did not throw; otherwise they get onCountDownError.
            listener?.onCountDownStart()
        } catch (e: Exception) {
            listener?.onCountDownError()
        }
    }

    /**
     * Passing null stops all further callbacks while the timer keeps updating the text.
     */
    fun setOnTimerCountDownListener(listener: TimeCountDownListener?) {
        this.listener = listener
    }

    interface TimeCountDownListener {
        fun onCountDownStart()

        fun onCountDownFinish()

        /**
         * Receives the remaining milliseconds, not seconds.
         */
        fun onCountDownTick(millisUntilFinished: Int)

        fun onCountDownError()
    }
}
