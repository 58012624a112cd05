/* Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: no WeChat app exists here, so
   a share starts and then fails unless a test marks the platform's app installed (setAppInstalled). */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.EnumSet;
import java.util.Set;

public class ShareAction {
    private static final Set<SHARE_MEDIA> INSTALLED = EnumSet.noneOf(SHARE_MEDIA.class);
    private static ShareAction lastShare;
    private String text;
    private BaseMediaObject media;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = {};
    private UMShareListener listener;

    /**
     * The activity is ignored here; the Umeng class uses it to start the share.
     */
    public ShareAction(Activity activity) {
    }

    public static synchronized void setAppInstalled(SHARE_MEDIA platform, boolean installed) {
        if (installed) INSTALLED.add(platform); else INSTALLED.remove(platform);
    }

    /** The last ShareAction shared or opened. */
    public static synchronized ShareAction getLastShare() {
        return lastShare;
    }

    public ShareAction withText(String text) { this.text = text; return this; }
    public ShareAction withMedia(BaseMediaObject media) { this.media = media; return this; }
    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }
    public ShareAction setDisplayList(SHARE_MEDIA... list) { displayList = list; return this; }
    public ShareAction setCallback(UMShareListener listener) { this.listener = listener; return this; }

    public String getText() { return text; }
    public BaseMediaObject getMedia() { return media; }
    public SHARE_MEDIA getPlatform() { return platform; }

    public void share() {
        boolean installed;
        synchronized (ShareAction.class) {
            lastShare = this;
            installed = INSTALLED.contains(platform);
        }
        if (listener == null) return;
        listener.onStart(platform);
        if (installed) listener.onResult(platform);
        else listener.onError(platform, new Throwable("WeChat is not installed"));
    }

    /** Shows no board: acts as if the first platform of the display list was picked, then as share(). */
    public void open() {
        if (displayList.length > 0) platform = displayList[0];
        share();
    }

    /**
     * The config is ignored since no board is shown; in the Umeng SDK it styles the share board.
     */
    public void open(ShareBoardConfig config) {
        open();
    }
}
