/*
 * Draws a single pager page as a centred column. It shows the image Glide loads for
 * vm.stringList[page], with the same string printed as text beneath it. page must be a valid index
 * into vm.stringList, or the lookup throws.
 */
package com.alleno.prototype.module.debug.pages

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.alleno.prototype.module.debug.vm.RequestViewModel

/** Called as a composable function: a class whose supertype is a composable function type gets no working bridge from the Compose compiler. */
@OptIn(ExperimentalFoundationApi::class, ExperimentalGlideComposeApi::class)
internal class PagerItemContent(
    private val vm: RequestViewModel
) {
    @Composable
    operator fun invoke(pager: PagerScope, page: Int) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The list entry is passed to Glide unchanged as its model.
            val url = vm.stringList[page]
            // The height is fixed at 300dp and the width is full, with Crop scaling. Images
            // therefore fill the whole box and are cut to fit rather than letterboxed.
            GlideImage(
                model = url,
                contentDescription = null,
                modifier = Modifier
                    .height(300.dp)
                    .fillMaxWidth(),
                contentScale = ContentScale.Crop
            )
            // This reads the list again instead of reusing url, but it yields the same string.
            Text(text = vm.stringList[page])

        }
    }
}
