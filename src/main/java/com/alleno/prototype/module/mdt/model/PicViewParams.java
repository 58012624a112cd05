/*
 * Read-only: image addresses as strings, and init, the position in images of the image shown
 * first.
 */
package com.alleno.prototype.module.mdt.model;

import java.util.List;

/**
 * Images a page shows full screen, and the one shown first.
 */
public class PicViewParams {
    private List<String> images;
    private int init;

    public List<String> getImages() {
        return images;
    }

    public int getInit() {
        return init;
    }
}
