/*
 * Displays the user's stamp image and lets them redraw it. initData loads the stored stamp as a
 * Base64 string from CaSignManager. The title bar's right button calls drawStamp, and its success
 * callback passes the new stamp string to the same display method.
 */
package com.alleno.calibrary.ui

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.ca.CaSignManager

import com.alleno.calibrary.R
import com.alleno.prototype.common.base.BaseTitleActivity
import com.alleno.txutils.util.ToastHelper2

class CASignEditActivity : BaseTitleActivity() {

    override fun getViewByXml(): Int {
        return R.layout.activity_c_a_sign_edit
    }

    override fun setTitleName(titleName: TextView) {
        titleName.text = "查看 / 修改个人签章"
        tvRight.visibility = View.VISIBLE
        tvRight.text = "修改"
        tvRight.setOnClickListener(::onEditClicked)
    }

    private fun onEditClicked(view: View?) {
        requestStampPic()
    }

    override fun initData() {
        showStampPic(CaSignManager.getInstance().getStampPic(this))
    }

    override fun initView() {
    }

    private fun showStampPic(stampPic: String?) {
        val imgView = findViewById<ImageView>(R.id.ivSignShow)
        // A null or empty stamp hides the image view and shows a toast instead of decoding.
        if (stampPic.isNullOrEmpty()) {
            imgView.visibility = View.GONE
            ToastHelper2.showShortToast("用户个人签章图片未设置～")
        } else {
            val img = Base64.decode(stampPic, Base64.DEFAULT)
            // decodeByteArray returns null when the bytes are not an image, and setImageBitmap
            // then shows no picture even though the view is made visible.
            val bitmap = BitmapFactory.decodeByteArray(img, 0, img.size)
            imgView.setImageBitmap(bitmap)
            imgView.visibility = View.VISIBLE
        }
    }

    private fun requestStampPic() {
        CaSignManager.getInstance().drawStamp(this, object : CaSignManager.SignCallback {
            override fun onSuccess(msg: String?, devMsg: String?, stampPic: String?) {
                showStampPic(stampPic)
            }

            override fun onFailure(msg: String?, devMsg: String?) {
                // msg is shown as it is, whereas CertSignCallback parses it as JSON first.
                ToastHelper2.showShortToast(msg)
            }
        })
    }

    companion object {
        fun launch(activity: Activity) {
            // Without a local certificate the screen is never started. The user only gets the
            // toast.
            if (CaSignManager.getInstance().existsCert(activity)) {
                activity.startActivity(Intent(activity, CASignEditActivity::class.java))
            } else {
                ToastHelper2.showShortToast("本地证书不存在，请先下载")
            }
        }
    }
}
