/*
 * The callbacks a request reports through, one per outcome, typed by the result it delivers.
 */
package listener;

import com.alleno.txutils.network.exception.TxException;

/**
 * What a request reports: its result, a failed answer, an expired token, or a request that never got an answer.
 */
public interface RequestListener<T> {
    void onSuccess(T result);

    void onFailed(TxException e);

    void onTokenExpired();

    void onRequestFailure(Throwable t);
}
