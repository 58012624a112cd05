/* Stand-in for the Umeng share SDK's WeChat mini program card (com.umeng.socialize.media), which no registry serves. */
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {
    private String path, userName;

    public UMMin(String url) {
        super(url);
    }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
}
