package com.alleno.prototype.module.debug.pages

import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

/** Called as a composable function: a class whose supertype is a composable function type gets no working bridge from the Compose compiler. */
internal class FunComposeSnackbarHost(private val snackBarHostState: SnackbarHostState) {
    @Composable
    operator fun invoke(it: SnackbarData) {
        // The passed SnackbarData is not used; only the host state is handed to CusSnackBar.
        CusSnackBar(snackBarHostState)
    }

}
