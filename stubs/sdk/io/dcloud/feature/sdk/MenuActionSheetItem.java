/* Stand-in for the DCloud uni-MP SDK's capsule menu item (io.dcloud.feature.sdk), which no registry serves. */
package io.dcloud.feature.sdk;

public class MenuActionSheetItem {
    public final String title, id;

    public MenuActionSheetItem(String title, String id) {
        this.title = title;
        this.id = id;
    }
}
