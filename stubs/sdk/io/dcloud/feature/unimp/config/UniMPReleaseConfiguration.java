/* Stand-in for the DCloud uni-MP SDK's release options (io.dcloud.feature.unimp.config), which no registry serves. */
package io.dcloud.feature.unimp.config;

public class UniMPReleaseConfiguration {
    public String wgtPath;
}
