/*
 * Publishes the current time string once a second through both LiveData and StateFlow from two
 * loops on viewModelScope, and points configFlow at a Room query; the loops run until
 * viewModelScope is cancelled when the view model is cleared.
 */
package com.alleno.prototype.module.debug.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.alleno.txutils.db.room.RoomDb
import com.alleno.txutils.network.model.APPConfigParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ViewModelKt : ViewModel() {
    val counter = MutableLiveData<Int>(0)

    val dataLiveData = MutableLiveData<String>()
    val flowData = MutableStateFlow("")

    var configFlow = flowOf<List<APPConfigParam>>()

    init {
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                var randomData = TimeUtils.getNowString()
                delay(1000)
                // Each time string is read a second before it is published, so after the first
                // tick the emitted value lags by about one second.
                while (true) {
                    LogUtils.iTag("vm", "产生数据-livedata:$randomData")
                    // postValue is needed because this runs on Dispatchers.Default, off the main
                    // thread.
                    dataLiveData.postValue(randomData)
                    randomData = TimeUtils.getNowString()
                    delay(1000)
                }
            }
        }
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                var randomData = TimeUtils.getNowString()
                delay(1000)
                while (true) {
                    LogUtils.iTag("vm", "产生数据-flow:$randomData")
                    // StateFlow accepts value writes from any thread, so no posting is needed
                    // here.
                    flowData.value = randomData
                    randomData = TimeUtils.getNowString()
                    delay(1000)
                }
            }
        }
        viewModelScope.launch {
            RoomDb.getInstance().configBeanDao().queryAll().apply {
                // Until this runs, configFlow is the empty flowOf, so anything reading it earlier
                // gets no items.
                configFlow = this
            }
        }
    }
}
