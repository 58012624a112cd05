/*
 * Handles a tap on a config item. It stores the item as the dialog's content and opens the dialog,
 * both through MainComposeStates on the two states passed in.
 */
package com.alleno.prototype.module.debug.pages

import androidx.compose.runtime.MutableState
import com.alleno.txutils.network.model.APPConfigParam

/**
 * Implements a function type that takes Any?, so it can be passed as an untyped item callback. The
 * returned Unit carries no meaning.
 */
internal class ConfigSelectHandler constructor(
    private val dialogInfo: MutableState<APPConfigParam>,
    private val openDialog: MutableState<Boolean>
) : (Any?) -> Any {
   override fun invoke(selected: Any?): Any {
       // Any argument other than an APPConfigParam throws ClassCastException.
       val item = selected as APPConfigParam
        // Stores the chosen item, then opens the dialog to show it.
        MainComposeStates.setDialogInfo(dialogInfo, item)
        MainComposeStates.setOpenDialog(openDialog, true)
       return Unit
    }
}
