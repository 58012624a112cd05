/*
 * Registers one route in the shared table: addRoute maps the login path to the login activity's
 * class name, leaving both trailing fields empty.
 */
package a;

import com.therouter.router.RouteItem;
import com.therouter.router.RouteMapKt;

/**
 * One module's route map, as TheRouter's build plugin would generate it from the @Route pages.
 */
public class RouterMap__TheRouter__11570506 {
    public static void addRoute() {
        RouteMapKt.addRouteItem(new RouteItem("/login/activity", "com.alleno.prototype.module.login.LoginActivity", "", ""));
    }
}
