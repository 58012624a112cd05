/*
 * Opens the system handler for a tel: URI built from the encoded number, started from the top
 * activity; an empty number does nothing.
 */
package com.alleno.txutils.util

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.blankj.utilcode.util.ActivityUtils

object PhoneDialer {

    fun dial(phoneNumber: String) {
        if (TextUtils.isEmpty(phoneNumber)) return
        val intent = Intent()
        intent.data = Uri.parse("tel:" + Uri.encode(phoneNumber))
        intent.action = Intent.ACTION_VIEW
        ActivityUtils.startActivity(intent)
    }
}
