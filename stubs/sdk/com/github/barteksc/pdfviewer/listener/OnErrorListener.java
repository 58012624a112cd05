/* Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), which no registry serves: told when a load fails. */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
