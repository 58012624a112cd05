/* Stand-in for Luban (top.zibin.luban), which no registry serves: scales each image so its longer
   side is at most 1280 px and writes it as JPEG (quality 80) into the cache dir. */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1280;

    private final Context context;
    private final List<File> files = new ArrayList<>();

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        files.add(file);
        return this;
    }

    public Luban load(String path) {
        return load(new File(path));
    }

    public List<File> get() throws IOException {
        List<File> out = new ArrayList<>();
        for (File f : files) out.add(compress(f));
        return out;
    }

    private File compress(File src) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getPath(), opts);
        int longer = Math.max(opts.outWidth, opts.outHeight);
        if (longer <= 0) return src;
        opts.inJustDecodeBounds = false;
        // The sample size doubles until the decoded longer side fits: a 4000 px side gives size 4
        // (1000 px). Unlike Luban, which by default leaves files under 100 KB as they are, this
        // stub re-encodes every readable image.
        opts.inSampleSize = 1;
        while (longer / opts.inSampleSize > MAX_SIDE) opts.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), opts);
        if (bitmap == null) return src;
        File dir = new File(context.getCacheDir(), "luban");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File dest = new File(dir, System.nanoTime() + ".jpg");
        try (OutputStream os = new FileOutputStream(dest)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        } finally {
            bitmap.recycle();
        }
        return dest;
    }
}
