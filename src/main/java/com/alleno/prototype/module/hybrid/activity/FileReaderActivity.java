/*
 * Shows a document passed by intent extras inside a PDFView, and downloads it first when the
 * address starts with "http". setTitleName reads the extras and sets the title, and initView binds
 * the viewer. initData then hands the address to loadSource, which either opens a local path or
 * downloads into a cache folder and then renders. Each failure path ends in the same blocking
 * dialog, whose buttons close the screen; the positive one first clicks the right-hand title
 * button.
 */
package com.alleno.prototype.module.hybrid.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseTitleActivity;
import com.alleno.txutils.widget.LoadingDialog;
import com.alleno.txutils.FileTransfer;
import com.alleno.txutils.network.callback.FileCallback;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.util.MediaFileUtils;
import com.alleno.txutils.util.ToastHelper2;
import com.alleno.txutils.widget.DialogBuilder;
import com.github.barteksc.pdfviewer.PDFView;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

import app.config.RouterHelper;

public class FileReaderActivity extends BaseTitleActivity {
    private PDFView pdfView;
    private String fileUrl;
    private String fileName;

    /**
     * Cache subfolder named "doc" where remote files are saved; downloadFile creates it before
     * each download.
     */
    private String getDocDirPath() {
        return MediaFileUtils.getCacheSubDir("doc").getAbsolutePath();
    }

    /**
     * Names the cached file by the MD5 hex of the full URL plus its extension, so the same URL
     * maps to the same file name; e.g. ".../report.pdf" becomes a 32-character hex string followed
     * by ".pdf".
     */
    private String buildCacheName(String url) {
        return EncryptUtils.encryptMD5ToString(url) + "." + FileUtils.getFileExtension(url);
    }

    /**
     * Static relays that the anonymous download callback uses to reach this activity instance.
     */
    static void onDownloadFailed(FileReaderActivity self) {
        self.showUnsupportedDialog();
    }

    static void onDownloaded(FileReaderActivity self, File file) {
        self.showPdf(file);
    }

    @Override
    public int getViewByXml() {
        return R.layout.activity_web_file_reader;
    }

    /**
     * Prefers the fileName extra. Otherwise, for a document URL, it uses the last path segment
     * URL-decoded, so "a%20b.pdf" gives "a b.pdf". Any exception is printed and the default title
     * is kept.
     */
    private CharSequence resolveTitle(String url) {
        String title = "文件预览";
        if (!TextUtils.isEmpty(fileName)) {
            title = fileName;
        } else {
            try {
                if (MediaFileUtils.isDocumentFile(url)) {
                    title = FileUtils.getFileName(url);
                    title = EncodeUtils.urlDecode(title);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return title;
    }

    @Override
    protected void setTitleName(TextView tvTitle) {
        // fileUrl and fileName are set only here, and initData passes fileUrl to loadSource, so
        // this must run before initData.
        parseIntent();
        tvTitle.setText(resolveTitle(fileUrl));
    }

    private void showDownloadButton(String url) {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("下载");
        // Only remote addresses get this button, and it hands the URL to RouterHelper.openUrl.
        tvRight.setOnClickListener(view -> downloadExternally(url, view));
    }

    private void downloadExternally(String url, View v) {
        RouterHelper.openUrl(this, url);
    }

    private void onLoadError(Throwable error) {
        LogUtils.iTag("file reader", error.getMessage());
        showUnsupportedDialog();
    }

    private void onCancelConfirmed(DialogBuilder dialog, View view) {
        dialog.dismiss();
        finish();
    }

    private void onDownloadConfirmed(DialogBuilder dialog, View view) {
        // Reuses the title button's listener, which is set only when the source was remote, then
        // closes the screen.
        tvRight.performClick();
        dialog.dismiss();
        finish();
    }

    /**
     * Attached as the loading dialog's cancel listener, so cancelling the spinner aborts the
     * download request.
     */
    private static void cancelRequest(RequestCall requestCall, DialogInterface dialog) {
        requestCall.cancel();
    }

    private void loadSource(String url) {
        if (!TextUtils.isEmpty(url)) {
            // An address starting with "http" (which includes "https") is downloaded; anything
            // else is treated as a local file path.
            if (url.startsWith("http")) {
                showDownloadButton(url);
                downloadFile(url);
            } else {
                File file = FileUtils.getFileByPath(url);
                showPdf(file);
            }
        } else {
            // For a null or empty address it shows a toast and closes without rendering.
            ToastHelper2.showShortToast("文件路径无效");
            finish();
        }
    }

    private void showPdf(File file) {
        try {
            // A missing file or an exception during setup goes straight to the dialog. Errors
            // raised while PDFView loads arrive through onError and are logged first in
            // onLoadError.
            if (FileUtils.isFileExists(file)) {
                pdfView.fromFile(file).onError((Throwable error) -> {
                    onLoadError(error);
                }).load();
            } else {
                showUnsupportedDialog();
            }
        } catch(Exception e) {
            showUnsupportedDialog();
        }
    }

    private void showUnsupportedDialog() {
        // Not cancelable, so the user must choose; both buttons dismiss it and finish the
        // activity.
        DialogBuilder.create(this)
                .setTitle("提示")
                .setMessage("暂不支持该类型文件预览，请前往下载查看")
                .setNegativeButton("取消", (dialog, view) -> onCancelConfirmed(dialog, view))
                .setPositiveButton("下载查看", (dialog, view) -> onDownloadConfirmed(dialog, view))
                .setCancelable(false).show();
    }

    private void downloadFile(String url) {
        FileUtils.createOrExistsDir(getDocDirPath());
        LoadingDialog loadingDialog = new LoadingDialog(this);
        // Saves to the doc cache folder under buildCacheName. Both outcomes dismiss the spinner if
        // it is still showing, then render the file or show the unsupported dialog. Progress is
        // ignored.
        RequestCall requestCall = FileTransfer.downloadFile(url, getDocDirPath(), buildCacheName(url), new FileCallback() {
            @Override
            public void onError(TxException e) {
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
                onDownloadFailed(FileReaderActivity.this);
            }

            @Override
            public void onProgress(int percent, long loaded) { }

            @Override
            public void onSuccess(File file) {
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
                onDownloaded(FileReaderActivity.this, file);
            }
        });
        // The cancel listener is attached after the call is created because it needs the
        // RequestCall.
        loadingDialog.setOnCancelListener(dialog -> cancelRequest(requestCall, dialog));
        loadingDialog.show();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        fileUrl = intent.getStringExtra("fileUrl");
        fileName = intent.getStringExtra("fileName");
    }

    @Override
    public void initData() {
        loadSource(fileUrl);
    }

    @Override
    public void initView() {
        pdfView = findViewById(R.id.pdf_view);
    }

    public static void start(String fileUrl, String fileName) {
        // An empty address never starts the screen. fileName may be empty, in which case the title
        // comes from the URL.
        if (TextUtils.isEmpty(fileUrl)) {
            ToastHelper2.showShortToast("文件URI不能为空");
            return;
        }
        Bundle data = new Bundle();
        data.putString("fileUrl", fileUrl);
        data.putString("fileName", fileName);
        ActivityUtils.startActivity(data, FileReaderActivity.class);
    }

    public static void start(String fileUrl) {
        start(fileUrl, "");
    }
}
