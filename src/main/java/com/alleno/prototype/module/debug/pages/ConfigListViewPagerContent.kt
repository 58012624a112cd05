/*
 * Draws a lazy-list item holding a horizontal pager, with one page per config parameter showing
 * its name and a row of dot indicators beneath it. One pager state drives both the pages and the
 * dots. A launched effect advances one page every three seconds and wraps to the first page. It
 * pauses while the user drags the pager.
 */
package com.alleno.prototype.module.debug.pages

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.alleno.txutils.network.model.APPConfigParam

import kotlinx.coroutines.delay

@OptIn(ExperimentalFoundationApi::class)
internal class ConfigListViewPagerContent(private val configList: List<APPConfigParam>) {
    
    /**
     * Declared as an extension on LazyItemScope because fillParentMaxWidth below exists only in
     * that scope.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Box {
            val pageCount = configList.size
            // The page-count lambda returns the list size, so an empty list gives zero pages and
            // no dots.
            val pagerState = rememberPagerState(initialPage = 0, initialPageOffsetFraction = 0f) { pageCount }
            val isDragged by pagerState.interactionSource.collectIsDraggedAsState()
            
            // While the user drags, this block leaves composition and its effect is cancelled
            // mid-delay. When dragging stops, lastPage is remembered afresh at -1 and the full
            // delay starts again.
            if (!isDragged) {
                var lastPage by remember { mutableIntStateOf(-1) }
                // Keyed on lastPage, so each completed advance restarts the effect and forms a
                // loop. With a single page, nextPage stays 0, so after the first pass the key no
                // longer changes and the loop stops.
                LaunchedEffect(lastPage) {
                    // Moves on to the next page while the user isn't dragging the pager
                    if (pageCount > 0) {
                        delay(3000)
                        // With 4 pages, current page 3 gives (3+1)%4 = 0, which wraps back to the
                        // first page.
                        val nextPage = (pagerState.currentPage + 1) % pageCount
                        pagerState.animateScrollToPage(nextPage)
                        lastPage = nextPage
                    }
                }
            }
            
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillParentMaxWidth()
                    .height(200.dp)
                    .padding(start = 10.dp, end = 10.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(MaterialTheme.colorScheme.background),
                pageSpacing = 10.dp
            ) { page ->
                Text(text = configList[page].name)
            }
            // Dots are overlaid at the bottom centre of the Box, on top of the pager.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(start = 10.dp, end = 10.dp)
            ) {
                for (index in 0 until pageCount) {
                    // Reading currentPage here makes each dot animate to primary when its page is
                    // current and to onPrimary otherwise.
                    val color by animateColorAsState(
                        if (pagerState.currentPage == index)
                            MaterialTheme.colorScheme.primary
                        else
                            MaterialTheme.colorScheme.onPrimary,
                        label = ""
                    )
                    Box(
                        modifier = Modifier
                            .padding(end = 10.dp)
                            .size(10.dp)
                            .clip(CircleShape)
                            .background(color)
                    )
                }
            }
        }
    }
}
