/*
 * Turns an HTTP callback into a coroutine result: each handler resumes the held continuation with
 * a pair whose second element is always an empty string.
 */
package com.alleno.prototype.module.debug.vm

import com.alleno.prototype.network.callback.HttpCallback
import com.alleno.txutils.network.exception.TxException
import com.alleno.txutils.network.model.HttpResultNew
import com.alleno.txutils.network.model.TxUpdateResult
import kotlin.Pair
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class FetchDataCallback(private val continuation: Continuation<Pair<Any?,String>>):HttpCallback<HttpResultNew<TxUpdateResult>>(){
    /**
     * Failure gives a null first element and the exception is dropped; a null success result looks
     * the same.
     */
    override fun onError(e: TxException?) {
        continuation.resume(Pair(null,""))
    }

    override fun onSuccess(hrn: HttpResultNew<TxUpdateResult>?) {
        continuation.resume(Pair(hrn,""))
    }

}
