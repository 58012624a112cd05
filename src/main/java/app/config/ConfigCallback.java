/*
 * Receives a list of config params on success, or an error code and message.
 */
package app.config;

import com.alleno.txutils.network.model.APPConfigParam;

import java.util.List;

public interface ConfigCallback {
    void onSuccess(List<APPConfigParam> data);
    void onFailure(int code, String msg);
}
