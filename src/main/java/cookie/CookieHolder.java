/*
 * Keeps one process-wide CookieManager, by default accepting all cookies into per-thread stores,
 * which callers may replace at any time.
 */
package cookie;

import java.net.CookieManager;
import java.net.CookiePolicy;

public class CookieHolder {

    private static CookieManager manager = new CookieManager(new ThreadLocalCookieStore(), CookiePolicy.ACCEPT_ALL);

    public static CookieManager getManager() {
        return manager;
    }

    public static void setManager(CookieManager manager) {
        CookieHolder.manager = manager;
    }
}
