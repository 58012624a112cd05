/*
 * Takes one photo with the camera and returns a compressed file. takePhoto stores the callback in
 * this object and starts a transparent UtilsTransActivity with a delegate, which opens the
 * PictureSelector camera in onCreated. The captured path is compressed with Luban on the IO
 * dispatcher, and the result is collected on the activity's lifecycle scope, where the stored
 * callback is told and the host activity is finished. A second takePhoto before the first returns
 * replaces the callback.
 */
package com.alleno.txutils.util

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.UtilsTransActivity
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import engine.PictureSelectorFileEngineImp
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import top.zibin.luban.Luban

object TakePhotoHelper {

    interface Callback {
        fun onCancel()
        fun onSuccess(file: File?)
    }

    /**
     * Read by the delegate and by PhotoResultCollector when the camera returns.
     */
    private var callback: Callback? = null

    @JvmStatic
    fun takePhoto(callback: Callback?) {
        this.callback = callback
        TempActivityImpl.start()
    }

    private class TempActivityImpl : UtilsTransActivity.TransActivityDelegate() {

        override fun onCreated(activity: UtilsTransActivity, savedInstanceState: Bundle?) {
            super.onCreated(activity, savedInstanceState)
            PictureSelector.create(activity)
                    .openCamera(SelectMimeType.ofImage())
                    .setSandboxFileEngine(PictureSelectorFileEngineImp.create())
                    .forResult(object : OnResultCallbackListener<LocalMedia?> {

                        override fun onCancel() {
                            callback?.onCancel()
                            // Finishing closes the transparent host once the user backs out.
                            activity.finish()
                        }

                        override fun onResult(list: ArrayList<LocalMedia?>?) {
                            if (com.blankj.utilcode.util.CollectionUtils.isNotEmpty(list)) {
                                // Only the first item is used, and with no items or no path
                                // neither callback runs.
                                list?.get(0)?.availablePath?.let {
                                    activity.lifecycleScope.launch {
                                        flow {
                                            LogUtils.a("压缩开始")
                                            // Any exception, not only an IO one, turns into a null
                                            // file, which still reaches onSuccess.
                                            val file: File? = try {
                                                Luban.with(activity).load(it).get()[0]
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                                null
                                            }
                                            emit(file)
                                        }.flowOn(Dispatchers.IO)
                                                .collect(PhotoResultCollector(activity))
                                    }
                                }
                            }
                        }
                    })
        }

        /**
         * Keeps the host activity so it can close it after reporting. length() is in bytes, and
         * the log shows null when compression failed.
         */
        private class PhotoResultCollector(private val activity: UtilsTransActivity) : kotlinx.coroutines.flow.FlowCollector<File?> {
            override suspend fun emit(value: File?) {
                handleFile(value)
            }

            suspend fun handleFile(file: File?) {
                callback?.onSuccess(file)
                LogUtils.a("压缩完成-总长度： ${file?.length()}")
                activity.finish()
            }
        }

        companion object {

            /**
             * One delegate instance is shared by every start call.
             */
            private val INSTANCE = TempActivityImpl()
            fun start() {
                UtilsTransActivity.start(INSTANCE)
            }
        }
    }
}
