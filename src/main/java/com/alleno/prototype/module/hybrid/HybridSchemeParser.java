package com.alleno.prototype.module.hybrid;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import miniapp.MiniAppLauncher;

import com.blankj.utilcode.util.RegexUtils;
import com.alleno.prototype.module.mdt.MDTWebActivity;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;
import com.alleno.txutils.util.ToastHelper2;

import web.UrlChecker;

import java.util.List;

import app.config.RouterHelper;

import app.logger.Logger2;

public class HybridSchemeParser {

    public enum URlType {
        H5, TINY_APP, NATIVE, MPAAS, UNIMP, UNKNOWN
    }

    /**
     * Shared by the whole process. routeUrl sets it before any check, so it also holds URLs that
     * end up not routed.
     */
    private static String currentUrl = "";

    /**
     * 路由为H5 URL做了扩展协议, 真正的URL放在参数: URL的最后面, 如: alleno1260doctor://h5/mdt/meetings?url=
     * file:///android_asset/h5pages//index.htm#/pages/mdt/my-meetings?key1=1&key2=2
     * 该方法用于获取真正的URL
     *
     * @return 返回解析后的url, 如果原url不支持, 则返回原url
     */
    public static String extractTargetUrl(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return url;
            }
            // 扩展协议
            if (url.startsWith("alleno1260doctor://tinyapp")) {
                // With no '?' indexOf returns -1, so the substring starts at 0 and the whole URL
                // is searched for "url=".
                url = url.substring(url.indexOf("?") + 1);
                int startIndex = url.indexOf("url=");
                if (startIndex >= 0) {
                    // Skipping the 4 characters of "url=" keeps everything after it, later '&'
                    // pairs included: "unimp?appid=A1&url=pages/x?k=1" gives "pages/x?k=1".
                    url = url.substring(startIndex + 4);
                } else {
                    url = null;
                }
            } else if (url.startsWith("alleno1260doctor://unimp")) {
                url = url.substring(url.indexOf("?") + 1);
                int startIndex = url.indexOf("url=");
                if (startIndex >= 0) {
                    url = url.substring(startIndex + 4);
                } else {
                    url = null;
                }
            } else if (url.startsWith("alleno1260doctor://h5")) {
                url = url.substring(url.indexOf("?") + 1);
                int startIndex = url.indexOf("url=");
                //递归解析
                url = startIndex >= 0 ? extractTargetUrl(url.substring(startIndex + 4)) : null;
            } else if (url.startsWith("http")) {
                //提取最后一个#后面的页面
                int startIndex = url.lastIndexOf("#");
                if (startIndex >= 0) {
                    url = url.substring(startIndex + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static URlType parseUrlType(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return URlType.UNKNOWN;
            }
            // 扩展协议
            if (url.startsWith("alleno1260doctor://tinyapp")) {
                return URlType.TINY_APP;
            } else if (url.startsWith("mpaas")) {
                return URlType.MPAAS;
            } else if (url.startsWith("alleno1260doctor://unimp")) {
                return URlType.UNIMP;
            } else if (url.startsWith("alleno1260doctor://h5") || RegexUtils.isURL(url)) {
                return URlType.H5;
            } else if (url.startsWith("alleno1260doctor")) {
                return URlType.NATIVE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return URlType.UNKNOWN;
    }

    /**
     * 用于路由同时需为URL追加参数的场景
     */
    public static String appendParams(String baseUrl, List<Pair<String, String>> params) {
        try {
            // Null or empty params return baseUrl unchanged.
            if (params != null && params.size() > 0) {
                //去掉协议头后, 判断URL中是否有了?号, 如果有, 则追加&, 如果没有则添加一个?号
                String url = extractTargetUrl(baseUrl);
                if (url == null) {
                    url = baseUrl;
                }
                // A URL that already ends with '?' gets no extra separator.
                if (url.contains("?")) {
                    if (!url.endsWith("?")) {
                        baseUrl += "&";
                    }
                } else {
                    baseUrl += "?";
                }
                for (int i = 0; i < params.size(); i++) {
                    Pair<String, String> pair = params.get(i);
                    // Pairs are joined without encoding; [(a,1),(b,2)] on "x" gives "x?a=1&b=2".
                    baseUrl += String.format("%s%s=%s", (i == 0 ? "" : "&"), pair.first, pair.second);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a target URL the parameters go on baseUrl itself.
        return baseUrl;
    }

    /**
     * 路由跳转, 如果是Scheme协议, 则路由到对应的页面并返回true; 否则返回false
     */
    public static boolean routeUrl(Context activity, HybridActivityParams hybridActivityParams) {
        try {
            String url = hybridActivityParams.getUrl();
            Logger2.log("web url: " + url);
            HybridSchemeParser.setCurrentUrl(url);
            // When UrlChecker intercepts the URL it counts as handled, and nothing below runs.
            if (UrlChecker.intercept(url)) {
                return true;
            }

            //判断是否属于对应的Schema协议
            if (TextUtils.isEmpty(url) || !url.startsWith("alleno1260doctor")) {
                // Empty URLs and URLs outside the scheme, such as an https page, are left to the
                // caller by returning false.
                return false;
            }

            // 扩展协议
            if (url.startsWith("alleno1260doctor://unimp")
                    || url.startsWith("alleno1260doctor://tinyapp")) {
                url = url.substring(url.indexOf("?") + 1);
                // The appid is the text between the first '=' and the first '&', or the end:
                // "unimp?appid=A1&url=pages/x" and "unimp?appid=A1" give "A1".
                int appidEnd = url.indexOf("&");
                String appid = url.substring(url.indexOf("=") + 1, appidEnd >= 0 ? appidEnd : url.length());
                String path = null;
                // Without "url=" the path stays null and the mini app is opened with no page.
                int startIndex = url.indexOf("url=");
                if (startIndex >= 0) {
                    path = url.substring(startIndex + 4);
                }
                MiniAppLauncher.openAndRecord(appid, path);
            } else if (url.startsWith("alleno1260doctor://h5")) {
                // Unlike extractTargetUrl this does not recurse. It also replaces the URL inside
                // the caller's params object, so after the call the caller sees the unwrapped
                // target, or null when there is no "url=".
                url = url.substring(url.indexOf("?") + 1);
                int startIndex = url.indexOf("url=");
                String targetUrl = startIndex >= 0 ? url.substring(startIndex + 4) : null;

                hybridActivityParams.setUrl(targetUrl);
                Intent intent = new Intent(activity, MDTWebActivity.class);
                // The web activity receives the params under the "activity_params" extra.
                intent.putExtra("activity_params", hybridActivityParams);
                activity.startActivity(intent);
            } else if (url.startsWith("alleno1260doctor")) {
                // Any other scheme URL is passed whole to RouterHelper.
                RouterHelper.navigateByUrl(url);
            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            // Any exception shows a toast and returns true, so the caller does not go on to load
            // the URL itself.
            ToastHelper2.showShortToast("路由异常");
            e.printStackTrace();
            //异常时视为已处理
            return true;
        }
    }

    public static String getCurrentUrl() {
        return currentUrl;
    }

    public static void setCurrentUrl(String url) {
        currentUrl = url;
    }
}
