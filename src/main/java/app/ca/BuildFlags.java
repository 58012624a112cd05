/*
 * Constant flags; integrateEnabled makes init pick the integrate CA environment.
 */
package app.ca;

public final class BuildFlags {
    public static final Boolean integrateEnabled = false;
    public static final Boolean integrateMode = integrateEnabled;
}
