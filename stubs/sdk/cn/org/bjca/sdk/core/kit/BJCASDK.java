/* Stand-in for the BJCA YWX certificate/signing SDK (cn.org.bjca.sdk.core), which no registry serves: keeps this
   device's certificate (openId, expiry), stamp image (Base64 PNG) and PIN exemption in SharedPreferences; no PIN UI,
   the certificate screen is a plain dialog. */
package cn.org.bjca.sdk.core.kit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cn.org.bjca.sdk.core.values.EnvType;

public class BJCASDK {
    public static final String PREFS = "bjca_ywx_standin";
    public static final String FAILED = "1001";
    /** Status the SDK gives when the certificate has expired; certUpdate renews it. */
    public static final String CERT_EXPIRED = "004x030";
    private static final long DAY = 86_400_000L;
    private static final long CERT_DAYS = 365;
    private static final BJCASDK INSTANCE = new BJCASDK();
    private Context appContext;
    private EnvType envType = EnvType.PUBLIC;

    public static BJCASDK getInstance() {
        return INSTANCE;
    }

    public void setServerUrl(EnvType envType) {
        this.envType = envType;
    }

    public EnvType getEnvType() {
        return envType;
    }

    public boolean existsCert(Context context) {
        SharedPreferences p = prefs(context);
        return p != null && p.contains("openId");
    }

    public String getStampPic(Context context) {
        SharedPreferences p = prefs(context);
        return p == null ? "" : p.getString("stampPic", "");
    }

    public boolean isPinExempt(Context context) {
        SharedPreferences p = prefs(context);
        return p != null && System.currentTimeMillis() < p.getLong("pinUntil", 0);
    }

    /** Removes this device's certificate and returns its openId ("" when there was none). */
    public String clearCert(Context context) {
        SharedPreferences p = prefs(context);
        if (p == null) return "";
        String openId = p.getString("openId", "");
        p.edit().clear().apply();
        return openId;
    }

    public boolean clearPin(Context context) {
        if (!existsCert(context)) return false;
        prefs(context).edit().remove("pinUntil").apply();
        return true;
    }

    public void certDown(Activity activity, String clientId, String token, YWXListener listener) {
        SharedPreferences p = prefs(activity);
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(clientId)) {
            answer(listener, FAILED, "certificate download needs a client id and a token", null);
            return;
        }
        String openId = UUID.nameUUIDFromBytes((clientId + ":" + token).getBytes(StandardCharsets.UTF_8)).toString();
        p.edit().clear().putString("openId", openId).putString("clientId", clientId)
                .putLong("certUntil", System.currentTimeMillis() + CERT_DAYS * DAY).apply();
        answer(listener, "0", "certificate downloaded", null);
    }

    public void certUpdate(Activity activity, String clientId, YWXListener listener) {
        if (noCert(activity, listener)) return;
        prefs(activity).edit().putLong("certUntil", System.currentTimeMillis() + CERT_DAYS * DAY).apply();
        answer(listener, "0", "certificate renewed", null);
    }

    public void sign(Activity activity, String clientId, List<String> uniqueIds, YWXListener listener) {
        if (noCert(activity, listener)) return;
        SharedPreferences p = prefs(activity);
        if (System.currentTimeMillis() > p.getLong("certUntil", 0)) {
            answer(listener, CERT_EXPIRED, "certificate expired", null);
            return;
        }
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("uniqueIds", uniqueIds == null ? Collections.emptyList() : uniqueIds);
        extra.put("failUniqueIds", Collections.emptyList());
        extra.put("stampPic", p.getString("stampPic", ""));
        answer(listener, "0", "signed", extra);
    }

    public void drawStamp(Activity activity, String clientId, YWXListener listener) {
        if (noCert(activity, listener)) return;
        SharedPreferences p = prefs(activity);
        int drawn = p.getInt("stamps", 0) + 1;
        String stamp = drawStampPng(p.getString("openId", ""), drawn);
        p.edit().putString("stampPic", stamp).putInt("stamps", drawn).apply();
        answer(listener, "0", "stamp saved", Collections.singletonMap("stampPic", stamp));
    }

    public void keepPin(Activity activity, String clientId, int expireDays, YWXListener listener) {
        if (noCert(activity, listener)) return;
        if (expireDays <= 0) {
            answer(listener, FAILED, "PIN exemption needs a positive number of days", null);
            return;
        }
        prefs(activity).edit().putLong("pinUntil", System.currentTimeMillis() + expireDays * DAY).apply();
        answer(listener, "0", "PIN exempt for " + expireDays + " days", null);
    }

    /** Shows the certificate (openId and expiry) in a plain dialog and answers with its openId. */
    public void showCertActivity(Activity activity, String clientId, YWXListener listener) {
        if (noCert(activity, listener)) return;
        String openId = prefs(activity).getString("openId", "");
        new AlertDialog.Builder(activity).setTitle("Certificate").setMessage("openId: " + openId + "\nvalid until: "
                + DateFormat.format("yyyy-MM-dd", prefs(activity).getLong("certUntil", 0))).show();
        answer(listener, "0", "certificate " + openId, null);
    }

    private boolean noCert(Context context, YWXListener listener) {
        if (existsCert(context)) return false;
        answer(listener, FAILED, "no certificate on this device", null);
        return true;
    }

    private SharedPreferences prefs(Context context) {
        if (context != null) appContext = context.getApplicationContext();
        return appContext == null ? null : appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void answer(YWXListener listener, String status, String message, Map<String, Object> extra) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        if (extra != null) m.putAll(extra);
        if (listener != null) listener.callback(new JSONObject(m).toString());
    }

    /** Stands for the user's drawing: the openId's start and the count of drawings, so each one differs. */
    private static String drawStampPng(String openId, int drawn) {
        Bitmap bitmap = Bitmap.createBitmap(240, 96, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawRect(4, 4, 236, 92, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(24);
        canvas.drawText((openId.length() > 8 ? openId.substring(0, 8) : openId) + " #" + drawn, 16, 58, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
