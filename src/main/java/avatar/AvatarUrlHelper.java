/*
 * Builds an android.resource address that points at one of this package's bundled mipmaps, chosen
 * by gender.
 */
package avatar;

import com.alleno.prototype.R;
import com.blankj.utilcode.util.Utils;

/** The default avatar of a person without a photo, by gender ("0"/0 = female), as an image address. */
public class AvatarUrlHelper {
    public static String getAvatarUrl(String name, Object gender) {
        // String.valueOf lets both the String "0" and Integer 0 match; null becomes "null" and
        // gives the male image.
        int res = "0".equals(String.valueOf(gender)) ? R.mipmap.ic_female : R.mipmap.ic_male;
        return "android.resource://" + Utils.getApp().getPackageName() + "/" + res;
    }
}
