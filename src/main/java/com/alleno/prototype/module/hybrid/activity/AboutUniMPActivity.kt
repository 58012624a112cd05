/*
 * Shows an about page for the mini-program whose id arrives in the intent extra KEY_APP_ID. The
 * version line comes from DCUniMPSDK. Name, intro and developer come from a TinyAppApi request
 * whose call is handed to addCall. appId is set by parseIntent in initView and read by initData,
 * so initData depends on that step having run. The share button opens a UMeng share board limited
 * to WeChat and WeChat Moments. The loading dialog that board creates when a share starts is
 * dismissed in onPause.
 */
package com.alleno.prototype.module.hybrid.activity

import android.widget.TextView
import androidx.viewbinding.ViewBinding
import account.TinyAppApi
import com.alleno.prototype.common.base.BaseTitleActivity
import com.alleno.prototype.databinding.ActivityAboutUnimpBinding
import com.alleno.prototype.network.callback.HttpCallback
import com.alleno.txutils.widget.LoadingDialog
import com.alleno.txutils.network.exception.TxException
import com.alleno.txutils.network.model.AboutTinyAppBean
import com.alleno.txutils.network.model.HttpResultNew
import com.alleno.txutils.util.StringHelper
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.shareboard.ShareBoardConfig
import io.dcloud.feature.sdk.DCUniMPSDK
import org.json.JSONException
import app.logger.Logger2

class AboutUniMPActivity :BaseTitleActivity(){
    /**
     * Created in the share listener's onStart and dismissed only in onPause; stays null until a
     * share starts.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Assigned in getViewByBinding; touching it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityAboutUnimpBinding
    /**
     * Stays empty until parseIntent runs.
     */
    private var appId:String = ""

    override fun getViewByBinding(): ViewBinding {
        binding = ActivityAboutUnimpBinding.inflate(layoutInflater)
        return binding
    }

    override fun setTitleName(titleName: TextView) {
        titleName.text = "关于"
    }

    private fun parseIntent(){
        // A missing extra becomes an empty string, so the SDK and API calls below always receive a
        // non-null id.
        appId = intent.getStringExtra("KEY_APP_ID")?:""
    }

    override fun initClick() {
        super.initClick()
        binding.tvShare.setOnClickListener { share() }
    }

    override fun initView() {
        parseIntent()
        // Repeated taps on the title copy the current hybrid URL through CopyUrlClickListener.
        tvTitle.setOnClickListener(CopyUrlClickListener())
    }

    override fun initData() {
        // A null result skips the version line and leaves the layout's text as it is.
        DCUniMPSDK.getInstance().getAppVersionInfo(appId)?.let {
            try {
                val versionName = it.getString("name")
                val versionCode = it.getString("code")
                // For example, name "1.2.0" and code "120" display as "V1.2.0(120)".
                binding.tvAppVersion.text = String.format("V%s(%s)",versionName,versionCode)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        mCall = TinyAppApi.getAboutTinyApp(appId, object : HttpCallback<HttpResultNew<AboutTinyAppBean>>(){
            // Errors are ignored, so the name, intro and developer views keep their layout
            // defaults.
            override fun onError(e: TxException) {}
            override fun onSuccess(result: HttpResultNew<AboutTinyAppBean>) {
                // Only code 0 counts as success; any other code is passed to onError with the
                // server message, which does nothing.
                if (result.code == 0) {
                    val aboutTxTinyAppBean = result.data
                    // data may be null; dashIfEmpty then receives null for each field.
                    binding.tvAppName.text = StringHelper.dashIfEmpty(aboutTxTinyAppBean?.name)
                    binding.tvAppIntro.text = StringHelper.dashIfEmpty(aboutTxTinyAppBean?.intro)
                    binding.tvAppServer.text = StringHelper.dashIfEmpty(aboutTxTinyAppBean?.developer_name)
                } else {
                    onError(TxException(result.message))
                }
            }
        })
        addCall(mCall)
    }

    private fun share(){
        val image = UMImage(this, "")
        // The image serves as its own thumbnail.
        image.setThumb(image)
        val shareAction = ShareAction(this)
        shareAction.withMedia(image)
        val config = ShareBoardConfig()
        config.setIndicatorVisibility(false)
        // Restricts the board to WeChat friends and WeChat Moments.
        shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
            .setCallback(object : UMShareListener {
                override fun onStart(share_media: SHARE_MEDIA) {
                    Logger2.log("UShare: onStart:" + share_media)
                    // None of the result callbacks below close this dialog; onPause does, once the
                    // activity leaves the foreground.
                    loadingDialog = LoadingDialog(this@AboutUniMPActivity)
                    loadingDialog?.show()
                }

                override fun onResult(share_media: SHARE_MEDIA) {
                    Logger2.log("UShare: onResult:" + share_media)
                }

                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                    val errorMsg = throwable.message
                    Logger2.log("UShare: onError:" + share_media + "===throwable:" + errorMsg)
                }

                override fun onCancel(share_media: SHARE_MEDIA) {
                    Logger2.log("UShare: onCancel:" + share_media)
                }
            }).open(config)
    }
    override fun onPause() {
        super.onPause()
        // Closes the dialog opened in the share listener's onStart, since onResult, onError and
        // onCancel leave it open.
        loadingDialog?.dismiss()
    }

    companion object
}
