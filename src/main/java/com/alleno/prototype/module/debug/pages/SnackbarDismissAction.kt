/*
 * Dismisses the snackbar currently shown on snackBarHostState, and does nothing when none is
 * shown.
 */
package com.alleno.prototype.module.debug.pages

import androidx.compose.material3.SnackbarHostState

internal class SnackbarDismissAction(private val snackBarHostState: SnackbarHostState) : () -> Unit {
    override fun invoke() {
        snackBarHostState.currentSnackbarData?.dismiss()
    }

}
