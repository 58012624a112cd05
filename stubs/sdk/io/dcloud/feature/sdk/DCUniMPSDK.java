/* Stand-in for the DCloud uni-MP host SDK (io.dcloud.feature.sdk), which no registry serves: keeps released
   mini programs under files/unimp/<appId> and opens them in UniMPHostActivity, which shows only the splash view. */
package io.dcloud.feature.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

public class DCUniMPSDK {
    public interface ReleaseCallBack { void onCallBack(int code, Object pArgs); }
    public interface InitCallBack { void onInitFinished(boolean success); }
    public interface MenuClickCallBack { void onClick(String appId, String action); }

    /** One openUniMP call. */
    public record OpenRecord(String appId, String redirectPath, JSONObject extraData) {}

    /** Every mini program opened so far, oldest first (for tests). */
    public static final List<OpenRecord> OPENED = Collections.synchronizedList(new ArrayList<>());

    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();
    private Context appContext;
    private DCSDKInitConfig config;
    private MenuClickCallBack menuCallBack;

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, DCSDKInitConfig config, InitCallBack callBack) {
        appContext = context.getApplicationContext();
        this.config = config;
        if (callBack != null) callBack.onInitFinished(true);
    }

    public DCSDKInitConfig getConfig() {
        return config;
    }

    public void setDefMenuButtonClickCallBack(MenuClickCallBack callBack) {
        menuCallBack = callBack;
    }

    /** Plays a tap on a capsule menu item (an id given to DCSDKInitConfig.Builder.setMenuActionSheetItems). */
    public void fireMenuAction(String appId, String action) {
        if (menuCallBack != null) menuCallBack.onClick(appId, action);
    }

    public void releaseWgtToRunPath(String appId, UniMPReleaseConfiguration conf, ReleaseCallBack callBack) {
        File wgt = conf == null || conf.wgtPath == null ? null : new File(conf.wgtPath);
        File dir = runDir(appId);
        if (wgt == null || !wgt.isFile() || dir == null) {
            callBack.onCallBack(-1, "wgt file not found: " + (wgt == null ? null : wgt.getPath()));
            return;
        }
        try {
            deleteTree(dir);
            if (!dir.mkdirs()) throw new IOException("cannot create " + dir);
            if (!unzip(wgt, dir)) Files.copy(wgt.toPath(), new File(dir, appId + ".wgt").toPath());
            callBack.onCallBack(1, dir.getPath());
        } catch (IOException e) {
            deleteTree(dir);
            callBack.onCallBack(-1, e.toString());
        }
    }

    public boolean isExistsApp(String appId) {
        File dir = runDir(appId);
        String[] names = dir == null ? null : dir.list();
        return names != null && names.length > 0;
    }

    /** {"name","code"} from the released manifest.json ("version" object, else its top level), or null. */
    public JSONObject getAppVersionInfo(String appId) {
        JSONObject m = readManifest(appId);
        if (m == null) return null;
        JSONObject v = m.optJSONObject("version");
        if (v == null) v = m;
        try {
            return new JSONObject().put("name", v.optString("name")).put("code", v.optString("code"));
        } catch (JSONException e) {
            return null;
        }
    }

    public void openUniMP(Context context, String appId, UniMPOpenConfiguration conf) throws Exception {
        if (appContext == null) appContext = context.getApplicationContext();
        if (!isExistsApp(appId)) throw new Exception("mini program not released: " + appId);
        if (conf == null) conf = new UniMPOpenConfiguration();
        Intent intent = new Intent(context, UniMPHostActivity.class)
                .putExtra(UniMPHostActivity.EXTRA_APP_ID, appId)
                .putExtra(UniMPHostActivity.EXTRA_SPLASH, conf.splashClass == null ? null : conf.splashClass.getName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // redirectPath and extraData reach only OPENED and are never handed to the host screen,
        // whereas the SDK passes them to the mini program it opens.
        OPENED.add(new OpenRecord(appId, conf.redirectPath, conf.extraData));
    }

    /** Starts the intent from the mini program's host screen when it is open, else from the application. */
    public void startActivityForUniMPTask(String appId, Intent intent) {
        UniMPHostActivity host = UniMPHostActivity.running;
        Context from = host != null && appId != null && appId.equals(host.getAppId()) ? host : appContext;
        if (!(from instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    JSONObject readManifest(String appId) {
        File dir = runDir(appId);
        File f = dir == null ? null : new File(dir, "manifest.json");
        if (f == null || !f.isFile()) return null;
        try {
            return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private File runDir(String appId) {
        if (appContext == null || appId == null || !appId.matches("[\\w-]+")) return null;
        return new File(appContext.getFilesDir(), "unimp/" + appId);
    }

    private static boolean unzip(File wgt, File dir) throws IOException {
        boolean any = false;
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(wgt))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File out = new File(dir, e.getName());
                if (!out.getCanonicalPath().startsWith(root)) throw new IOException("entry outside the app: " + e.getName());
                if (e.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    Files.copy(in, out.toPath());
                    any = true;
                }
            }
        } catch (ZipException e) {
            return false;
        }
        return any;
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }
}
