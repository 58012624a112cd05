/*
 * Composes single pieces of the debug pages directly with createComposeRule instead of through the
 * activity. The centre updater and the drag handler share one pointer state. The config select and
 * dismiss actions set the shown param and flip an open flag. The config pager advances on the
 * test's main clock, and the snackbar actions and image pager read from a RequestViewModel. The
 * pieces are function objects invoked with (it), () or (this), the same way the pages call them.
 */
package com.alleno.prototype.module.debug.pages

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Card
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.alleno.prototype.module.debug.vm.RequestViewModel
import com.alleno.txutils.network.model.APPConfigParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The pieces in pages/ as the home page and the playground use them. */
@RunWith(AndroidJUnit4::class)
class DebugPagesTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * The params differ only by name and all carry the value "v", so text lookups find them by
     * name.
     */
    private fun param(name: String) = APPConfigParam().apply { this.name = name; value = "v" }

    @Test
    fun homePiecesCentreFollowTheDragPickAConfigAndPageThroughConfigs() {
        val pointer = mutableStateOf(Offset.Zero)
        val configs = listOf(param("sign.type"), param("sign.ywx.url"))
        compose.setContent {
            Column {
                // onSizeChanged sets the pointer to the box's centre on first layout. That centre
                // is half the measured pixel size on each axis, which is what the next assertion
                // recomputes.
                Box(Modifier.size(100.dp).testTag("card").onSizeChanged { CenterOffsetUpdater(pointer)(it) }
                    .pointerInput(Unit) { awaitPointerDrag(pointer) })
                LazyColumn(Modifier.height(300.dp)) { item { with(ConfigListViewPagerContent(configs)) { invoke() } } }
            }
        }
        val size = compose.onNodeWithTag("card").fetchSemanticsNode().size
        assertEquals(Offset(size.width / 2f, size.height / 2f), pointer.value)
        // The drag sets the pointer to the absolute touch position inside the box, not to a delta.
        // So a press at (5,5) moved to (80,60) leaves (80,60), not (75,55).
        compose.onNodeWithTag("card").performTouchInput { down(Offset(5f, 5f)); moveTo(Offset(80f, 60f)) }
        assertEquals(Offset(80f, 60f), pointer.value)

        val open = mutableStateOf(false)
        val shown = mutableStateOf(param(""))
        // The item click hands its own item to the select handler. assertSame then checks that the
        // very same instance was stored, not an equal copy.
        ConfigListViewItemClick({ ConfigSelectHandler(shown, open)(it) }, configs[1])()
        assertTrue(open.value)
        assertSame(configs[1], shown.value)
        DismissDialogAction(open)()
        assertFalse(open.value)

        // the config pager moves on every 3 s
        compose.onNodeWithText("sign.type").assertExists()
        // Advancing 4 s crosses one 3 s step, so the second config is showing. Advancing less than
        // 3 s would leave the first one.
        compose.mainClock.advanceTimeBy(4_000)
        compose.onNodeWithText("sign.ywx.url").assertExists()
    }

    @Test
    fun playgroundPiecesShowAndDismissTheSnackbarAndShowTheImagePager() {
        val host = SnackbarHostState()
        // stringList is set before composition because the pager reads its page count from it.
        val vm = RequestViewModel().apply { stringList = listOf("page-a", "page-b") }
        // The scope comes from the composition and is set on the first composition, before the
        // snackbar action uses it.
        lateinit var scope: CoroutineScope
        compose.setContent {
            scope = rememberCoroutineScope()
            Column {
                SnackbarHost(host) { FunComposeSnackbarHost(host)(it) }
                val pager = rememberPagerState { vm.stringList.size }
                Card { PagerColumnContent(pager, mutableIntStateOf(0), vm)(this) }
            }
        }
        compose.onNodeWithText("page-a").assertExists()
        // Showing a snackbar suspends until the snackbar is dismissed, so it is launched instead
        // of awaited. The dismiss action then ends it, and the text disappears.
        scope.launch { SnackbarShowAction(host)(this) }
        compose.onNodeWithText("cus snackBar").assertExists()
        SnackbarDismissAction(host)()
        compose.onNodeWithText("cus snackBar").assertDoesNotExist()
    }
}
