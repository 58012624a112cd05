/*
 * Holds a Compose-observed string list and the retrofit calls started by fetchData; onCleared
 * cancels each recorded call so pending requests stop with the view model.
 */
package com.alleno.prototype.module.debug.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import retrofit2.Call

class RequestViewModel:ViewModel() {
    val calls = arrayListOf<Call<*>>()
    /**
     * Compose only sees a new list being assigned here, not changes made inside the current one.
     */
    var stringList by mutableStateOf<List<String>>(ArrayList<String>())

    init {
        stringList = ArrayList<String>()
    }

    /**
     * Fetches through fetchData: true when the server answered, false when the request failed.
     */
    suspend fun testSuspend(): Boolean = fetchData().first != null

    override fun onCleared() {
        super.onCleared()
        for (call in calls) {
            call.cancel()
        }
    }
}
