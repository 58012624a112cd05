/*
 * Wraps a caller's callback for the image-captcha SMS request: a reply with code 0 is forwarded
 * and closes the dialog, while any other code or a network error clears the dialog's input without
 * dismissing it and is forwarded as an error.
 */
package app.api2;

import app.dialog.ImageVerifyDialog;

import com.alleno.txutils.network.callback.HttpCallback2;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;

class CaptchaCallback extends HttpCallback2<HttpResultNew> {
    final ImageVerifyDialog dialog;
    final HttpCallback2 callback;

    CaptchaCallback(HttpCallback2 callback, ImageVerifyDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onError(TxException error) {
        dialog.resetInput();
        callback.onError(error);
    }

    @Override
    public void onSuccess(HttpResultNew httpResultNew) {
        if (httpResultNew.getCode() == 0) {
            callback.onSuccess(httpResultNew);
            dialog.dismiss();
        } else {
            onError(new TxException(httpResultNew));
        }
    }
}
