/*
 * Bridges Retrofit's callback into the RequestListener hooks and can show a loading dialog.
 * onResponse passes a successful body to onSuccess, first calling onTokenExpired if the body is an
 * HttpResultNew carrying an invalid or expired token code. HTTP errors and a null response are
 * wrapped in TxException for onFailed, and transport failures go to onRequestFailure. onStart and
 * onFinish share enableLoadingShow, so the dialog appears only if onFinish has not run within 500
 * ms of onStart.
 */
package com.alleno.txutils.network.callback;

import android.content.Context;

import com.blankj.utilcode.util.ThreadUtils;
import com.alleno.txutils.HttpManager;
import com.alleno.txutils.R;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.widget.LoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import listener.RequestListener;

public abstract class HttpCallback<T> implements Callback<T>, RequestListener<T> {


    protected LoadingDialog mDialog;
    protected Context mContextCallback;

    /**
     * A null context leaves mDialog null, so every dialog step below is skipped.
     */
    protected HttpCallback(Context context) {
        if (context != null) {
            mContextCallback = context;
            mDialog = new LoadingDialog(mContextCallback);
        }
    }

    protected HttpCallback() {
    }

    @Override
    public void onFailure(Call<T> call,Throwable t) {
        onRequestFailure(t);
    }

    private boolean enableLoadingShow;

    public void onFinish() {
        enableLoadingShow = false;
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }


    @Override
    public void onResponse(Call<T> call,Response<T> response) {
        if (response != null) {
            if (response.isSuccessful()) {
                T body = response.body();
                if (body instanceof HttpResultNew) {
                    HttpResultNew hrn = (HttpResultNew) body;
                    // Token code 30006 or 30007 triggers onTokenExpired, yet the same body still
                    // goes on to onSuccess.
                    if(hrn.getCode() == TxException.INVALID_TOKEN || hrn.getCode() == TxException.EXPIRED_TOKEN){
                        onTokenExpired();
                    }
                }
                onSuccess(body);
            } else {
                // An HTTP error such as 404 with message "Not Found" becomes TxException(404, "Not
                // Found"), keeping the message as given; an empty message falls back to the code's
                // text.
                onFailed(new TxException(response.code(),response.message()));
            }
        } else {
            onFailed(new TxException(HttpManager.getInstance().getContext().getString(R.string.tx_error_reading_cache)));
        }
    }

    public void onStart(Call<T> call) {
        enableLoadingShow = true;
        if (mDialog != null) {
            // Cancelling the dialog cancels the underlying call.
            mDialog.setOnCancelListener(dialog -> call.cancel());
        }

        // show the loading dialog only if the request is still running after 500 ms
        ThreadUtils.runOnUiThreadDelayed(() -> {
            if(enableLoadingShow){
                if (mDialog != null) {
                    try {
                        mDialog.show();
                    }catch (Exception e){

                    }

                }
            }
        },500);


    }
}
