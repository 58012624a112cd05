/*
 * Binds each DeviceInfo to a row by showing its device name, or a label derived from the device id
 * when neither name nor version is set.
 */
package app.device;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.alleno.prototype.R;
import com.alleno.txutils.network.model.DeviceInfo;

import java.util.List;

import adapter.BaseAdapter;

public class DeviceInfoAdapter extends BaseAdapter<DeviceInfo> {
    public DeviceInfoAdapter(int layoutResId, List<DeviceInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceInfo item) {
        TextView tv = helper.getView(R.id.tv_device);
        String device_name = item.getDevice_name();
        String device_version = item.getDevice_version();
        device_name = TextUtils.isEmpty(device_name) ? "" : device_name;
        device_version = TextUtils.isEmpty(device_version) ? "" : device_version;
        // The version only feeds this check and is never shown, so a version without a name leaves
        // the row blank. Example: name and version null, id containing "-" gives "iPhone设备"; a
        // null id gives "未知设备".
        if ("".equals(device_name) && "".equals(device_version)) {
            // 根据设备id判断
            if (item.getDevice_id() != null) {
                device_name = item.getDevice_id().contains("-") ? "iPhone设备" : "Android设备";
            } else {
                device_name = "未知设备";
            }
        }
        tv.setText(device_name);
    }
}
