/*
 * Supplies the SDK's mini-app splash view from layout_uni_splash, filling in the logo and a name,
 * and removes that same view when the SDK closes the splash. The name comes from the SDK argument,
 * else from the cached config list via findAppBean, else from the host app's name string resource.
 */
package miniapp;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import image.ImageLoader;

import com.blankj.utilcode.util.ViewUtils;
import com.alleno.prototype.R;
import com.alleno.txutils.network.model.AboutTinyAppBatchBean;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;

public class MiniAppSplashView implements IDCUniMPAppSplashView{

      /**
       * Last view built by getSplashView, kept so onCloseSplash removes the same instance; a
       * second getSplashView call replaces it.
       */
      View splashView ;
    /**
     * 获取启动页的view
     *
     * @param context
     * @param id      应用Id
     * @param appName 应用名
     * @param logo    应用图标
     */
    @Override
    public View getSplashView(Context context, String id, String appName, String logo) {
         splashView = ViewUtils.layoutId2View(R.layout.layout_uni_splash);
        ImageView iv_log = splashView.findViewById(R.id.iv_mp_logo);
        TextView tv_name = splashView.findViewById(R.id.tv_mp_name);
        // An empty logo skips loading, leaving the layout's default image.
        if (!TextUtils.isEmpty(logo)) {
            ImageLoader.getInstance().loadImage(context,iv_log,logo);
        }
        if(!TextUtils.isEmpty(appName)) {
            tv_name.setText(appName);
        } else {
            // No network call here: findAppBean only reads the cached list, so a configured name
            // appears only if that list is already loaded.
            AboutTinyAppBatchBean appBean = MiniAppLauncher.findAppBean(id);
            String name = appBean != null ? appBean.getApp_name() :"";
            if (!TextUtils.isEmpty(name)) {
                tv_name.setText(name);
            } else {
                tv_name.setText(com.umeng.umzid.R.string.app_name);
            }
        }
        return splashView;
    }

    /**
     * 关闭启动页时移除启动页的view
     *
     * @param containerView
     */
    @Override
    public void onCloseSplash(ViewGroup containerView) {
        // A null container is ignored and the view is left as is.
        if (containerView != null) {
            containerView.removeView(splashView);
        }
    }
}
