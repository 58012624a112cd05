/*
 * Central place through which the home page's handlers read and write Compose state. The functions
 * only read or assign the MutableState they are given; the object itself holds nothing. Each write
 * makes Compose recompose whatever reads that state.
 */
package com.alleno.prototype.module.debug.pages

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.alleno.txutils.network.model.APPConfigParam

/**
 * The home page's states as its handlers read and write them: pointer offset, dialog flag and the
 * config shown in the dialog.
 */
internal object MainComposeStates {
    fun getPointerOffset(state: MutableState<Offset>): Offset = state.value

    fun setPointerOffset(state: MutableState<Offset>, offset: Offset) {
        state.value = offset
    }

    fun setOpenDialog(state: MutableState<Boolean>, open: Boolean) {
        state.value = open
    }

    fun setDialogInfo(state: MutableState<APPConfigParam>, info: APPConfigParam) {
        state.value = info
    }
}
