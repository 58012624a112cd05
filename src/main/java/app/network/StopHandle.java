/*
 * Pairs a Retrofit Call with the executor that delivers its results. enqueue tells an HttpCallback
 * onStart at once on the caller's thread. It then moves each response or failure onto the
 * executor, calling onFinish before the result callback. stop and cancel both cancel the call.
 */
package app.network;

import com.alleno.txutils.network.callback.HttpCallback;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A running or runnable service call that the caller can stop. The service interfaces return it
 * (ServiceFactory installs the adapter); enqueue and attach start it with a callback.
 */
public class StopHandle<T> {
    private final Call<T> call;
    private final Executor callbacks;

    /**
     * callbacks: where the callback runs (the main thread).
     */
    public StopHandle(Call<T> call, Executor callbacks) {
        this.call = call;
        this.callbacks = callbacks;
    }

    /**
     * A Retrofit Call can be enqueued only once, so a handle is started once, by enqueue or
     * attach. A second start throws.
     */
    public StopHandle<T> enqueue(Callback<T> callback) {
        // onStart runs synchronously before queueing, so it finishes before any result can be
        // delivered.
        if (callback instanceof HttpCallback) {
            ((HttpCallback<T>) callback).onStart(call);
        }
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                callbacks.execute(() -> {
                    // onFinish runs first, on the executor, for both responses and failures.
                    finish(callback);
                    callback.onResponse(c, response);
                });
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                callbacks.execute(() -> {
                    finish(callback);
                    // A stopped call still gets onFinish but never onFailure, so stopping does not
                    // reach the callback as an error.
                    if (!c.isCanceled()) {
                        callback.onFailure(c, t);
                    }
                });
            }
        });
        return this;
    }

    public StopHandle<T> attach(Callback<T> callback) {
        return enqueue(callback);
    }

    private void finish(Callback<T> callback) {
        if (callback instanceof HttpCallback) {
            ((HttpCallback<T>) callback).onFinish();
        }
    }

    public void stop() {
        call.cancel();
    }

    public void cancel() {
        call.cancel();
    }
}
