/*
 * Both accessors return the same static HomeBadgeProvider; the instance object adds no state of
 * its own.
 */
package reddot;

import com.alleno.prototype.HomeBadgeProvider;

/** Where the views and the update check find the one HomeBadgeProvider. */
public class RedDotProvider {
    public static final RedDotProvider instance = new RedDotProvider();
    public static HomeBadgeProvider provider = new HomeBadgeProvider();

    public static HomeBadgeProvider getInstance() {
        return provider;
    }

    public HomeBadgeProvider getHomeBadgeProvider() {
        return provider;
    }
}
