/* Stand-in for the Umeng share SDK's image (com.umeng.socialize.media), which no registry serves. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject {
    public UMImage(Context context, String url) {
        super(url);
    }
}
