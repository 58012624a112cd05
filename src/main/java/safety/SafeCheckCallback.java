/*
 * The callback that delivers a check's level and message.
 */
package safety;

import com.alleno.txutils.util.imp.CheckLevel;

/**
 * Receives the environment check's level and message once the user has confirmed it.
 */
public interface SafeCheckCallback {
    void onResult(CheckLevel level, String message);
}
