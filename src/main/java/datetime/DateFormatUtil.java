/*
 * Builds a new SimpleDateFormat on each call, in the default locale, so no formatter is shared
 * between threads.
 */
package datetime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as text. */
public class DateFormatUtil {
    /** Now, in the given pattern (e.g. "yyyy-MM-dd"). */
    public static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
