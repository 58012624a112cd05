/*
 * Lets the user pick images or videos from the gallery of the current top activity and returns
 * them as files. Every public choose method funnels into chooseResource, which stores the mime
 * type, count, compression flag and callback in this object's shared fields and then opens the
 * picker. When the picker returns, the paths become files on the IO dispatcher, are optionally
 * compressed with Luban, and are delivered through AlbumResultCollector, which reads the stored
 * callback. Because that state is shared, a new call replaces the callback of any pending one.
 */
package com.alleno.txutils.util

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import engine.PictureSelectorEngineImp
import engine.PictureSelectorFileEngineImp
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import style.PictureSelectorUIStyle
import top.zibin.luban.Luban

object MediaChooseHelper {

    interface ListCallback {
        fun onCancel()
        fun onSuccess(files: List<File>)
    }

    interface FileCallback {
        fun onCancel()
        fun onSuccess(file: File?)
    }

    /**
     * Set by chooseResource and read by the picker's cancel path and by AlbumResultCollector, so
     * only the latest request's listener is notified.
     */
    private var callback: ListCallback? = null

    /**
     * 选择照片-单张
     *
     * @param enableCompress 是否要启用默认压缩，默认开启
     */
    @JvmStatic
    fun chooseImageFile(callback: FileCallback, enableCompress: Boolean = true) {
        // Reuses the list flow with a limit of one; onSuccess gets the first file, or null when
        // path lookup or compression left the list empty.
        chooseImages(1, object : ListCallback {
            override fun onCancel() {
                callback.onCancel()
            }

            override fun onSuccess(files: List<File>) {
                callback.onSuccess(files.firstOrNull())
            }
        }, enableCompress)
    }

    /**
     * 选择照片-多张
     *
     * @param callback callback
     */
    @JvmStatic
    fun chooseImages(maxCount: Int, callback: ListCallback?, enableCompress: Boolean) {
        chooseResource(SelectMimeType.ofImage(), maxCount, enableCompress, callback)
    }

    /**
     * 选择视频-多条
     *
     * @param callback callback
     */
    @JvmStatic
    fun chooseVideos(maxCount: Int, callback: ListCallback?) {
        // Videos are never compressed here, because the flag is always false.
        chooseResource(SelectMimeType.ofVideo(), maxCount, false, callback)
    }

    /**
     * 选择视频-单条
     *
     * @param callback callback
     */
    @JvmStatic
    fun chooseVideoFile(callback: FileCallback) {
        chooseVideos(1, object : ListCallback {
            override fun onCancel() {
                callback.onCancel()
            }

            override fun onSuccess(files: List<File>) {
                callback.onSuccess(files.firstOrNull())
            }
        })
    }

    private var mimeType = SelectMimeType.ofAll()
    private var maxCount: Int = 0
    private var enableCompress: Boolean = true
        private set


    /**
     * 选择资源
     */
    @JvmStatic
    private fun chooseResource(mimeType: Int, maxCount: Int, enableCompress: Boolean, callback: ListCallback?) {
        this.mimeType = mimeType
        this.maxCount = maxCount
        this.enableCompress = enableCompress
        this.callback = callback
        // The picker attaches to whatever activity is on top at call time, and that same activity
        // is later used for Luban and for choosing the coroutine scope.
        val activity = ActivityUtils.getTopActivity()
        PictureSelector.create(activity)
                .openGallery(mimeType)
                .setImageEngine(PictureSelectorEngineImp.create())
                .setSandboxFileEngine(PictureSelectorFileEngineImp.create())
                .setSelectorUIStyle(PictureSelectorUIStyle.create())
                .setMaxSelectNum(maxCount)
                .setSelectionMode(if (maxCount == 1) SelectModeConfig.SINGLE else SelectModeConfig.MULTIPLE)
                .isDirectReturnSingle(true)//是否直接返回
                .forResult(object : OnResultCallbackListener<LocalMedia?> {

                    override fun onCancel() {
                        LogUtils.iTag("media", "cancel")
                        MediaChooseHelper.callback?.onCancel()
                    }

                    override fun onResult(list: ArrayList<LocalMedia?>?) {
                        // An empty or null result returns here, so neither onSuccess nor onCancel
                        // is invoked.
                        if (com.blankj.utilcode.util.CollectionUtils.isEmpty(list)) return
                        (if (activity is ComponentActivity) activity.lifecycleScope else CoroutineScope(Dispatchers.Main)).launch {
                            // A lifecycle activity cancels this work when it is destroyed, while
                            // any other activity gets a fresh main-thread scope not bound to it.
                            // The body runs on IO through flowOn, and collection happens back on
                            // the main dispatcher.
                            flow {
                                val files = ArrayList<File>()
                                list.orEmpty().forEach {
                                    LogUtils.a("压缩开始")
                                    // Items with a null path or no resolvable file are skipped, so
                                    // three picks with one bad path yield two files.
                                    val file: File? = FileUtils.getFileByPath(it?.availablePath)
                                    if (file != null) {
                                        try {
                                            if (MediaChooseHelper.enableCompress) {
                                                // Luban returns a list for the loaded input, and its
                                                // first entry is the compressed copy. An IOException
                                                // drops only that item, and the loop continues.
                                                files.add(Luban.with(activity).load(file).get()[0])
                                            } else {
                                                files.add(file)
                                            }
                                        } catch (e: IOException) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                                emit(files)
                            }.flowOn(Dispatchers.IO)
                                    .collect(AlbumResultCollector)
                        }
                    }
                })
    }

    /**
     * Runs in the collecting coroutine, so onSuccess is called on the main thread with the whole
     * list at once.
     */
    private object AlbumResultCollector : kotlinx.coroutines.flow.FlowCollector<ArrayList<File>> {
        override suspend fun emit(value: ArrayList<File>) {
            handleFiles(value)
        }

        suspend fun handleFiles(list: ArrayList<File>) {
            callback?.onSuccess(list)
            LogUtils.a("压缩完成-总长度： ${list.size}")
        }
    }
}
