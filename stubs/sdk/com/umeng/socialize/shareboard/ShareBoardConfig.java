/* Stand-in for the Umeng share SDK's share board settings (com.umeng.socialize.shareboard), which no registry serves. */
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public boolean indicatorVisible = true;

    public void setIndicatorVisibility(boolean visible) {
        indicatorVisible = visible;
    }
}
