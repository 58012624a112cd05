/*
 * Reaches the About screen as a user does, through the settings screen's About row, and checks it
 * by Compose lookups on its texts. Each test starts from fresh server data and a stored login for
 * account 10001. Swapping the server's version route makes the update check find nothing, an
 * optional update or a forced one.
 */
package com.alleno.prototype

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.alleno.prototype.module.setting.activity.SettingActivity
import com.alleno.txutils.util.MediaFileUtils
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import reddot.RedDotProvider
import server.ServerStandIn

/** About, from the settings screen: name and version, the filing number, and the update check. */
@RunWith(AndroidJUnit4::class)
class AboutActivityComposeTest {
    /**
     * An empty rule launches nothing itself; it finds the Compose content of whichever activity
     * the test launches through ActivityScenario.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val app get() = shadowOf(context as Application)

    @Before
    fun setUp() {
        TestServer.fresh()
        TestServer.storeSession(context, "10001", "Doctor123")
    }

    /**
     * The click only records the start intent; launching that intent through ActivityScenario
     * makes the activity run where the rule can see its content.
     */
    private fun about(): ActivityScenario<AboutActivityCompose> {
        Robolectric.buildActivity(SettingActivity::class.java).setup().get().findViewById<android.view.View>(R.id.llAbout).performClick()
        return ActivityScenario.launch(app.nextStartedActivity)
    }

    private fun started(): Intent {
        // Peeks without taking, so the wait leaves the intent in place for the return below.
        TestServer.await { app.peekNextStartedActivity() != null }
        return app.nextStartedActivity
    }

    @Test
    fun showsNameAndVersionAndTheFilingNumberCopiesAndOpens() {
        about()
        compose.onNodeWithText("医生端 v9.0.0").assertExists()
        val filing = compose.onNodeWithText("ICP备案号：京ICP备00000000号 >")
        filing.performTouchInput { longClick() }
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("京ICP备00000000号", clipboard.primaryClip!!.getItemAt(0).text.toString())
        filing.performClick()
        assertEquals("https://beian.miit.gov.cn/", started().dataString)
    }

    @Test
    fun newVersionShowsTheDotDownloadsThePackageAndOffersToInstall() {
        // Serves version 9.1.0 with version code 901 and no force, and the test expects the check
        // to offer it as an update.
        version(901, false)
        about()
        compose.onNodeWithText("检查更新").performClick()
        TestServer.inDialog("检测到新版本 9.1.0")
        assertTrue(RedDotProvider.provider.redDotLiveData().value!!)
        TestServer.inDialog("更新").performClick()
        TestServer.inDialog("安装").performClick()
        val install = started()
        assertEquals("application/vnd.android.package-archive", install.type)
        // The install intent's last path segment names the file in the apk cache folder; finding
        // version.txt in it as a zip shows a whole archive arrived.
        val apk = java.io.File(MediaFileUtils.getCacheSubDir("apk"), install.data!!.lastPathSegment!!)
        java.util.zip.ZipFile(apk).use { assertNotNull(it.getEntry("version.txt")) }
    }

    /**
     * Every module the server answers with is replaced by app/version plus pp, so the usual
     * modules' other routes go unserved until fresh runs again; the url built from server.url
     * points the download back at this server.
     */
    private fun version(code: Int, force: Boolean) = TestServer.use(ServerStandIn.Module { server ->
        server.route("GET", "app/version") {
            ServerStandIn.ok(JsonObject().apply {
                addProperty("version", "9.1.0"); addProperty("version_i", code); addProperty("force_update", force)
                addProperty("url", System.getProperty("server.url") + "app/apk")
            })
        }
    }, TestServer.pp)

    @Test
    fun forcedUpdateRefusedExitsAndTheNewestVersionIsSaid() {
        val first = about()
        compose.onNodeWithText("检查更新").performClick()
        TestServer.await { TestServer.toast() == "已是最新版本" }
        // Closing the first scenario leaves only the second About screen running for the rule's
        // lookups.
        first.close()
        version(901, true)
        val about = about()
        compose.onNodeWithText("检查更新").performClick()
        TestServer.inDialog("退出").performClick()
        about.onActivity { assertTrue(it.isFinishing) }
    }
}
