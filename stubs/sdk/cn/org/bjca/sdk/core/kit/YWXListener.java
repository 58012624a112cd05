/* Stand-in for the BJCA YWX signing SDK's result listener (cn.org.bjca.sdk.core.kit), which no registry serves. */
package cn.org.bjca.sdk.core.kit;

public interface YWXListener {
    /** resultJson: a ResultBean as JSON ({"status":"0","message":...}). */
    void callback(String resultJson);
}
