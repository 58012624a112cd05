/*
 * Wraps one shared Gson instance for parsing and serialising. The two parse methods print and
 * swallow any exception and return null, so null also stands for malformed JSON or a type
 * mismatch.
 */
package com.alleno.txutils.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonHelper {

    private static final Gson gson = new Gson();

    /**
     * TypeToken carries generic arguments, such as a List of some bean type, that a plain Class
     * cannot.
     */
    public static <T> T fromJsonType(String json, TypeToken<T> type) {
        T result = null;
        try {
            result = gson.fromJson(json, type.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        T result = null;
        try {
            result = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Not wrapped in try, so serialisation errors reach the caller.
     */
    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
