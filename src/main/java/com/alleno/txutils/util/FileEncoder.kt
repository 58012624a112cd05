/*
 * Reads the whole file into memory, looks up its MIME type from the extension, and prefixes the
 * Base64 text with it.
 */
package com.alleno.txutils.util

import android.util.Base64
import android.webkit.MimeTypeMap
import java.io.File

/**
 * Turns a picked file into text a web page can use: a data URL ("data:<mime>;base64,...").
 */
object FileEncoder {

    /** The file as a data URL; "" when there is no readable file. */
    fun encodeFile(file: File?): String {
        if (file == null || !file.isFile) return ""
        // The extension is lower-cased before lookup, so photo.JPG gives image/jpeg; an unknown
        // extension falls back to application/octet-stream.
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase())
            ?: "application/octet-stream"
        // NO_WRAP keeps the Base64 on one line, so the data URL holds no line breaks.
        return "data:$mime;base64," + Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
    }
}
