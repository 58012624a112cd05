/* Stand-in for the DCloud uni-MP SDK's start-up settings (io.dcloud.feature.sdk), which no registry serves. */
package io.dcloud.feature.sdk;

import java.util.List;

public class DCSDKInitConfig {
    public boolean capsule, enableBackground;
    public String menuDefFontSize, menuDefFontColor, menuDefFontWeight;
    public List<MenuActionSheetItem> menuActionSheetItems;

    public static class Builder {
        private final DCSDKInitConfig c = new DCSDKInitConfig();

        public Builder setCapsule(boolean v) { c.capsule = v; return this; }
        public Builder setMenuDefFontSize(String v) { c.menuDefFontSize = v; return this; }
        public Builder setMenuDefFontColor(String v) { c.menuDefFontColor = v; return this; }
        public Builder setMenuDefFontWeight(String v) { c.menuDefFontWeight = v; return this; }
        public Builder setMenuActionSheetItems(List<MenuActionSheetItem> v) { c.menuActionSheetItems = v; return this; }
        public Builder setEnableBackground(boolean v) { c.enableBackground = v; return this; }
        public DCSDKInitConfig build() { return c; }
    }
}
