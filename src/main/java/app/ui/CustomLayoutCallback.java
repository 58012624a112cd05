package app.ui;

import android.view.View;

/**
 * @Description:    用于弹窗自定义布局
 */
public interface CustomLayoutCallback {
    /**
     * 自定义布局，传入子布局交由调用者处理
     */
    void customLayout(View customLayout);
}
