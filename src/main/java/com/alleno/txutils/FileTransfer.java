/*
 * downloadFile streams a GET through OkHttpUtils into a file and maps progress, errors and the
 * result onto FileCallback. uploadFile reads the whole file into memory, posts it as multipart
 * through FileService and unwraps the server's envelope. Both return before the transfer ends.
 */
package com.alleno.txutils;

import android.net.Uri;

import com.alleno.txutils.network.callback.FileCallback;
import com.alleno.txutils.network.callback.HttpCallback2;
import com.alleno.txutils.network.callback.ProgressCallback;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.service.FileService;
import com.blankj.utilcode.util.UriUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Moves files to and from servers: downloads any address into a file, uploads a picked file to the
 * app's server.
 */
public class FileTransfer {

    /** Downloads url into dir/name; the returned call cancels it. */
    public static RequestCall downloadFile(String url, String dir, String name, FileCallback callback) {
        RequestCall call = OkHttpUtils.get().url(url).build();
        call.execute(new FileCallBack(dir, name) {
            @Override
            public void inProgress(float progress, long total, int id) {
                // The fraction is cast to a whole percent, cutting rather than rounding: 0.999
                // gives 99, and only 1.0 gives 100.
                callback.onProgress((int) (progress * 100), total);
            }

            @Override
            public void onError(Call c, Exception e, int id) {
                callback.onError(new TxException(TxException.SYSTEM_ERROR, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(File file, int id) {
                callback.onSuccess(file);
            }
        });
        return call;
    }

    /** Uploads the file behind uri; the callback gets the address the server keeps it at. */
    public static void uploadFile(Uri uri, ProgressCallback<String> callback) {
        // The whole file is read into memory at once. A null result ends here with EMPTY_PARAM,
        // and no request is sent.
        byte[] bytes = UriUtils.uri2Bytes(uri);
        if (bytes == null) {
            callback.onError(new TxException(TxException.EMPTY_PARAM, "文件不存在"));
            return;
        }
        // The form field is "file" and the file name is the uri's last path segment. The bytes are
        // sent as generic binary.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", uri.getLastPathSegment(),
                RequestBody.create(bytes, MediaType.parse("application/octet-stream")));
        ServiceFactory.createService(FileService.class).upload(part).enqueue(new HttpCallback2<HttpResultNew<String>>() {
            @Override
            public void onSuccess(HttpResultNew<String> result) {
                // A delivered answer with a nonzero code goes through the same onError as a
                // network failure, so the caller sees one error path. On success, progress is
                // reported only once, as 100 with the byte count.
                if (result.getCode() != 0) {
                    onError(new TxException(result));
                    return;
                }
                callback.onProgress(100, bytes.length);
                callback.onSuccess(result.getData());
            }

            @Override
            public void onError(TxException e) {
                callback.onError(e);
            }
        });
    }
}
