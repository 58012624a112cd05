package com.alleno.prototype.module.debug.pages

import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

internal class FunComposeSnackbarHost(private val snackBarHostState: SnackbarHostState) :
    @Composable (@ParameterName(name = "it") SnackbarData) -> Unit {
    @Composable
    override fun invoke(it: SnackbarData) {
        // The passed SnackbarData is not used; only the host state is handed to CusSnackBar.
        CusSnackBar(snackBarHostState)
    }

}
