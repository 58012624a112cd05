/*
 * Manages the locally stored signing certificate: downloading or viewing it, opening the stamp
 * editor, clearing it and switching PIN-free signing on or off. initView wires a click listener to
 * each row and binds switchNoPin, and initData then sets the switch from CaSignManager's
 * pin-exempt state. initData reads switchNoPin, so it must run after initView assigns it, or the
 * lateinit access throws. Each action that changes the certificate or the exemption goes through
 * CaSignManager, then updates the switch from the call's result or by re-reading the state.
 */
package com.alleno.calibrary.ui

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import app.ca.CaSignManager
import cn.org.bjca.sdk.core.bean.ResultBean

import com.alleno.calibrary.R
import com.alleno.calibrary.model.CAResultBean
import com.alleno.prototype.common.base.BaseTitleActivity
import com.alleno.txutils.util.JsonHelper
import com.alleno.txutils.util.ToastHelper2
import com.alleno.txutils.widget.DialogBuilder

class CAManagerActivity : BaseTitleActivity() {

    /**
     * Assigned only in initView. Every later read of the switch depends on that assignment.
     */
    private lateinit var switchNoPin: SwitchCompat

    override fun getViewByXml(): Int {
        return R.layout.activity_c_a_manager
    }

    override fun setTitleName(titleName: TextView) {
        titleName.text = "电子签名"
    }


    override fun initData() {
        // Also called after a successful clear, so the switch follows the exemption state held by
        // CaSignManager.
        switchNoPin.isChecked = CaSignManager.getInstance().isPinExempt(this)
    }

    override fun initView() {
        //点击下载
        findViewById<View>(R.id.ll_cart_down).setOnClickListener(::onDownloadClicked)
        //手写个人签名
        findViewById<View>(R.id.ll_cart_draw_sign).setOnClickListener(::onDrawSignClicked)
        //清除本地数字证书
        findViewById<View>(R.id.ll_cart_clear).setOnClickListener(::onClearClicked)
        // 免密签名开关
        switchNoPin = findViewById(R.id.switch_no_pin)
        // 免密签名
        findViewById<View>(R.id.ll_cart_no_pin).setOnClickListener(::onNoPinClicked)
    }

    private fun handleCertAction() {
        // An existing certificate opens the certificate list. Otherwise a download starts, and its
        // result is reported through CertSignCallback.
        if (CaSignManager.getInstance().existsCert(this)) {
            // 跳转到CA列表
            CaSignManager.getInstance().showCertActivity(this)
        } else {
            // 下载证书
            CaSignManager.getInstance().downloadCert(this, CertSignCallback())
        }
    }

    /**
     * Both outcomes parse msg as JSON into CAResultBean and toast its message. If parsing yields
     * null, nothing is shown, and devMsg and stampPic are ignored.
     */
    class CertSignCallback : CaSignManager.SignCallback {
        override fun onSuccess(msg: String, devMsg: String, stampPic: String) {
            val caResultBean = JsonHelper.fromJson(msg, CAResultBean::class.java)
            if (caResultBean != null) {
                ToastHelper2.showShortToast(caResultBean.message)
            }
        }

        override fun onFailure(msg: String, devMsg: String) {
            val caResultBean = JsonHelper.fromJson(msg, CAResultBean::class.java)
            if (caResultBean != null) {
                ToastHelper2.showShortToast(caResultBean.message)
            }
        }
    }

    private fun confirmClearCert() {
        // The negative button has a null listener, so only the positive button leads to
        // clearLocalCert.
        DialogBuilder(this)
            .setTitleText("提示")
            .setMessageText("清除本地证书后将无法签名，需要重新下载证书才能正常使用。确定清除本地证书吗？")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { dialog: DialogBuilder, view: View? ->
                clearLocalCert(dialog, view)
            }
            .show(false)
    }

    /**
     * clearCert returns the cleared openId. An empty or null value means there was no certificate
     * to clear. On success the switch is re-read, because the pin exemption may have changed.
     */
    private fun clearLocalCert(dialog: DialogBuilder, view: View?) {
        dialog.dismiss()
        val openId = CaSignManager.getInstance().clearCert(this)
        if (TextUtils.isEmpty(openId)) {
            ToastHelper2.showShortToast("清除本地证书操作失败，当前没有本地证书！")
        } else {
            ToastHelper2.showShortToast("清除本地证书操作成功，证书的用户唯一标识openId为：\n$openId")
            // 刷新界面
            initData()
        }
    }

    private fun onDownloadClicked(view: View?) {
        handleCertAction()
    }

    private fun onDrawSignClicked(view: View?) {
        CASignEditActivity.launch(this)
    }

    private fun onClearClicked(view: View?) {
        // The existence check comes first, so the confirmation dialog appears only when there is a
        // certificate to clear.
        val exists = CaSignManager.getInstance().existsCert(this)
        if (exists) {
            confirmClearCert()
        } else {
            ToastHelper2.showShortToast("本地证书不存在，无需清除")
        }
    }

    private fun onNoPinClicked(view: View?) {
        // The switch's current state picks the path. Unchecked means enabling, which needs a
        // certificate, and checked means disabling after a confirmation dialog.
        if (!switchNoPin.isChecked) {
            val exists = CaSignManager.getInstance().existsCert(this)
            if (exists) {
                // 60 is passed unchanged to keepPin, and the switch is updated in onNoPinResult.
                CaSignManager.getInstance().keepPin(this, 60) { bean ->
                    bean?.let { onNoPinResult(it) }
                }
            } else {
                ToastHelper2.showShortToast("本地证书不存在，请先下载")
            }
        } else {
            DialogBuilder(this).apply {
                setTitleText("提示")
                setMessageText("确定关闭免密签名？")
                setPositiveButton("确定") { dialog, view ->
                    onDisableNoPinConfirmed(dialog, view)
                }
                setNegativeButton("取消", null)
                show(false)
            }
        }
    }

    private fun onNoPinResult(bean: ResultBean) {
        // Status "0" is success. For example, "3000" is neither success nor shown in a dialog,
        // while any other status such as "1" opens a dialog that includes bean.message.
        val success = TextUtils.equals("0", bean.status)
        if (success) {
            switchNoPin.isChecked = true
            ToastHelper2.showLongToast("免密开启成功")
        } else if (!TextUtils.equals("3000", bean.status)) {
            // 状态 3000 时不弹窗
            DialogBuilder(this).apply {
                setTitleText("提示")
                setMessageText("免密开启失败(${bean.message})")
                setNegativeButtonVisibility(View.GONE)
                setPositiveButton("确定", null)
                show(false)
            }
        }
    }

    /**
     * The dialog is dismissed only when clearPin succeeds. On failure it stays open so the user
     * can confirm again.
     */
    private fun onDisableNoPinConfirmed(dialog: DialogBuilder, view: View?) {
        // The switch is set to false only inside the success branch, so a failed clearPin leaves
        // it checked.
        val success = CaSignManager.getInstance().clearPin(this)
        if (success) {
            dialog.dismiss()
            switchNoPin.isChecked = false
            ToastHelper2.showLongToast("免密签名已关闭")
        } else {
            ToastHelper2.showLongToast("免密签名暂无法关闭，请重试")
        }
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            // Starts the screen without checking for a certificate, unlike
            // CASignEditActivity.launch.
            activity.startActivity(Intent(activity, CAManagerActivity::class.java))
        }
    }
}
