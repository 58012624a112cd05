/*
 * Each call makes a new service proxy from the one Retrofit client that HttpManager holds.
 */
package com.alleno.txutils;

/**
 * Creates the Retrofit services of the app's server.
 */
public class ServiceFactory {
    public static <T> T createService(Class<T> service) {
        return HttpManager.getInstance().getRetrofit().create(service);
    }
}
