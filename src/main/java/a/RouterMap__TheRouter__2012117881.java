/*
 * addRoute maps the hybrid web-page path and the debug path to their activities, adding one
 * RouteItem each, with both trailing fields empty.
 */
package a;

import com.therouter.router.RouteItem;
import com.therouter.router.RouteMapKt;

/**
 * One module's route map, as TheRouter's build plugin would generate it from the @Route pages.
 */
public class RouterMap__TheRouter__2012117881 {
    public static void addRoute() {
        RouteMapKt.addRouteItem(new RouteItem("/hybrid/web_activity", "com.alleno.prototype.module.mdt.MDTWebActivity", "", ""));
        RouteMapKt.addRouteItem(new RouteItem("/debug/MiddlerWareActivity", "com.alleno.prototype.module.debug.MiddlerWareActivity", "", ""));
    }
}
