/*
 * Wraps an SMS-code callback for the captcha dialog. Code 0 reaches the delegate and closes the
 * dialog. Any other code, or a network error, clears the dialog input and reaches the delegate as
 * an error, while the dialog stays open for another try.
 */
package account;

import app.dialog.ImageVerifyDialog;

import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;

class CaptchaCallback extends HttpCallback<HttpResultNew> {
    final ImageVerifyDialog dialog;
    final HttpCallback delegate;

    CaptchaCallback(HttpCallback callback, ImageVerifyDialog dialog) {
        this.delegate = callback;
        this.dialog = dialog;
    }

    @Override
    public void onError(TxException ex) {
        dialog.resetInput();
        delegate.onError(ex);
    }

    @Override
    public void onSuccess(HttpResultNew result) {
        if (result.getCode() == 0) {
            delegate.onSuccess(result);
            dialog.dismiss();
        } else {
            onError(new TxException(result));
        }
    }
}
