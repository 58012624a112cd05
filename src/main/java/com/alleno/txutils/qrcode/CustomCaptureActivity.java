/*
 * Builds its own screen in code with a hint and two buttons, each launching another app for an
 * image. onActivityResult turns the returned photo or picked image into a Bitmap, decode runs
 * ZXing over its pixels, and the outcome goes back through setResult before the activity finishes.
 * A cancelled or empty return leaves the screen open so the user can try again.
 */
package com.alleno.txutils.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.Collections;

/**
 * Reads a QR or bar code from a photo taken with the camera app or an image picked from the album.
 * The result goes back to the caller as "result_type" (1 read, 2 nothing found) and "result_data".
 */
public class CustomCaptureActivity extends AppCompatActivity {
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    /**
     * The caller gets the result in its own onActivityResult under requestCode. It must read
     * result_type there, since the result code is RESULT_OK for both outcomes.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CustomCaptureActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView tip = new TextView(this);
        // The hint asks the user to shoot or pick an image containing a QR code or barcode; the
        // buttons read take photo and choose from album.
        tip.setText("拍摄或选择含二维码/条码的图片");
        root.addView(tip);
        Button camera = new Button(this);
        camera.setText("拍照");
        // No EXTRA_OUTPUT is given, so the camera app returns only a small thumbnail Bitmap in the
        // data extra, which is what onActivityResult reads.
        camera.setOnClickListener(v -> startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA));
        root.addView(camera);
        Button album = new Button(this);
        album.setText("从相册选择");
        album.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALBUM));
        root.addView(album);
        setContentView(root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning here skips setResult and finish, so a cancel keeps this screen up instead of
        // reporting nothing found.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA) {
            bitmap = (Bitmap) data.getParcelableExtra("data");
        } else if (requestCode == REQUEST_ALBUM && data.getData() != null) {
            // try-with-resources closes the stream. A failure to open or decode leaves bitmap
            // null, which is reported as result_type 2.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Any other request code also leaves bitmap null and ends as nothing found.
        String text = bitmap == null ? null : decode(bitmap);
        Intent result = new Intent();
        result.putExtra("result_type", text == null ? 2 : 1);
        result.putExtra("result_data", text == null ? "" : text);
        setResult(RESULT_OK, result);
        finish();
    }

    /** The text of the code in the image, or null when none is found. */
    static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, row by row: a 640 by 480 image needs 307200 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            // TRY_HARDER spends more time searching the image. Any failure, including ZXing's
            // not-found exception, yields null.
            return new MultiFormatReader().decode(image, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
