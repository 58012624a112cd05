/* Stand-in for the XiKang video SDK's device entry (com.xikang.xksocket.bean), which no registry serves. */
package com.xikang.xksocket.bean;

public class DeviceBean {
    private String deviceToken;
    private String status;

    public String getDeviceToken() { return deviceToken; }
    public void setDeviceToken(String deviceToken) { this.deviceToken = deviceToken; }
    /** "0" online, "1" offline. */
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
