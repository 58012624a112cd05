/*
 * Implements CookieStore by forwarding every call to a store owned by the calling thread, so
 * cookies added on one thread are never visible to another. Each thread's store is created on
 * first use from a fresh CookieManager's default store, and all six operations act only on that
 * store.
 */
package cookie;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * 每个线程使用各自的cookieStore，所有操作都委托给当前线程的cookieStore.
 */

public class ThreadLocalCookieStore implements CookieStore {

    /**
     * Static, so every ThreadLocalCookieStore instance shares the same per-thread stores; a thread
     * that never touches the store never allocates one.
     */
    private static final ThreadLocal<CookieStore> threadStore = new ThreadLocal<CookieStore>() {
        @Override
        protected synchronized CookieStore initialValue() {
            return new CookieManager().getCookieStore();
        }
    };


    /**
     * 获取当前线程的cookieStore，没有时新建
     */
    public CookieStore currentStore() {
        // The first call on a thread triggers initialValue; later calls return that same store.
        return threadStore.get();
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        currentStore().add(uri, cookie);
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return currentStore().get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return currentStore().getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return currentStore().getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        return currentStore().remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        return currentStore().removeAll();
    }
}
