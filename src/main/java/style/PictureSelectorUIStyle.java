/*
 * Builds a new PictureSelectorStyle on every call.
 */
package style;

import com.alleno.prototype.R;
import com.blankj.utilcode.util.ColorUtils;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.TitleBarStyle;

/**
 * The picker in the app's colours: its title bars in the primary colour.
 */
public class PictureSelectorUIStyle {

    public static PictureSelectorStyle create() {
        TitleBarStyle titleBar = new TitleBarStyle();
        // Both the normal and the preview title bars take colorPrimary, read through ColorUtils at
        // build time.
        titleBar.setTitleBackgroundColor(ColorUtils.getColor(R.color.colorPrimary));
        titleBar.setPreviewTitleBackgroundColor(ColorUtils.getColor(R.color.colorPrimary));
        PictureSelectorStyle style = new PictureSelectorStyle();
        style.setTitleBarStyle(titleBar);
        return style;
    }
}
