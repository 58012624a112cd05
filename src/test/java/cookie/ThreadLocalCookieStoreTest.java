/*
 * CookieHolder's shared manager must keep a separate cookie store for each thread. A cookie
 * received on the test thread comes back as a Cookie header on that thread, while the same store
 * object, read from another thread, holds nothing. The removals at the end act only on the test
 * thread's cookies.
 */
package cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The shared cookie manager keeps one cookie store per thread. */
public class ThreadLocalCookieStoreTest {
    @Test
    public void cookiesStayWithTheThreadThatGotThem() throws Exception {
        URI uri = URI.create("https://app.example/api");
        CookieHolder.getManager().put(uri, Collections.singletonMap("Set-Cookie", List.of("sid=42")));
        CookieStore store = CookieHolder.getManager().getCookieStore();
        // The manager turns the stored cookie into a "name=value" Cookie header for the same URI.
        assertEquals("sid=42", CookieHolder.getManager().get(uri, Collections.emptyMap()).get("Cookie").get(0));

        AtomicReference<List<HttpCookie>> elsewhere = new AtomicReference<>();
        // The store object fetched on the test thread is used here, so it must look up the calling
        // thread's cookies on every call.
        Thread other = new Thread(() -> elsewhere.set(store.get(uri)));
        other.start();
        other.join();
        assertTrue(elsewhere.get().isEmpty());

        // Removing a cookie that was never stored reports false, which means no change.
        assertFalse(store.remove(uri, new HttpCookie("other", "1")));
        // removeAll reports true because this thread's store still held sid, and it leaves
        // getCookies empty.
        assertTrue(store.removeAll());
        assertTrue(store.getCookies().isEmpty());
    }
}
