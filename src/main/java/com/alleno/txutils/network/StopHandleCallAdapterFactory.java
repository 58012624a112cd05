/*
 * Retrofit asks each factory about a method's return type. This one claims only StopHandle and
 * wraps the Call together with the client's callback executor.
 */
package com.alleno.txutils.network;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.network.StopHandle;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Lets service methods return StopHandle&lt;T&gt; instead of Retrofit's Call&lt;T&gt;; answers reach the
 * callbacks through Retrofit's callback executor.
 */
public class StopHandleCallAdapterFactory extends CallAdapter.Factory {
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit try its other adapters for every other return type.
        if (getRawType(returnType) != StopHandle.class) {
            return null;
        }
        // The first type argument's upper bound is the body type, so StopHandle<List<String>>
        // parses as List<String>. A raw StopHandle parses as Object.
        Type body = returnType instanceof ParameterizedType
                ? getParameterUpperBound(0, (ParameterizedType) returnType) : Object.class;
        return new CallAdapter<Object, StopHandle<Object>>() {
            @Override
            public Type responseType() {
                return body;
            }

            @Override
            public StopHandle<Object> adapt(Call<Object> call) {
                return new StopHandle<>(call, retrofit.callbackExecutor());
            }
        };
    }
}
