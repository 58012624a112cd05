/*
 * Wraps TheRouter navigation. It builds routes with extras, turns scheme URLs into a route path
 * plus query parameters, and opens web and external links. It also installs an interceptor that
 * stops navigation when a route's target class cannot be loaded. navigateByUrl feeds
 * navigateWithParams, which is the shared path for string extras, while the other methods call
 * TheRouter.build directly.
 */
package app.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.alleno.txutils.util.StringHelper;
import com.alleno.txutils.util.ToastHelper2;
import com.therouter.TheRouter;
import com.therouter.router.Navigator;
import com.therouter.router.NavigatorKt;
import com.therouter.router.RouteItem;
import com.therouter.router.RouteMapKt;

import app.session.BooleanConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import app.logger.Logger2;
import com.therouter.router.interceptor.InterceptorCallback;
import com.therouter.router.interceptor.RouterInterceptor;

/**
 * 页面路由工具类
 */

public class RouterHelper {

    /**
     * Uses the multi-choose route when BooleanConstants.TRUE_COPY is set; both routes get the same
     * selection extras and return their result under requestCode.
     */
    public static void startDeptListForResult(Activity mActivity, int requestCode, String sectionId, ArrayList<String> selectIds) {
        Navigator navigator = TheRouter.build("/contact/dept_list");
        if (BooleanConstants.TRUE_COPY) {
            navigator = TheRouter.build("/contact/ContactMultiDeptChooseActivity");
        }
        navigator.withBoolean("is_select", true)
                .withBoolean("for_result", true)
                .withSerializable("select_user_ids", selectIds)
                .withString("section_id", sectionId)
                .navigation(mActivity, requestCode);
    }

    /**
     * 注册路由拦截器，目标页面类不存在时提示并中止跳转
     */
    public static void registerInterceptor() {
        // Applies to every navigation through TheRouter; when the route's class is missing, a
        // toast is shown and onContinue is never called, so the jump stops.
        NavigatorKt.setRouterInterceptor((RouterInterceptor) (item, callback) -> checkRouteAndNavigate(item, callback));
    }

    /**
     * Any exception from Class.forName, such as ClassNotFoundException, gives false, as does an
     * empty name.
     */
    public static boolean isClassExists(String classFullName) {
        if(!TextUtils.isEmpty(classFullName)) {
            try {
                Class.forName(classFullName);
                return true;
            } catch (Exception ignored) {

            }
        }
        return false;
    }

    public static boolean isRouteExists(String routeStr) {
        return RouteMapKt.matchRouteMap(routeStr) != null;
    }

    private static void checkRouteAndNavigate(RouteItem routeItem, InterceptorCallback routeCallback) {
        if(!isClassExists(routeItem.getClassName())) {
            ToastHelper2.showShortToast("未找到页面");
            return;
        }
        routeCallback.onContinue(routeItem);
    }

    public static void navigate(String router) {
        TheRouter.build(router).navigation();
    }

    public static void navigateWithParam(String router, String param) {
        TheRouter.build(router).withString("param", param).navigation();
    }

    public static void navigateWithParams(String router, HashMap<String, String> params) {
        Navigator navigator = TheRouter.build(router);
        if (null != params) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);
                Logger2.log("ARouter参数： " + String.format("k=%s v=%s", key, value));
                // With exactly one entry, its value is also sent as "router_param"; e.g. {id=5}
                // yields router_param=5 and id=5.
                if (params.size() == 1) {
                    navigator.withString("router_param", value);
                }
                navigator.withString(key, value);
            }
        }

        navigator.navigation();
    }

    /**
     * The context is not used; startViewIntent starts the ACTION_VIEW intent on its own.
     */
    public static void openUrl(Context context, String url) {
        startViewIntent(url);
    }

    public static void startViewIntent(String url) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_VIEW);
        ActivityUtils.startActivity(intent);
    }

    public static void openDebugActivity() {
        if (BooleanConstants.FALSE_COPY) {
            navigate("/debug/MiddlerWareActivity");
        }
    }

    public static void navigateByUrl(String url) {
        try {
            int indexOf = url.indexOf(":");
            if (indexOf >= 0) {
                // 去掉 "scheme:/" 前缀，保留以 "/" 开头的路由路径
                url = url.substring(indexOf + 2);
            }
            // The last "?" splits off the query: "id=5" is parsed into the map by
            // StringHelper.parseQueryParams, and the path becomes "/person/treatRecord", which
            // also gets the extra tag below.
            int i = url.lastIndexOf("?");
            HashMap<String, String> map = new HashMap<>();
            if (i >= 0) {
                map.putAll(StringHelper.parseQueryParams(url.substring(i + 1)));
                url = url.substring(0, i);
            }

            if (TextUtils.equals(url, "/person/treatRecord")) {
                map.put("key_tag_im_recode", "tag_im_recode");
            }

            RouterHelper.navigateWithParams(url, map);
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper2.showShortToast("路由异常");
        }
    }

    public static void openWebPage(String url) {
        TheRouter.build("/hybrid/web_activity")
                .withString("router_param", url)
                .navigation();
    }

    /**
     * SINGLE_TOP with CLEAR_TOP reuses an existing instance of the target in the task and clears
     * the activities above it, instead of stacking a new one.
     */
    public static void navigateWithArgs(String routePath, Context context, String account, Serializable customization, Serializable extras, Serializable anchor) {
        TheRouter.build(routePath)
                .withString("account", account)
                .withSerializable("customization", customization)
                .withSerializable("extras", extras)
                .withSerializable("anchor", anchor)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(context);
    }
}
