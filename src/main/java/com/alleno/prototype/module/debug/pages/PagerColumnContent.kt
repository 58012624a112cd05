/*
 * Lays out a horizontal pager above a centred row of page-indicator dots, all fed by the same view
 * model. Each page is drawn by a new PagerItemContent bound to vm. The dot row is built from
 * vm.stringList, while the number of pages comes from pagerState. The current page is copied into
 * pagerIndexState during composition, and the dots then read it back.
 */
package com.alleno.prototype.module.debug.pages

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.alleno.prototype.module.debug.vm.RequestViewModel
import com.alleno.txutils.ktx.clipCircle

/** Called as a composable function: a class whose supertype is a composable function type gets no working bridge from the Compose compiler. */
@OptIn(ExperimentalFoundationApi::class)
internal class PagerColumnContent(
    private val pagerState: PagerState,
    private val pagerIndexState: MutableIntState,
    private val vm: RequestViewModel
) {
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The pager's current page goes to pagerIndexState, which the dot row below reads.
            pagerIndexState.intValue = pagerState.currentPage
            // pageContent makes a new PagerItemContent on each call. It passes the PagerScope
            // receiver and the page index, and that index is then used to look up vm.stringList.
            HorizontalPager(
                state = pagerState,
                pageContent = { PagerItemContent(
                    vm
                )(this, it) }
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(10.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Draws one 8dp dot per list entry. With three entries and pagerIndexState at 1,
                // dot 1 is black and dots 0 and 2 are gray.
                vm.stringList.forEachIndexed { index: Int, _: String ->
                    if (index > 0)
                        // The index check puts gaps only between dots, so n dots get n-1 gaps of
                        // 4dp.
                        Spacer(modifier = Modifier.width(4.dp))
                    // A dot is black only when its index equals the value just written from
                    // currentPage.
                    Box(
                        modifier = Modifier.size(8.dp).clipCircle().background(
                            color =
                                if (index == pagerIndexState.intValue) Color.Black else Color.Gray
                        )
                    )
                }
            }
        }
    }
}
