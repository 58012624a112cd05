/*
 * Static Glide helpers put images into ImageViews, with rounded or circular variants and a
 * placeholder shown both while loading and on failure. The instance methods delegate to the same
 * calls for callers that go through getInstance. Saving first obtains a Bitmap, either downloaded
 * by Glide or decoded from base64, then hands it to save. save inserts a JPEG into MediaStore, and
 * each save request ends in exactly one SaveCallback call.
 */
package image;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Loads images (URL, file, resource) into views with Glide, and saves images to the album.
 */
public class ImageLoader {
    /**
     * Eager and stateless: every instance method delegates to Glide or to a static helper.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();

    public interface SaveCallback {
        void success(String filePath);

        void error(String msg);
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public static void load(Context context, ImageView view, Object model) {
        // model may be anything Glide accepts, such as a URL string, File, Uri or resource id.
        Glide.with(context).load(model).into(view);
    }

    public static void loadRounded(Context context, ImageView view, Object model, int radiusDp, int placeholder) {
        // Converts dp to px and truncates; for example, 5 dp at density 2.75 gives 13 px.
        int radius = (int) (radiusDp * context.getResources().getDisplayMetrics().density);
        // Math.max keeps the radius at least 1 px, because Glide's RoundedCorners requires a
        // radius greater than 0; radiusDp 0 therefore becomes 1.
        Glide.with(context).load(model).placeholder(placeholder).error(placeholder)
                .transform(new RoundedCorners(Math.max(radius, 1))).into(view);
    }

    public static void loadAvatar(Context context, ImageView view, Object model, int radiusDp, int placeholder) {
        // The static loadAvatar rounds the corners, while the instance loadAvatar with three
        // arguments crops to a circle.
        loadRounded(context, view, model, radiusDp, placeholder);
    }

    public void loadImage(Context context, ImageView view, Object model) {
        load(context, view, model);
    }

    public void displayImage(Context context, ImageView view, Object model) {
        load(context, view, model);
    }

    public void loadImageWithPlaceholder(Context context, ImageView view, Object model, int placeholder) {
        Glide.with(context).load(model).placeholder(placeholder).error(placeholder).into(view);
    }

    public void loadAvatar(Context context, ImageView view, Object model) {
        // Crops to a circle with no placeholder; for a rounded, placeholder-backed avatar, use the
        // static overload.
        Glide.with(context).load(model).circleCrop().into(view);
    }

    public static void saveImageByUrl(Context context, String url, SaveCallback callback) {
        // A CustomTarget created without a size loads the bitmap at its original size.
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                save(context, bitmap, callback);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.error("图片下载失败");
            }

            // Nothing needs releasing, because the bitmap is used only inside onResourceReady,
            // which saves it synchronously.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * base64: the image's bytes, optionally as a data URL ("data:image/png;base64,...").
     */
    public static void saveImageByBase64(Context context, String base64, SaveCallback callback) {
        Bitmap bitmap = null;
        try {
            // Keeps everything after the first comma, so "data:image/png;base64,XYZ" becomes
            // "XYZ". With no comma, indexOf returns -1 and +1 makes it 0, so the whole string is
            // kept.
            bitmap = ImageUtils.bytes2Bitmap(EncodeUtils.base64Decode(base64.substring(base64.indexOf(',') + 1)));
        } catch (RuntimeException ignored) {
        }
        // A null base64 string, invalid Base64 and undecodable bytes all end here, as a runtime
        // exception or a null bitmap.
        if (bitmap == null) {
            callback.error("图片数据有误");
        } else {
            save(context, bitmap, callback);
        }
    }

    /**
     * Adds the picture to the album (MediaStore) as a JPEG; the callback gets its address.
     */
    private static void save(Context context, Bitmap bitmap, SaveCallback callback) {
        ContentValues values = new ContentValues();
        // Named by the current millisecond, so two saves in the same millisecond get the same
        // display name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // insert can return null; the try block then gets a null stream and the method falls
        // through to the error callback.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // try-with-resources accepts a null resource and simply skips closing it.
        try (OutputStream out = uri == null ? null : context.getContentResolver().openOutputStream(uri)) {
            // JPEG at quality 90; when compress returns false, the method also reports an error.
            if (out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                // Passes the content URI as text rather than a file-system path.
                callback.success(uri.toString());
                // Returns early so that success is never followed by the error callback.
                return;
            }
        } catch (IOException ignored) {
        }
        // Reached on a null URI, a null stream, a failed compression or an IOException.
        callback.error("图片保存失败");
    }
}
