/*
 * Shows an about screen with the app logo, the app name and version, a row that starts an update
 * check, and footer texts at the bottom. The companion start() launches the activity, and
 * afterOnCreate builds the version label and passes it into Content inside AppTheme and Surface.
 * The screen keeps no state of its own. Its gestures hand off to AppUpdater and RouterHelper.
 */
package com.alleno.prototype

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.em
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.alleno.prototype.common.base.BaseActivity
import com.alleno.prototype.widget.compose.BeiAnViewCompose
import com.alleno.prototype.widget.compose.UpdateRedDot
import com.alleno.txutils.ktx.cusModifier
import com.alleno.txutils.ui.theme.AppTheme
import com.alleno.txutils.ui.theme.getBgGray
import com.alleno.txutils.ui.theme.getBgSettingItem
import com.alleno.txutils.ui.theme.getText
import account.AppUpdater
import app.config.RouterHelper

class AboutActivityCompose : BaseActivity() {
    companion object {
        /**
         * Only the class is passed to ActivityUtils, so no extras are put on the launch intent and
         * callers need no context of their own.
         */
        fun start() {
            ActivityUtils.startActivity(AboutActivityCompose::class.java)
        }
    }

    /**
     * The bundle is not read, and the whole UI comes from the Compose tree set here.
     */
    override fun afterOnCreate(bundle: Bundle?) {
        setContent {
            // stringResource is a composable call, so the label is built inside setContent. It is
            // the app name, then " v", then what AppUtils.getAppVersionName() returns.
            val aboutText = stringResource(id = R.string.app_name) + " v" + AppUtils.getAppVersionName()
            AppTheme {
                Surface {
                    Content(aboutText)
                }
            }
        }
    }

    /**
     * The opt-ins cover TopAppBar from Material3 and combinedClickable from foundation, both used
     * below.
     */
    @OptIn(ExperimentalMaterial3Api::class, androidx.compose.foundation.ExperimentalFoundationApi::class)
    @Composable
    fun Content(aboutText: String) {
        // Only the top inset from the Scaffold padding is applied to the column, so content starts
        // below the app bar while the column still fills down to the bottom edge.
        Scaffold(
            topBar = {
                TopAppBar(title = { Text(text = "关于") })
            },
            containerColor = getBgGray()
        ) { padding ->
            Column(
                modifier = Modifier.padding(top = padding.calculateTopPadding()).fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            )
            {
                // combinedClickable is used to get a long-press handler, and a long press on the
                // logo opens the debug screen through RouterHelper.
                Image(
                    painter = painterResource(id = R.mipmap.logo),
                    contentDescription = "",
                    modifier = Modifier.padding(top = 32.dp).size(64.dp).cusModifier()
                        .combinedClickable(onClick = {

                        }, onLongClick = {
                            RouterHelper.openDebugActivity()
                        })
                )
                // The third positional argument is the text color, taken from getText().
                Text(
                    text = aboutText,
                    Modifier.padding(top = 16.dp, bottom = 30.dp),
                    getText(),
                    fontSize = 16.sp
                )
                //检查更新
                Row(
                    modifier = Modifier
                        .clickable {
                            // clickable comes before background and padding in the chain, so the
                            // whole padded, full-width row reacts to taps. The activity itself is
                            // passed to AppUpdater along with true.
                            AppUpdater.checkForUpdate(this@AboutActivityCompose, true)
                        }
                        .background(getBgSettingItem())
                        .padding(14.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = "检查更新", color = getText())
                    // The weighted spacer takes the leftover width, which pushes the red dot and
                    // the arrow icon to the right end of the row.
                    Spacer(modifier = Modifier.weight(1f))
                    UpdateRedDot()
                    Icon(
                        painter = painterResource(id = R.drawable.ic_right),
                        contentDescription = null,
                        modifier = Modifier.alpha(0.5f)
                    )
                }
                // Because the column fills the screen, this weighted spacer takes all remaining
                // height and pins the filing view and the company text to the bottom.
                Spacer(modifier = Modifier.weight(1f))
                BeiAnViewCompose()
                // The company text comes from resources and is centered with a 1.5em line height,
                // so it stays readable if it wraps onto several lines.
                Text(
                    modifier = Modifier.padding(bottom = 10.dp),
                    text = stringResource(id = R.string.about_app_company),
                    color = getText(),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 1.5.em
                )
            }
        }
    }
}
