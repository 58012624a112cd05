/*
 * Wraps one Preferences DataStore on Context with typed helpers. Writers pick the preference key
 * type from the runtime class of the value, and readers pick it from the class of the default, so
 * a key must be read with the type it was written with. The suspend and Flow forms do the work;
 * the Sync variants wrap them in runBlocking and hold the calling thread.
 */
package com.alleno.txutils.util

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/**
 * The preferences file is named here, so renaming it leaves earlier stored values unread.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
    name = "datastore-v1"
)

suspend fun Context.putDataStore(key: String, value: Any?) {
    dataStore.edit {
        // Null or any other type matches no branch, so the edit writes nothing; a null does not
        // remove the key.
        when (value) {
            is String -> it[stringPreferencesKey(key)] = value
            is Int -> it[intPreferencesKey(key)] = value
            is Boolean -> it[booleanPreferencesKey(key)] = value
            is Double -> it[doublePreferencesKey(key)] = value
            is Float -> it[floatPreferencesKey(key)] = value
            is Long -> it[longPreferencesKey(key)] = value
        }
    }
}
/**
 * Returns only once the edit has completed, blocking the current thread until then.
 */
fun Context.putDataStoreSync(key: String, value: Any?) {
    runBlocking {
        putDataStore(key, value)
    }
}

/**
 * Reads the value stored under [key]; falls back to [defValue] when it is missing or cannot be read.
 */
inline fun <reified T> Context.getDataStore(key: String, defValue: T): Flow<T> =
    dataStore.data.map { preferences ->
        try {
            // The typed key comes from defValue's runtime class; a null defValue falls to else and
            // always yields null.
            when (defValue) {
                is String -> (preferences[stringPreferencesKey(key)] ?: defValue) as T
                is Int -> (preferences[intPreferencesKey(key)] ?: defValue) as T
                is Boolean -> (preferences[booleanPreferencesKey(key)] ?: defValue) as T
                is Double -> (preferences[doublePreferencesKey(key)] ?: defValue) as T
                is Float -> (preferences[floatPreferencesKey(key)] ?: defValue) as T
                is Long -> (preferences[longPreferencesKey(key)] ?: defValue) as T
                else -> defValue
            }
        } catch (e: Exception) {
            // Errors thrown inside this mapping, such as a failed cast, are logged and replaced by
            // the default instead of ending the flow.
            LogUtils.eTag("datastore", "key=$key defValue=$defValue\n${e.message}")
            defValue
        }
    }

/**
 * first() takes the current stored value and cancels the collection, blocking until the DataStore
 * has loaded.
 */
inline fun <reified T> Context.getDataStoreSync(key: String, defValue: T): T {
    return  runBlocking {
        getDataStore(key, defValue).first()
    }
}
