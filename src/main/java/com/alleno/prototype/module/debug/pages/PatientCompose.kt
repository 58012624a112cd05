/*
 * Shows an empty Scaffold whose background colour animates between the theme's primary and
 * secondary container colours, chosen by a remembered toggle flag.
 */
package com.alleno.prototype.module.debug.pages

import androidx.compose.animation.animateColorAsState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alleno.prototype.module.debug.vm.ViewModelKt

@Composable
fun PatientCompose(
    viewModel: ViewModelKt = viewModel(),
    modifier: Modifier = Modifier
) {
    // The flag survives recomposition and starts false, so the first frame uses
    // secondaryContainer.
    var toggled by remember {
        mutableStateOf(
            false
        )
    }
    // When the flag changes, the target colour changes and the background fades to it instead of
    // jumping.
    val bgColor by animateColorAsState(
        if (toggled) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.secondaryContainer,
        label = ""
    )
    // The top bar and content are empty lambdas, so only the animated container colour is visible.
    Scaffold (
        topBar = {},
        containerColor = bgColor,
        content = {}
    )

}
