/*
 * Only setters exist here; the two lists are stored as given rather than copied, and both stay
 * null until set.
 */
package com.alleno.prototype.module.session.model;

import java.util.List;

/**
 * A note made from ticked chat messages: their lines ("nick：text") and image URLs.
 */
public class CreateImaTextNote {
    private List<String> contents;
    private List<String> images;

    public void setContents(List<String> contents) {
        this.contents = contents;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
