/*
 * File helpers built on the utilcode FileUtils and PathUtils. They locate the app's internal and
 * external cache directories and a media_cache subfolder created on demand, match document
 * extensions, and copy a Uri's content into a temp file. saveUriToTempFile writes into
 * getMediaCacheDir, which lives under getPrimaryCacheDir. clearMediaCache deletes that primary
 * directory, media_cache included.
 */
package com.alleno.txutils.util;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 媒体文件工具类
 */
public class MediaFileUtils {
    private static final List<String> DOCUMENT_EXTENSIONS = Arrays.asList("doc", "docx", "xls", "xlsx", "pdf", "ppt", "pptx", "zip", "rar", "apk");

    /**
     * Deletes the whole internal cache directory, not only media_cache, so every user of that
     * cache loses its files.
     */
    public static void clearMediaCache() {
        // 清除缓存目录
        deleteFile(getPrimaryCacheDir());
    }

    public static void deleteFile(File file) {
        com.blankj.utilcode.util.FileUtils.delete(file);
    }

    /**
     * 媒体资源缓存文件夹
     */
    public static synchronized File getMediaCacheDir() {
        return getCacheSubDir("media_cache");
    }

    /**
     * 缓存目录，存放缓存数据
     */
    public static File getPrimaryCacheDir() {
        return com.blankj.utilcode.util.FileUtils.getFileByPath(com.blankj.utilcode.util.PathUtils.getInternalAppCachePath());
    }

    /**
     * Synchronized on the class together with getMediaCacheDir, so concurrent callers do not race
     * to create the same folder. The File is returned whether or not creation succeeded.
     */
    public static synchronized File getCacheSubDir(String dirName) {
        File cacheDir = new File(getPrimaryCacheDir().getAbsolutePath() + "/" + dirName);
        com.blankj.utilcode.util.FileUtils.createOrExistsDir(cacheDir);
        return cacheDir;
    }

    /**
     * 外部存储SD卡的缓存目录
     */
    public static File getExternalCacheDir() {
        return com.blankj.utilcode.util.FileUtils.getFileByPath(com.blankj.utilcode.util.PathUtils.getExternalAppCachePath());
    }

    /**
     * 根据文件后缀名，判断是否是文档文件
     */
    public static boolean isDocumentFile(String fileName) {
        // The match ignores case; e.g. "Report.PDF" is a document, while "notes.txt" and null are
        // not.
        if (!TextUtils.isEmpty(fileName)) {
            for (String fileExt : DOCUMENT_EXTENSIONS) {
                if (com.blankj.utilcode.util.StringUtils.equalsIgnoreCase(fileExt, com.blankj.utilcode.util.FileUtils.getFileExtension(fileName))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据uri，获取缓存的文件
     */
    @Nullable
    public static File saveUriToTempFile(Uri uri) {
        try {
            // The extension comes from the Uri path, so a path without one gives a temp file with
            // no suffix.
            String ext = com.blankj.utilcode.util.FileUtils.getFileExtension(uri.getPath());
            // The whole content is read into memory before writing.
            byte[] bytes = UriUtils.uri2Bytes(uri);
            File cacheDir = MediaFileUtils.getMediaCacheDir();
            // createTempFile adds a unique part to the name, so repeated calls create separate
            // files in media_cache.
            File temp = File.createTempFile("tmp_media_file", !TextUtils.isEmpty(ext) ? "." + ext : "", cacheDir);
            if (com.blankj.utilcode.util.FileIOUtils.writeFileFromIS(temp, com.blankj.utilcode.util.ConvertUtils.bytes2InputStream(bytes))) {
                return temp;
            }
        } catch (Exception e) {
            // 出错时返回null
        }
        // Null covers both a thrown exception and a write that reported failure.
        return null;
    }
}
