/*
 * Builds an android.resource URI from the package name and the group icon's resource id, so
 * loaders such as Glide can load it like any other URI.
 */
package common;

import com.alleno.prototype.R;
import com.blankj.utilcode.util.Utils;

/**
 * The default avatar of a chat group: the app's group icon.
 */
public class AvatarHelper {
    public static String getDefaultAvatar() {
        return "android.resource://" + Utils.getApp().getPackageName() + "/" + R.drawable.ic_group_icon;
    }
}
