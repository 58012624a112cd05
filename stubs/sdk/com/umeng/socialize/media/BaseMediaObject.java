/* Stand-in for the Umeng share SDK's shared content (com.umeng.socialize.media), which no registry serves. */
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    private final String url;
    private String title, description;
    private UMImage thumb;

    protected BaseMediaObject(String url) {
        this.url = url;
    }

    public String getUrl() { return url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public UMImage getThumb() { return thumb; }
    public void setThumb(UMImage thumb) { this.thumb = thumb; }
}
