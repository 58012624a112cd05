/*
 * addRoute adds three routes to the table that RouteMapKt keeps, each mapping a path to an
 * activity's class name, with both trailing fields empty.
 */
package a;

import com.therouter.router.RouteItem;
import com.therouter.router.RouteMapKt;

/**
 * One module's route map, as TheRouter's build plugin would generate it from the @Route pages.
 */
public class RouterMap__TheRouter__1264849595 {
    public static void addRoute() {
        RouteMapKt.addRouteItem(new RouteItem("/contact/dept_list", "com.alleno.prototype.module.contacts.activity.ContactDeptListActivity", "", ""));
        // This path names the same activity as the department-list path above, so both paths open
        // one screen.
        RouteMapKt.addRouteItem(new RouteItem("/contact/ContactMultiDeptChooseActivity", "com.alleno.prototype.module.contacts.activity.ContactDeptListActivity", "", ""));
        RouteMapKt.addRouteItem(new RouteItem("/person/treatRecord", "com.alleno.prototype.module.session.activity.TeamMessageActivity", "", ""));
    }
}
