/*
 * HTTP callback for the ambulance emergency report; it ignores both success and error, so the
 * report gives no feedback to the user.
 */
package com.alleno.prototype.module.main.activity

import com.alleno.prototype.network.callback.HttpCallback
import com.alleno.txutils.network.exception.TxException
import com.alleno.txutils.network.model.HttpResultNew

internal class AmbulanceCallCallback : HttpCallback<HttpResultNew<*>?>() {
    override fun onError(e: TxException) {}

    override fun onSuccess(hrn: HttpResultNew<*>?) {}

}
