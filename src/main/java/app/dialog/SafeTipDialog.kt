/*
 * Shows a tip with a countdown, once per second, and exits the app when time runs out.
 */
package app.dialog

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.View
import com.alleno.txutils.databinding.LayoutSafeTipDialogBinding
import com.alleno.txutils.util.SecurityChecker
import app.base.BaseDialog

class SafeTipDialog(private val tip : String, private val time : Long) : BaseDialog() {
    private lateinit var binding : LayoutSafeTipDialogBinding

    override fun startCountdown() {
        // The timer counts down from time milliseconds in 1000 ms steps. Integer division floors
        // the seconds, so 4500 ms left shows 4. The binding must already be inflated by createView
        // before a tick.
        object : CountDownTimer(time, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                binding.tvTips.text = "$tip\n应用将在 ${millisUntilFinished / 1000} 秒后自动退出。"
            }

            override fun onFinish() {
                SecurityChecker.exitApp()
            }
        }.start()
    }

    override fun createView(): View {
        binding = LayoutSafeTipDialogBinding.inflate(layoutInflater)
        return binding.root
    }
}
