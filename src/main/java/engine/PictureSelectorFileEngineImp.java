/*
 * Implements the picker's URI-to-file hook by copying each picked item into the sandbox and
 * reporting the result through the listener.
 */
package engine;

import android.content.Context;

import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.utils.SandboxTransformUtils;

/**
 * Copies a picked item (a content URI) into the app's own storage, so it can be read as a file.
 */
public class PictureSelectorFileEngineImp implements UriToFileTransformEngine {

    public static PictureSelectorFileEngineImp create() {
        return new PictureSelectorFileEngineImp();
    }

    @Override
    public void onUriToFileAsyncTransform(Context context, String srcPath, String mineType, OnKeyValueResultCallbackListener call) {
        // With no callback, nothing is copied.
        if (call != null) {
            // The copy runs on the calling thread before the callback; the callback gets the
            // source path as the key and the copy's path as the value.
            call.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType));
        }
    }
}
