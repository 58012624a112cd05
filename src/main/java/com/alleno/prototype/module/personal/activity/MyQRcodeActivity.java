/*
 * Builds the doctor's card screen. initView reads the session's User, fills in the avatar, name
 * and department, and draws a QR code of a card link keyed by the username. The code is made by
 * createQrCode, which SharePatientClientActivity also uses. initView looks views up by id, so it
 * must run after the layout from getViewByXml is set.
 */
package com.alleno.prototype.module.personal.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseTitleActivity;
import com.alleno.prototype.module.personal.model.User;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import account.UserHelper;
import app.session.UserSession;
import image.ImageLoader;

/** My QR code: a code of my doctor card page that patients scan, with my name and department. */
public class MyQRcodeActivity extends BaseTitleActivity {

    @Override
    protected void setTitleName(TextView tvTitle) {
        tvTitle.setText("我的二维码");
    }

    @Override
    public int getViewByXml() {
        return R.layout.activity_my_qrcode;
    }

    @Override
    public void initView() {
        User user = UserSession.loadUserAs(User.class);
        // The image shown is whatever UserHelper.getAvatarOrIcon returns for the user, with a
        // gender icon picked from the user's gender; the 4 is handed to ImageLoader as it stands.
        ImageLoader.loadAvatar(this, findViewById(R.id.iv_qrcode_avatar), UserHelper.getAvatarOrIcon(user), 4, UserHelper.getGenderIcon(user.getGender()));
        ((TextView) findViewById(R.id.tv_qrcode_name)).setText(user.getName());
        ((TextView) findViewById(R.id.tv_qrcode_dept)).setText(user.getDept_name());
        // Only the username query value differs between doctors, so each doctor's code opens that
        // doctor's own card page.
        String card = "https://clinic.example:28081/front/ehospital-doctor/#/doctorCard?username=" + user.getUsername();
        ((ImageView) findViewById(R.id.iv_qrcode)).setImageBitmap(createQrCode(card, 480));
    }

    /** A black-on-white QR code of the text, size pixels square; null if the text cannot be encoded. */
    static Bitmap createQrCode(String text, int size) {
        try {
            // Asking for size by size gives a matrix of that many cells, e.g. 480 by 480 here, so
            // each cell maps to one pixel below.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                // The fill is row-major: cell (x, y) lands at index y * size + x, which is the
                // layout createBitmap reads. For example, x 3, y 2 at size 480 gives index 963.
                for (int x = 0; x < size; x++) pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // An encoding failure comes back as a null bitmap, which the callers pass straight to
            // setImageBitmap.
            return null;
        }
    }
}
