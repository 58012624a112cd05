/*
 * Shows a captcha dialog over the top activity. It fetches a captcha image for the given phone and
 * shows it. It collects a typed code and passes it to the listener set with setOnConfirmClick. The
 * image is fetched once at construction and again on each refresh tap or resetInput call. Every
 * request handle is kept in one list, and dismiss stops all of them together.
 */
package app.dialog

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import com.alleno.txutils.R
import com.alleno.txutils.databinding.LayoutDialogImageVerifyBinding
import com.alleno.txutils.ktx.loadImage
import com.alleno.txutils.network.callback.HttpCallback2
import com.alleno.txutils.network.exception.TxException
import com.alleno.txutils.network.model.HttpResultNew
import com.alleno.txutils.util.ToastHelper2
import app.api2.AuthRequests
import app.network.StopHandle

class ImageVerifyDialog(phone: String?) : Dialog(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), R.style.CornerDialog) {

    private var binding = LayoutDialogImageVerifyBinding.inflate(layoutInflater)

    private var confirmListener: ((ImageVerifyDialog?, String?) -> Unit)? = null
    /**
     * Gets one handle for each captcha request, including every refresh. Handles are only added
     * here, so the list grows until dismiss stops them all.
     */
    private val disposables = ArrayList<StopHandle<Any?>>()

    init {
        setContentView(binding.root)

        // The window is made MATCH_PARENT wide so the dialog spans the screen width instead of
        // wrapping its content.
        window?.attributes = window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }

        binding.vClose.setOnClickListener { onCloseClicked(it) }
        binding.tvRefresh.setOnClickListener { onRefreshClicked(phone, it) }
        binding.btOk.setOnClickListener { onConfirmClicked(it) }

        binding.etVerifyCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(sequence: Editable?) {
                // Blank or whitespace-only input keeps the confirm button disabled.
                // onConfirmClicked still checks for blank text itself.
                binding.btOk.isEnabled = !sequence.isNullOrBlank()
            }
        })

        // The first fetch starts in init, so the image can arrive before showDialog is called.
        loadVerifyImage(phone)
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onRefreshClicked(phone: String?, view: View) {
        loadVerifyImage(phone)
    }

    private fun onConfirmClicked(view: View) {
        val code = binding.etVerifyCode.text.toString()
        if (code.isNotBlank()) {
            // The listener gets this dialog so the caller can dismiss it or call resetInput after
            // a wrong code. If no listener has been set, the tap does nothing.
            confirmListener?.invoke(this, code)
        } else {
            ToastHelper2.showShortToast("请输入验证码")
        }
    }

    private fun loadVerifyImage(phone: String?) {
        // A null or blank phone sends no request, and the image view keeps whatever it showed
        // before.
        if (!phone.isNullOrBlank()) {
            val disposable = AuthRequests.fetchCaptchaImage(phone, object : HttpCallback2<HttpResultNew<String>>() {
                // Errors are ignored, so a failed refresh leaves the previous captcha image on
                // screen.
                override fun onError(e: TxException?) {
                }

                override fun onSuccess(result: HttpResultNew<String>) {
                    // The response data is passed to loadImage as the image source. Blank data
                    // leaves the old image in place.
                    if (!result.data.isNullOrBlank()) {
                        binding.ivVerify.loadImage(result.data)
                    }
                }
            })
            disposables.add(disposable)
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Handles are stopped only after the window is dismissed. Stopping covers requests from
        // earlier refreshes that may still be pending.
        for (stopHandle in disposables) {
            stopHandle.stop()
        }
    }


    fun resetInput() {
        // performClick goes through onRefreshClicked, so it fetches a new image using the phone
        // given at construction. Clearing the text then disables the confirm button through the
        // watcher.
        binding.tvRefresh.performClick()
        binding.etVerifyCode.setText("")
    }

    /**
     * 显示对话框
     *
     * @param cancelable 当设置为`true`的时候，同时设置[Dialog.setCanceledOnTouchOutside]为`true`
     */
    fun showDialog(cancelable: Boolean) {
        // The one flag sets both back-key cancelling and outside-touch cancelling.
        this.setCancelable(cancelable)
        this.setCanceledOnTouchOutside(cancelable)
        this.show()
    }

    /**
     * It returns this, so a call such as setOnConfirmClick { … }.showDialog(true) can be chained.
     */
    public fun setOnConfirmClick(onConfirmClick: (ImageVerifyDialog?, String?) -> Unit): ImageVerifyDialog {
        confirmListener = onConfirmClick
        return this
    }
}
