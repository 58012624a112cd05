/*
 * Reads the session user once at construction and copies its name, employee id and avatar into
 * Compose state, so observers see the values as of construction unless they are reassigned.
 */
package com.alleno.prototype.module.debug.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import account.UserHelper
import app.session.UserSession
import com.alleno.prototype.module.personal.model.User

class UserInfoViewModel : ViewModel() {
    var name by mutableStateOf("")
    var employeeId by mutableStateOf("")
    var avatar by mutableStateOf<Any?>("")

    init {
        UserSession.loadUserAs(User::class.java).also {
            name = it.name
            employeeId = it.employee_id
            avatar = UserHelper.getAvatarOrIcon(it)
        }
    }
}
