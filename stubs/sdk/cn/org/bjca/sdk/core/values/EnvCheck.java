/* Stand-in for the BJCA YWX signing SDK's URL-to-environment mapping (cn.org.bjca.sdk.core.values), which no
   registry serves: it knows no vendor URLs, so a URL naming a test or integration server is INTEGRATE, any other PUBLIC. */
package cn.org.bjca.sdk.core.values;

import java.util.Locale;

public class EnvCheck {
    public static EnvType getEnvTypeByUrl(String url) {
        String u = url == null ? "" : url.toLowerCase(Locale.ROOT);
        return u.contains("integrate") || u.contains("test") ? EnvType.INTEGRATE : EnvType.PUBLIC;
    }
}
