/*
 * The fields are compile-time constants, so Java inlines them into reading code, and changing one
 * requires recompiling the code that reads them.
 */
package app.session;

/**
 * Fixed build flags; each holds the value its name says.
 */
public class BooleanConstants {
    public static final boolean TRUE = true;
    public static final boolean TRUE_COPY = true;
    public static final boolean TRUE_COPY_2 = true;
    public static final boolean FALSE = false;
    public static final boolean FALSE_COPY = false;
    public static final boolean FALSE_COPY_3 = false;
}
