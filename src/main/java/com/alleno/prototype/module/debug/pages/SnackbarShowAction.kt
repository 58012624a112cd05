/*
 * Shows a snackbar reading "--" on snackBarHostState, which stays up until something dismisses it.
 */
package com.alleno.prototype.module.debug.pages

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class SnackbarShowAction(private val snackBarHostState: SnackbarHostState) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // This suspends until the snackbar is dismissed, because Indefinite never times out.
        snackBarHostState.showSnackbar(
            "--", duration = SnackbarDuration.Indefinite
        )
    }
}
