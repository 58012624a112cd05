/*
 * Drives MiddlerWareActivity, a Compose debug menu, through its 首页, 功能, 我的, 患者 and IM tabs under
 * Robolectric's native graphics mode, so real pixels can be read back. Each test starts from
 * TestServer.fresh(), launches the activity with ActivityScenario and finds nodes by their visible
 * text. Screens the menu starts are read in order from the shadow application's started-activity
 * queue through opened(). The IM tab's NIMTestActivity uses classic views and is driven through
 * click(), which idles the main looper so posted callbacks have run before each assertion. pixel()
 * draws the window into a bitmap to read the drag circle's colour.
 */
package com.alleno.prototype.module.debug

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertHasClickAction
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.config.AppConfigManager
import app.config.ConfigCallback
import com.alleno.calibrary.ui.CAManagerActivity
import com.alleno.prototype.AboutActivityCompose
import com.alleno.prototype.CustomApplication
import com.alleno.prototype.R
import com.alleno.prototype.TestServer
import com.alleno.prototype.module.personal.activity.PersonalInfoActivity
import com.alleno.prototype.module.setting.activity.SettingActivity
import com.alleno.prototype.module.setting.activity.SettingThemeActivity
import com.alleno.txutils.db.room.RoomDb
import com.alleno.txutils.network.model.APPConfigParam
import com.blankj.utilcode.util.ClipboardUtils
import com.netease.nim.uikit.utils.MessageDataEx
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The debug menu, opened directly as the flag's owner would (RouterHelper.openDebugActivity stays off). */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MiddlerWareTest {
    /**
     * An empty rule is needed because each test launches the activity itself instead of calling
     * setContent.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        TestServer.fresh()
    }

    @Test
    fun configListShowsTheStoredParamsAndTheirDetail() {
        // Fetches the config first and waits for the config table to fill, so the list has rows
        // when the activity opens. Both callbacks are empty because only the stored rows matter
        // here.
        AppConfigManager.fetchConfigParams(context, object : ConfigCallback {
            override fun onSuccess(data: List<APPConfigParam>) {}
            override fun onFailure(code: Int, msg: String?) {}
        })
        TestServer.await { RoomDb.getInstance().configBeanDao().getAll().isNotEmpty() }
        ActivityScenario.launch(MiddlerWareActivity::class.java)
        // A row reads "name: value". Clicking it opens a detail dialog that shows the name and the
        // value on two lines, and 确定 closes it again.
        compose.onNodeWithText("sign.type: ywx").performClick()
        compose.onNodeWithText("sign.type\nywx").assertExists()
        compose.onNodeWithText("取消").assertHasClickAction()
        compose.onNodeWithText("确定").performClick()
        compose.onNodeWithText("sign.type\nywx").assertDoesNotExist()
    }

    @Test
    fun circleFollowsTheDragAndHidesWhenReleased() {
        val host = ActivityScenario.launch(MiddlerWareActivity::class.java)
        // the card (200dp) sits right above the list; the circle starts at its centre
        val list = compose.onNodeWithText("ViewModelKt", substring = true).fetchSemanticsNode().boundsInRoot
        // The circle's centre is half the root width across and 100dp above the list's top, the
        // middle of the 200dp card. For example, with density 2 and a list top at 600 px, the
        // centre's y is 600 − 200 = 400.
        val dp = context.resources.displayMetrics.density
        val centre = Offset(compose.onRoot().fetchSemanticsNode().size.width / 2f, list.top - 100 * dp)
        val moved = centre + Offset(100 * dp, 0f)
        assertEquals(Color.Gray, pixel(host, centre))
        // The press starts 50dp left of the centre, still inside the card, and ends 100dp right of
        // it. The circle is expected to jump to the pointer, so the pixel is gray at the new point
        // and no longer gray at the old centre.
        compose.onRoot().performTouchInput { down(centre - Offset(50 * dp, 0f)); moveTo(moved) }
        assertEquals(Color.Gray, pixel(host, moved))
        assertNotEquals(Color.Gray, pixel(host, centre))
        // Lifting the pointer hides the circle, so the point it last sat on loses its gray.
        compose.onRoot().performTouchInput { up() }
        assertNotEquals(Color.Gray, pixel(host, moved))
    }

    @Test
    fun playgroundShowsItsClockFieldsDialogsAndSnackbar() {
        ActivityScenario.launch(MiddlerWareActivity::class.java)
        compose.onNodeWithText("功能").performClick()
        // Matches any text shaped like HH:MM:SS, so the test does not depend on the current time.
        compose.onNode(SemanticsMatcher("a clock") { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { Regex("\\d\\d:\\d\\d:\\d\\d").matches(it.text) }
        }).assertExists()
        // Text fields come in composition order: the first is plain and the second is masked. That
        // is why three typed letters read back as three dots.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("10001")
        fields[0].assertTextEquals("10001")
        fields[1].performTextInput("abc")
        fields[1].assertTextEquals("•••")
        // Buttons are counted by their Button role in composition order. Index 0 opens the "Hi"
        // dialog, 3 the snackbar and 2 the pager dialog, and these indices shift if buttons are
        // added or reordered.
        button(0).performClick()
        compose.onNodeWithText("Hi").assertExists()
        compose.onNodeWithText("知道了").performClick()
        compose.onNodeWithText("Hi").assertDoesNotExist()
        button(3).performScrollTo().performClick()
        compose.onNodeWithText("cus snackBar").assertExists()
        // The snackbar's action is found as the one button that is a sibling of its text.
        compose.onNode(isButton and hasAnySibling(hasText("cus snackBar"))).performClick()
        compose.onNodeWithText("cus snackBar").assertDoesNotExist()
        // the pager dialog opens while no call is listed
        button(2).performScrollTo().performClick()
        compose.onNodeWithText("page 0").assertExists()
    }

    @Test
    fun fetchDataAsksTheServerAndTellsWhenItCannot() {
        ActivityScenario.launch(MiddlerWareActivity::class.java)
        compose.onNodeWithText("功能").performClick()
        compose.onNodeWithText("fetchData").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("server data loaded").fetchSemanticsNodes().isNotEmpty() }
        // After TestServer.use(), the second press is expected to report cached data, which can
        // only come from what the first press stored.
        TestServer.use()
        compose.onNodeWithText("fetchData").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("cached data loaded").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun personalMenuShowsTheStoredUserAndOpensItsLinks() {
        TestServer.storeSession(context, "10001", "Doctor123")
        ActivityScenario.launch(MiddlerWareActivity::class.java)
        compose.onNodeWithText("我的").performClick()
        compose.onNodeWithText("10001").assertExists()
        // Each row must start its own screen. The row label is the assertion message, so a failure
        // names the row that went wrong.
        mapOf(
            "张医生" to PersonalInfoActivity::class.java.name, "设置" to SettingActivity::class.java.name,
            "电子签名" to CAManagerActivity::class.java.name, "主题" to SettingThemeActivity::class.java.name,
            "关于" to AboutActivityCompose::class.java.name
        ).forEach { (row, screen) ->
            compose.onNodeWithText(row).performScrollTo().performClick()
            assertEquals(row, screen, opened().component?.className)
        }
        compose.onNodeWithText("常见问题").performClick()
        // The FAQ row starts its page by URI instead of by component, so the intent's data string
        // is checked.
        assertEquals("https://news.example/#/newsDetail?id=24498", opened().dataString)
    }

    @Test
    fun patientPageTakesThePlaceOfTheHomePage() {
        ActivityScenario.launch(MiddlerWareActivity::class.java)
        // Two 首页 nodes exist while the home page shows and one remains after 患者 is chosen.
        // Together with the list text disappearing, this shows the patient page replaces the home
        // content instead of stacking on it.
        compose.onAllNodesWithText("首页").assertCountEquals(2)
        compose.onNodeWithText("患者").performClick().assertIsSelected()
        compose.onAllNodesWithText("首页").assertCountEquals(1)
        compose.onNodeWithText("ViewModelKt", substring = true).assertDoesNotExist()
    }

    @Test
    fun imDebugOpensOneToOneAndTeamChats() {
        val im = openIm()
        im.findViewById<EditText>(R.id.et_p2p_id).setText("10002")
        click(im, "openP2PChat")
        opened().let {
            assertEquals("com.alleno.prototype.module.session.P2PMessageActivity", it.component?.className)
            assertEquals("10002", it.getStringExtra("account"))
        }
        // Without a team id, the team button only shows a toast and starts nothing.
        click(im, "openTeamChat")
        assertEquals("input account", TestServer.toast())
        im.findViewById<EditText>(R.id.et_team_id).setText("t5001")
        click(im, "openTeamChat")
        assertEquals("t5001", opened().getStringExtra("account"))
    }

    @Test
    fun imDebugShowsATeamsMembersAndServerExtension() {
        TestServer.storeSession(context, "10001", "Doctor123")
        // The team extension is synced through MessageDataEx before the screen opens, so the local
        // team info that queryTeamBlock reads already exists.
        var synced = false
        MessageDataEx.getIMGroupExtraAsync("t5001") { _, _, _, _ -> synced = true }
        TestServer.await { synced }
        val im = openIm()
        im.findViewById<EditText>(R.id.et_team_id).setText("t5001")
        click(im, "queryMemberList")
        assertTrue(dialogText().contains("p2001"))
        click(im, "queryTeamBlock")
        val ext = im.findViewById<TextView>(R.id.et_queryTeamBlock).text.toString()
        assertTrue(ext, ext.contains("王小明"))
        // Querying the team also copies its extension to the clipboard, and searchTeam then shows
        // the same text.
        assertEquals(ext, ClipboardUtils.getText().toString())
        click(im, "searchTeam")
        assertEquals(ext, im.findViewById<TextView>(R.id.et_searchTeam).text.toString())
        // a team the IM server does not know
        im.findViewById<EditText>(R.id.et_team_id).setText("t404")
        click(im, "queryTeamBlock")
        assertEquals("本地无此群信息", im.findViewById<TextView>(R.id.et_queryTeamBlock).text.toString())
        click(im, "searchTeam")
        // For an unknown team, the local query says so in its field, while the server search
        // reports its failure code in a dialog.
        assertEquals("onFailed:404", dialogText())
    }

    @Test
    fun imDebugSharesTheSdkLogOnceTheSdkKeepsOne() {
        val im = openIm()
        click(im, "getNimLog")
        // Before initSensitiveDataConfig the SDK has no log file, so the button only shows a
        // toast.
        assertEquals("未识别到日志文件，请稍后再试", TestServer.toast())
        (context as CustomApplication).initSensitiveDataConfig()
        click(im, "getNimLog")
        // The started intent carries the real share as its EXTRA_INTENT: an ACTION_SEND whose
        // stream is the log file.
        val share = opened().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val log = context.contentResolver.openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM)!!)!!
        assertTrue(log.reader().readText().startsWith("init"))
    }

    /**
     * Launches the menu, switches to the IM tab and returns the NIMTestActivity that tab starts.
     */
    private fun openIm(): NIMTestActivity {
        ActivityScenario.launch(MiddlerWareActivity::class.java)
        compose.onNodeWithText("IM").performClick()
        return TestServer.next(NIMTestActivity::class.java)
    }

    private fun click(activity: Activity, button: String) {
        TestServer.withText(activity.window.decorView, button).performClick()
        // Idling runs whatever the button posted to the main thread, so toasts, dialogs and field
        // updates are in place before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun dialogText() =
        ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    /** The next activity the app started (routes start theirs once the route map is loaded). */
    private fun opened(): Intent {
        // The check uses peek inside await, so nothing is consumed until an intent exists.
        // nextStartedActivity then removes it, so successive calls return the screens in the order
        // they were started.
        val app = shadowOf(context as Application)
        TestServer.await { app.peekNextStartedActivity() != null }
        return app.nextStartedActivity
    }

    /**
     * Matches nodes whose semantic role is Button. Both button() and the snackbar lookup rely on
     * it.
     */
    private val isButton = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)

    private fun button(index: Int) = compose.onAllNodes(isButton)[index]

    /** The colour the host's window shows at this point of the Compose root. */
    private fun pixel(host: ActivityScenario<MiddlerWareActivity>, at: Offset): Color {
        // The offset is relative to the Compose root, so the root's window position is added to
        // get bitmap coordinates. For example, a root at (0, 80) and an offset of (540, 400) read
        // the pixel at (540, 480).
        val origin = compose.onRoot().fetchSemanticsNode().boundsInWindow.topLeft + at
        // Waiting for idle makes the last touch's frame applied before the view is drawn.
        compose.waitForIdle()
        var color = Color.Unspecified
        // Drawing happens on the main thread inside onActivity, which returns nothing, so the
        // colour is carried out through the local var.
        host.onActivity {
            val view = it.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            color = Color(bitmap.getPixel(origin.x.toInt(), origin.y.toInt()))
        }
        return color
    }
}
