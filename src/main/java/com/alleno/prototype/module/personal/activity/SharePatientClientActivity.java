/*
 * Shows the patient app's download link as a QR code and as text, and lets the doctor share the
 * link through the system share sheet. The code comes from MyQRcodeActivity.createQrCode at the
 * same 480-pixel size.
 */
package com.alleno.prototype.module.personal.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseTitleActivity;

/** Recommends the patient app: a QR code of its download page, and sharing the link. */
public class SharePatientClientActivity extends BaseTitleActivity {
    /**
     * One constant feeds the QR code, the visible text and the shared message, so changing it
     * changes all three.
     */
    static final String DOWNLOAD_URL = "https://app.example:28081/front/patients/download.html";

    @Override
    protected void setTitleName(TextView tvTitle) {
        tvTitle.setText("推荐患者端");
    }

    @Override
    public int getViewByXml() {
        return R.layout.activity_share_patient_client;
    }

    @Override
    public void initView() {
        ((ImageView) findViewById(R.id.iv_share_qrcode)).setImageBitmap(MyQRcodeActivity.createQrCode(DOWNLOAD_URL, 480));
        ((TextView) findViewById(R.id.tv_share_url)).setText(DOWNLOAD_URL);
    }

    @Override
    protected void initClick() {
        // Keeps the base class's click handling before adding the share button's.
        super.initClick();
        findViewById(R.id.tv_share).setOnClickListener(v -> {
            // A plain-text ACTION_SEND carries the link after a fixed label. createChooser makes
            // the system ask every time which app to share to.
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "患者端下载：" + DOWNLOAD_URL);
            startActivity(Intent.createChooser(send, "分享到"));
        });
    }
}
