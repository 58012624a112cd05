/* Stand-in for the DCloud uni-MP SDK's capsule button colours (io.dcloud.feature.sdk), which no registry serves. */
package io.dcloud.feature.sdk;

public class DCUniMPCapsuleButtonStyle {
    public String backgroundColor, highlightColor, borderColor, textColor;

    public void setBackgroundColor(String v) { backgroundColor = v; }
    public void setHighlightColor(String v) { highlightColor = v; }
    public void setBorderColor(String v) { borderColor = v; }
    public void setTextColor(String v) { textColor = v; }
}
