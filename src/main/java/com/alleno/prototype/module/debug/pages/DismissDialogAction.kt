/*
 * Close action for the home page's config dialog: it sets the shared open flag to false, the same
 * state ConfigSelectHandler sets to true.
 */
package com.alleno.prototype.module.debug.pages

import androidx.compose.runtime.MutableState

internal class DismissDialogAction(private val openDialog: MutableState<Boolean>) : () -> Any {
   override fun invoke(): Any {
       // Closes the dialog. Unit is returned to fit the () -> Any type.
       MainComposeStates.setOpenDialog(openDialog, false)
       return Unit
    }
}
