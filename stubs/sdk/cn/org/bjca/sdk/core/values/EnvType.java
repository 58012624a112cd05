/* Stand-in for the BJCA YWX signing SDK's server environments (cn.org.bjca.sdk.core.values), which no registry serves. */
package cn.org.bjca.sdk.core.values;

public enum EnvType {
    INTEGRATE, PUBLIC
}
