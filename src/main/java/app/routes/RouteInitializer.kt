/*
 * Gathers static entry points for router setup. prepare and initRouter have empty bodies, while
 * registerRoutes calls addRoute on each of four imported route-map classes in a fixed order.
 */
package app.routes

import a.RouterMap__TheRouter__11570506
import a.RouterMap__TheRouter__1264849595
import a.RouterMap__TheRouter__2012117881
import a.RouterMap__TheRouter__291188286

import android.content.Context

import com.therouter.router.interceptor.InterceptorCallback

object RouteInitializer {
    /**
     * JvmStatic lets Java callers invoke these methods on the class directly, without going
     * through INSTANCE.
     */
    @JvmStatic
    fun prepare() {
    }
    @JvmStatic
    fun initRouter(context: Context?, callback: InterceptorCallback) {
    }

    // 逐个注册生成的路由表，单个失败不影响其余
    @JvmStatic
    fun registerRoutes() {
        try {
            RouterMap__TheRouter__11570506.addRoute()
        } catch (e: Throwable) {
            // The error is only printed, so a failed table leaves its routes unregistered and the
            // caller gets no signal.
            e.printStackTrace()
        }
        try {
            RouterMap__TheRouter__1264849595.addRoute()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            RouterMap__TheRouter__2012117881.addRoute()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            RouterMap__TheRouter__291188286.addRoute()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
