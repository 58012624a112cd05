/*
 * addRoute maps the CA-manager path to its activity in the shared table with one RouteItem,
 * leaving both trailing fields empty.
 */
package a;

import com.therouter.router.RouteItem;
import com.therouter.router.RouteMapKt;

/**
 * One module's route map, as TheRouter's build plugin would generate it from the @Route pages.
 */
public class RouterMap__TheRouter__291188286 {
    public static void addRoute() {
        RouteMapKt.addRouteItem(new RouteItem("/person/CAManagerActivity", "com.alleno.calibrary.ui.CAManagerActivity", "", ""));
    }
}
