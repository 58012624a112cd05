/*
 * Stores each session value as an MMKV entry under a fixed key. Every getter reads the store
 * afresh, so INSTANCE holds no fields of its own. isLoggedIn and loadUserAs are static, while the
 * token and IM methods hang off the instance. clearSession removes every key that the setters
 * write.
 */
package app.session;

import android.content.Context;
import android.text.TextUtils;

import com.alleno.prototype.module.personal.model.User;
import com.alleno.txutils.util.JsonHelper;
import com.alleno.txutils.util.MmkvUtils;

/**
 * The logged-in session: tokens and their expiry, the user record and the IM account, kept in the
 * app's key-value store.
 */
public class UserSession {
    public static final String TAG = "UserSession";
    private static final String KEY_ACCESS_TOKEN = "session_access_token";
    private static final String KEY_REFRESH_TOKEN = "session_refresh_token";
    private static final String KEY_TOKEN_EXPIRY = "session_token_expiry";
    private static final String KEY_USER = "session_user";
    private static final String KEY_NIM_ACCOUNT = "session_nim_account";
    private static final String KEY_NIM_TOKEN = "session_nim_token";
    /**
     * The single shared instance returned by getInstance.
     */
    private static final UserSession INSTANCE = new UserSession();

    public static UserSession getInstance() {
        return INSTANCE;
    }

    private static String read(String key) {
        // The empty-string default lets callers treat an absent key and an empty value alike
        // through TextUtils.isEmpty.
        return (String) MmkvUtils.readSharedData(key, "");
    }

    public static boolean isLoggedIn() {
        // Needs both a stored user and an access token. The expiry is not checked here, but in
        // isAvailable.
        return !TextUtils.isEmpty(read(KEY_USER)) && !TextUtils.isEmpty(read(KEY_ACCESS_TOKEN));
    }

    public static <T> T loadUserAs(Class<T> type) {
        String json = read(KEY_USER);
        // Without a stored user this returns null instead of parsing an empty string.
        return TextUtils.isEmpty(json) ? null : JsonHelper.fromJson(json, type);
    }

    public void saveUserJson(String json) {
        MmkvUtils.writeSharedData(KEY_USER, json);
    }

    public void setCurrentUser(User user) {
        saveUserJson(JsonHelper.toJson(user));
    }

    public String getAccessToken(Context context) {
        return read(KEY_ACCESS_TOKEN);
    }

    public void setAccessToken(Context context, String token) {
        MmkvUtils.writeSharedData(KEY_ACCESS_TOKEN, token);
    }

    public String getRefreshToken(Context context) {
        return read(KEY_REFRESH_TOKEN);
    }

    public void setRefreshToken(Context context, String token) {
        MmkvUtils.writeSharedData(KEY_REFRESH_TOKEN, token);
    }

    /**
     * expiresIn: seconds from now that the access token stays valid.
     */
    public void saveTokenExpiry(Context context, long expiresIn) {
        // Saves an absolute time in milliseconds: an expiresIn of 7200 saved at time t stores t
        // plus 7,200,000.
        MmkvUtils.writeSharedData(KEY_TOKEN_EXPIRY, System.currentTimeMillis() + expiresIn * 1000);
    }

    /**
     * The access token exists and has not expired (a token saved without an expiry counts as valid).
     */
    public boolean isAvailable(Context context) {
        // The stored value is unboxed from a Long. For example, an expiry of 5000 against a clock
        // of 6000 makes the token unavailable.
        long expiry = (Long) MmkvUtils.readSharedData(KEY_TOKEN_EXPIRY, 0L);
        return !TextUtils.isEmpty(getAccessToken(context)) && (expiry == 0 || expiry > System.currentTimeMillis());
    }

    public String getNimAccount(Context context) {
        return read(KEY_NIM_ACCOUNT);
    }

    public String getNimToken(Context context) {
        return read(KEY_NIM_TOKEN);
    }

    /**
     * The account and its token are written together, so both IM values come from one call.
     */
    public void setNimAccount(Context context, String account, String token) {
        MmkvUtils.writeSharedData(KEY_NIM_ACCOUNT, account);
        MmkvUtils.writeSharedData(KEY_NIM_TOKEN, token);
    }

    public void clearSession(Context context) {
        // Removing all six keys makes both isLoggedIn and isAvailable false afterwards, and clears
        // the IM credentials too.
        for (String key : new String[]{KEY_ACCESS_TOKEN, KEY_REFRESH_TOKEN, KEY_TOKEN_EXPIRY, KEY_USER, KEY_NIM_ACCOUNT, KEY_NIM_TOKEN}) {
            MmkvUtils.removeSharedData(key);
        }
    }
}
