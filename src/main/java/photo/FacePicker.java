/*
 * Takes one face photo for the activity that owns it. pick() asks for the camera permission if
 * needed, or else starts the camera. The activity must forward its permission and activity results
 * to handlePermissionsResult() and handleActivityResult(). The returned thumbnail is saved as a
 * JPEG in the photo cache folder, and the file, or an error, goes to the callback.
 */
package photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alleno.txutils.network.callback.SimpleCallback2;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.util.MediaFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Takes a face photo with the camera (asking for the camera permission first) and hands over its file. */
public class FacePicker {
    /**
     * The same code is used for both the permission request and the camera start, and
     * handleActivityResult() filters on it.
     */
    static final int REQUEST_FACE = 0x5201;
    private final Activity activity;
    private SimpleCallback2<File> callback;
    /**
     * Set only while a permission request from pick() is pending. Permission results that arrive
     * without it are ignored.
     */
    private boolean waitingForPermission;

    public FacePicker(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(SimpleCallback2<File> callback) {
        this.callback = callback;
    }

    public void pick() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            waitingForPermission = true;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_FACE);
            return;
        }
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_FACE);
    }

    /** Takes the photo once the permission asked for by pick() is granted. */
    public void handlePermissionsResult() {
        // The flag is cleared first, so a second result for the same request is ignored.
        if (!waitingForPermission) return;
        waitingForPermission = false;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // The permission is now granted, so pick() passes its check and starts the camera.
            pick();
        } else if (callback != null) {
            callback.onError(new TxException("没有相机权限"));
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other codes, a cancelled camera, or no callback are ignored; in that last
        // case nobody hears about the photo.
        if (requestCode != REQUEST_FACE || resultCode != Activity.RESULT_OK || callback == null) return;
        // The capture intent sets no output file, so the photo is read as the Bitmap in the "data"
        // extra.
        Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        // A millisecond timestamp makes the name unique, for example face_1700000000000.jpg.
        File file = bitmap == null ? null : new File(MediaFileUtils.getCacheSubDir("photo"), "face_" + System.currentTimeMillis() + ".jpg");
        if (file != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Compresses to JPEG at quality 90 and reports success only after the write;
                // try-with-resources closes the stream either way.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                callback.onSuccess(file);
                return;
            } catch (IOException ignored) {
            }
        }
        // Reached when there was no bitmap or writing threw IOException, so every failure ends in
        // the same error.
        callback.onError(new TxException("拍照失败"));
    }
}
