/*
 * Sends one Retrofit GET to ca/cert_id through ServiceFactory and hands back the string data. The
 * callback runs once per fetch: with the id when the reply's code is 0, or with an empty string
 * after a toast otherwise.
 */
package cert;

import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.callback.HttpCallback2;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.util.ToastHelper2;

import app.network.StopHandle;
import retrofit2.http.GET;

/**
 * Fetches the current user's CA certificate id from the server: the token a certificate download takes.
 */
public class CertIdProvider {
    /**
     * Retrofit interface for the single endpoint; calls return the app's StopHandle type, which is
     * queued with enqueue.
     */
    interface CertService {
        @GET("ca/cert_id")
        StopHandle<HttpResultNew<String>> fetchCertId();
    }

    public interface Callback {
        void onResult(String certId);
    }

    /** A failure shows its message and gives "" (the download then fails with the SDK's answer). */
    public static void fetch(Callback callback) {
        ServiceFactory.createService(CertService.class).fetchCertId().enqueue(new HttpCallback2<HttpResultNew<String>>() {
            @Override
            public void onSuccess(HttpResultNew<String> result) {
                // A reply with a non-zero code is wrapped in a TxException and sent through
                // onError, so server refusals and transport failures take the same path.
                if (result.getCode() == 0) {
                    callback.onResult(result.getData());
                } else {
                    onError(new TxException(result));
                }
            }

            @Override
            public void onError(TxException e) {
                ToastHelper2.showShortToast(e.getDetailMessage());
                // The callback still runs on failure, so a caller waiting on it is never left
                // without an answer.
                callback.onResult("");
            }
        });
    }
}
