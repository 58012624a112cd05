package com.alleno.prototype.module.debug.vm

import com.alleno.txutils.ServiceFactory
import api.DoctorApi
import kotlin.coroutines.suspendCoroutine

/**
 * Suspends until FetchDataCallback resumes it, once the enqueued call succeeds or fails.
 */
suspend fun RequestViewModel.fetchData(): Pair<Any?,String> = suspendCoroutine {
    val call = ServiceFactory.createService(DoctorApi::class.java).checkUpdate("1260doctor", "android")
    call.enqueue(FetchDataCallback(it))
    // Kept so the view model can cancel the request when it is cleared
    calls.add(call)
}
