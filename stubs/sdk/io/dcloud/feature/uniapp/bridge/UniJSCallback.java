/* Stand-in for the DCloud uni-app JS callback (io.dcloud.feature.uniapp.bridge), which no registry serves. */
package io.dcloud.feature.uniapp.bridge;

import com.taobao.weex.bridge.JSCallback;

public interface UniJSCallback extends JSCallback {
}
