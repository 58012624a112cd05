/*
 * Sends addresses a WebView cannot load to the system, and clears what web pages leave on the
 * device.
 */
package web;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebViewDatabase;

import com.alleno.txutils.util.MediaFileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.config.RouterHelper;

/**
 * Checks the addresses a web page opens, and clears what web pages leave on the device.
 */
public class UrlChecker {
    /**
     * Schemes kept in the WebView. They are compared in lower case, so "HTTPS" stays too.
     */
    private static final List<String> WEB_SCHEMES = Arrays.asList("http", "https", "file", "about", "javascript", "data", "alleno1260doctor");

    /**
     * An address a WebView cannot load (tel:, mailto:, sms:, another app's scheme) goes to the
     * system, and true says it was handled.
     */
    public static boolean intercept(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A relative address such as "page.html" has no scheme, so it returns false and stays in
        // the WebView.
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || WEB_SCHEMES.contains(scheme.toLowerCase())) {
            return false;
        }
        RouterHelper.startViewIntent(url);
        return true;
    }

    /** Deletes saved form data, HTTP auth logins and the WebView's HTTP cache. */
    public static void clearWebData(Context context) {
        WebViewDatabase database = WebViewDatabase.getInstance(context);
        database.clearFormData();
        database.clearHttpAuthUsernamePassword();
        // Deletes the WebView folder under the app cache directory; cookies and local storage are
        // not touched here.
        MediaFileUtils.deleteFile(new File(context.getCacheDir(), "WebView"));
    }
}
