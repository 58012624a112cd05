/*
 * Draws a 96-pixel square ARGB bitmap holding a filled anti-aliased circle whose colour depends on
 * gender, with the name's final character drawn in white on top when a name is given.
 */
package avatar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

/** A round avatar showing the last character of a name, pink for women (gender 0), blue otherwise. */
public class AvatarGenerator {
    public static Bitmap createDefaultAvatar(String name, int gender) {
        int size = 96;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(gender == 0 ? Color.rgb(0xF0, 0x7C, 0x9A) : Color.rgb(0x4A, 0x90, 0xE2));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // A null or empty name leaves just the coloured circle.
        if (!TextUtils.isEmpty(name)) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(size * 0.45f);
            paint.setTextAlign(Paint.Align.CENTER);
            String text = name.substring(name.length() - 1);
            // Half of descent plus ascent (ascent is negative) is subtracted from the centre, so
            // the glyphs sit vertically centred instead of resting on the middle line.
            canvas.drawText(text, size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        }
        return bitmap;
    }
}
