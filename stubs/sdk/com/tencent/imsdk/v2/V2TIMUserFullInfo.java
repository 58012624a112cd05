/* Stand-in for the Tencent IM SDK user profile (com.tencent.imsdk.v2), which no registry serves here. */
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {
    private String faceUrl;
    private String nickname;

    public void setFaceUrl(String faceUrl) { this.faceUrl = faceUrl; }
    public String getFaceUrl() { return faceUrl; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getNickName() { return nickname; }
}
