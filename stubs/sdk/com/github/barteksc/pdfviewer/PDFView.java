/* Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), which no registry serves and whose renderer is
   native: load() checks that the file is a PDF and shows its name, else reports the error to the listener. */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class PDFView extends FrameLayout {
    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private OnErrorListener onError;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator onError(OnErrorListener onError) {
            this.onError = onError;
            return this;
        }

        public void load() {
            try (InputStream in = new FileInputStream(file)) {
                byte[] head = in.readNBytes(5);
                if (!"%PDF-".equals(new String(head, StandardCharsets.US_ASCII))) throw new IOException("not a PDF file: " + file);
                removeAllViews();
                TextView page = new TextView(getContext());
                page.setText(file.getName());
                addView(page);
            } catch (IOException e) {
                if (onError != null) onError.onError(e);
            }
        }
    }
}
